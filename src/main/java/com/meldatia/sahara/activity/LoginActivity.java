/*
 * Hosts the login flow in a single fragment container and swaps fragments in response to
 * ScreenMode events posted on the default EventBus. onCreate chooses the first fragment from
 * values saved through Utils. onStart and onStop register and unregister the activity, so fragment
 * changes happen only while it is visible. A progress dialog is shown on SHOW_PROGRESS and closed
 * on DISMISS_PROGRESS or destroy. Once isLoggedIn is set, DISMISS_PROGRESS moves on to
 * HomeActivity.
 */
package com.meldatia.sahara.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.meldatia.sahara.R;
import com.meldatia.sahara.common.CarnivalPushManager;
import com.meldatia.sahara.common.ScreenMode;
import com.meldatia.sahara.common.ScreenModeInput;
import com.meldatia.sahara.fragments.CognitoLoginFragment;
import com.meldatia.sahara.fragments.EmailStartupFragment;
import com.meldatia.sahara.fragments.FailedLoginFragment;
import com.meldatia.sahara.fragments.SuccessfulLoginFragment;
import com.meldatia.sahara.util.AppHelper;
import com.meldatia.sahara.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends Activity {

    private String TAG = LoginActivity.class.getSimpleName();

    private ProgressDialog progressDialog;

    private Fragment mLoginFragmentHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Initialised with the application context before any login fragment is added.
        AppHelper.init(getApplicationContext());
        CarnivalPushManager.customizeInAppNotifications();
        // Not logged in gives the email entry screen, or FailedLoginFragment with the stored
        // address if an email was entered before; logged in gives SuccessfulLoginFragment.
        if (!Utils.loadBoolean("isLoggedIn")) {

            mLoginFragmentHolder = new EmailStartupFragment();
            if (Utils.loadBoolean("has_email_entered")) {
                mLoginFragmentHolder =
                        FailedLoginFragment.newInstance(Utils.loadString("user_email_address"));
            }
        } else {
            mLoginFragmentHolder = new SuccessfulLoginFragment();
        }

        // Overrides the choice above: a stored mail_sent_time greater than 1 shows
        // SuccessfulLoginFragment even when not logged in, while 0 or 1 keeps the earlier choice.
        if(Utils.loadLong("mail_sent_time")>1) {
            mLoginFragmentHolder = new SuccessfulLoginFragment();
        }

        // The tag passed is EmailStartupFragment's simple name, whichever fragment was chosen.
        Utils.addFragment(getFragmentManager(), mLoginFragmentHolder, R.id.fragment_container,
                EmailStartupFragment.class.getSimpleName());


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Activity.onBackPressed pops the fragment back stack first if it has entries; finish()
        // ends the activity in either case.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events posted while the activity is stopped are not
        // delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the window is torn down.
        closeWaitDialog();
        super.onDestroy();
    }

    /**
     * Every screen mode except DISMISS_PROGRESS replaces the container with a new fragment.
     * DISMISS_PROGRESS closes the dialog, and leaves for Home once the user is logged in.
     */
    @Subscribe
    public void onEvent(ScreenMode eventMessage) {
        switch (eventMessage) {
            case ENTER_EMAIL:
                mLoginFragmentHolder = new EmailStartupFragment();
                Utils.replaceFragment(getFragmentManager(), mLoginFragmentHolder,
                        R.id.fragment_container, EmailStartupFragment.class.getSimpleName());

                break;

            case EMAIL_SUBMIT:
                mLoginFragmentHolder = new SuccessfulLoginFragment();
                Utils.replaceFragment(getFragmentManager(), mLoginFragmentHolder,
                        R.id.fragment_container, SuccessfulLoginFragment.class.getSimpleName());
                break;

            case UNKNOWN_USER:
                // Reads the stored email address again so the failed-login screen shows it.
                mLoginFragmentHolder = FailedLoginFragment.newInstance(Utils.loadString("user_email_address"));
                Utils.replaceFragment(getFragmentManager(), mLoginFragmentHolder,
                        R.id.fragment_container, FailedLoginFragment.class.getSimpleName());
                break;

            case DISMISS_PROGRESS:
                closeWaitDialog();
                if (Utils.loadBoolean("isLoggedIn")) navigateToHome();
                break;

            case COGNITO_LOGIN:
                mLoginFragmentHolder = new CognitoLoginFragment();
                Utils.replaceFragment(getFragmentManager(), mLoginFragmentHolder,
                        R.id.fragment_container, CognitoLoginFragment.class.getSimpleName());
                break;

            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(ScreenModeInput eventMessage) {
        switch (eventMessage.getScreenMode()) {
            // The input string becomes the dialog title; all other modes in this event type are
            // ignored.
            case SHOW_PROGRESS:
                showWaitDialog(eventMessage.getInputStr());
                break;

            default:
                break;
        }
    }


    public void showWaitDialog(String message) {
        // Closing first keeps at most one dialog from this activity on screen.
        closeWaitDialog();

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(message);
        progressDialog.show();
    }

    private void closeWaitDialog() {
        // progressDialog is null until the first showWaitDialog; the empty catch absorbs that
        // NullPointerException and any dismiss error, so this can be called at any time.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {

        }
    }

    protected void navigateToHome() {
        Intent homeScreenIntent = new Intent(LoginActivity.this, HomeActivity.class);
        homeScreenIntent.putExtra("Source", "Normal Route");
        startActivity(homeScreenIntent);
        // Finishing removes the login screen from the back stack, so pressing back in Home does
        // not return here.
        finish();
    }

}
