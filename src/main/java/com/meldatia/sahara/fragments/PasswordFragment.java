/*
 * Collects a password for the e-mail passed in as a fragment argument and signs that user in
 * through the Cognito user pool held by AppHelper. The submit listener keeps the typed password in
 * a field, selects the user, posts a progress screen mode on the EventBus and requests a session
 * in the background with the shared authenticationHandler. When the SDK asks for credentials, the
 * handler reads userEmail and password back from the fields, so both must be set before the
 * session request starts. On success it stores the session and device, marks the login and
 * dismisses the progress screen. On failure it dismisses the progress screen and shows an error
 * dialog on the UI thread.
 */
package com.meldatia.sahara.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.meldatia.sahara.R;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.common.CarnivalPushManager;
import com.meldatia.sahara.common.ScreenMode;
import com.meldatia.sahara.common.ScreenModeInput;
import com.meldatia.sahara.util.AppHelper;
import com.meldatia.sahara.util.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PasswordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PasswordFragment extends Fragment {

    private String TAG = "PasswordFragment";

    // the fragment initialization parameter holding the user e-mail
    private static final String ARG_PARAM1 = "param1";

    /**
     * Filled in onCreate from ARG_PARAM1 and stays null when the fragment has no arguments; used
     * for AppHelper.setUser, the authentication details and the Carnival registration.
     */
    private String userEmail;
    /**
     * Written by the submit click just before the session request and read later, asynchronously,
     * by getAuthenticationDetails; it only ever holds a non-empty entry.
     */
    private String password;

    /**
     * This method returns an instance of the password fragment with the user e-mail passed inside the function.
     */
    public static PasswordFragment newInstance(String param1,String param2) {
        PasswordFragment fragment = new PasswordFragment();
        Bundle args = new Bundle();
        // Storing the e-mail in the arguments bundle lets onCreate read it back, including when
        // the framework recreates the fragment from its arguments.
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; the state
     * comes from the arguments set in newInstance.
     */
    public PasswordFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userEmail = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_password, container, false);

        LinearLayout parentLayout = (LinearLayout)view.findViewById(R.id.parent_container);
        // Color.parseColor throws IllegalArgumentException if the configured header colour string
        // is not in a format it accepts.
        parentLayout.setBackgroundColor(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderBackground()));

        final EditText editTextPassword = (EditText) view.findViewById(R.id.editTextPassword);
        final Button buttonSubmit = (Button) view.findViewById(R.id.buttonSubmit);

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field rather than a local because the authentication handler reads it
                // later, on its own callback.
                password = editTextPassword.getText().toString();
                // An empty entry only shows a toast and sends no sign-in request; whitespace-only
                // text is not empty and passes this check.
                if (password.isEmpty()) {
                    Toast.makeText(getActivity(), R.string.please_enter_password, Toast.LENGTH_SHORT).show();
                    return;
                }

                Utils.hideKeyboard(getActivity(), editTextPassword);

                AppHelper.setUser(userEmail);
                // Every sign-in shows the progress screen here, and both onSuccess and onFailure
                // post DISMISS_PROGRESS to close it.
                EventBus.getDefault().post(new ScreenModeInput(ScreenMode.SHOW_PROGRESS,getString(R.string.signing_in)));
                // The result arrives through authenticationHandler rather than a return value;
                // getAuthenticationDetails supplies the credentials when the SDK asks for them.
                AppHelper.getPool().getUser().getSessionInBackground(authenticationHandler);
            }
        });

        TextView textView = (TextView) view.findViewById(R.id.textViewHeader);
        setAllTextColor(textView,editTextPassword,buttonSubmit);

        return view;
    }

    private AuthenticationHandler authenticationHandler = new AuthenticationHandler() {
        @Override
        public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
            Log.e(TAG,"Auth Success");
            // The session and the new device are handed to AppHelper so that other code can use
            // them after this callback returns.
            AppHelper.setCurrSession(userSession);
            AppHelper.newDevice(newDevice);

            // The saved "isLoggedIn" flag is set only after a successful session, never on
            // failure.
            Utils.saveBoolean("isLoggedIn", true);
            CarnivalPushManager.registerEmailWithCarnival(userEmail);

            // close app progress dialog
            EventBus.getDefault().post(ScreenMode.DISMISS_PROGRESS);
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
            // This changes the process-wide default locale to US before the details are built, and
            // it stays changed after sign-in.
            Locale.setDefault(Locale.US);
            Map<String, String> validationData = new HashMap<String, String>();
            // The validation data sent with the credentials holds the single pair
            // AuthorizeApp=true.
            validationData.put("AuthorizeApp", "true");

            authenticationContinuation.setAuthenticationDetails(new AuthenticationDetails(userEmail, password, validationData));
            // Allow the sign-in process to continue
            authenticationContinuation.continueTask();
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {}

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {}

        @Override
        public void onFailure(final Exception e) {
            try {
                // The dismissal and dialog run through runOnUiThread. If the fragment is detached,
                // getActivity() returns null, and the catch below absorbs the resulting exception.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(ScreenMode.DISMISS_PROGRESS);
                        String errorMessage = e.getLocalizedMessage();
                        // Only the text before the first period is shown. For example, "Bad login.
                        // More detail" becomes "Bad login". A null message, or one without a
                        // period, falls back to the incorrect_password string.
                        if (errorMessage != null && errorMessage.contains(".")) {
                            errorMessage = errorMessage.substring(0, errorMessage.indexOf("."));
                        } else {
                            errorMessage = getString(R.string.incorrect_password);
                        }
                        // Both listener callbacks are empty, so a press has no effect beyond what
                        // Utils.showDialog itself does; the negative button text is empty.
                        Utils.showDialog(getActivity(), "Incorrect", errorMessage, "Retry", "",
                                new Utils.LocalDialogListener() {
                                    @Override
                                    public void onPositive() {
                                        // called when user press positive button
                                    }
                                    @Override
                                    public void onNegative() {
                                        // called when user press negative button
                                    }
                                });
                    }
                });
            } catch (Exception failException) {
                failException.printStackTrace();
            }
        }
    };

    /**
     * This method sets the text color of the header, the password box and the submit button.
     */
    private void setAllTextColor(TextView tv,EditText editText1,Button btn) {
        // The control colour is parsed once and used for the header text, the button text, and the
        // edit box's hint and typed text.
        int mColorNavHeaderControl = Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderControl());
        tv.setTextColor(mColorNavHeaderControl);

        btn.setBackgroundColor(Color.TRANSPARENT);
        Utils.setCustomButton(getActivity(), btn, Color.TRANSPARENT, Color.WHITE);
        btn.setTextColor(mColorNavHeaderControl);

        editText1.setHintTextColor(mColorNavHeaderControl);
        editText1.setTextColor(mColorNavHeaderControl);
    }

}
