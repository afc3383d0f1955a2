/*
 * Hosts a single video screen: onCreate inflates the home layout, builds a custom action bar
 * styled from the ApplicationColors and SaharaApplication singletons, then fades in a
 * FragmentVideo built from the "url" intent extra. The back row captured while building the bar
 * only gets its click listener in onResume, so buildActionBar must run first. The lifecycle
 * methods keep the application's alive flag in step with visibility, and both back and pause
 * finish the activity, so it is never returned to once it leaves the foreground.
 */
package com.meldatia.sahara.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.fragments.DetailFragment;
import com.meldatia.sahara.fragments.FragmentVideo;
import com.meldatia.sahara.util.Utils;

public class VideoContainerActivity extends FragmentActivity {

    /**
     * Back row taken from the custom action bar view; it is assigned in buildActionBar and wired
     * in onResume, so it is null until onCreate has run.
     */
    private RelativeLayout mBackButtonLayout;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        buildActionBar();
        // The menu icon is looked up on the custom view that buildActionBar has just installed, so
        // this line depends on that call coming first; it hides the icon on this screen.
        getActionBar().getCustomView().findViewById(R.id.menu_icon).setVisibility(View.GONE);

        FragmentVideo fragmentVideo = FragmentVideo.newInstance(Uri.parse(getIntent() != null ? getIntent().getStringExtra("url") : null));
        Utils.replaceFragmentUsingFade(getSupportFragmentManager(), fragmentVideo, R.id.fragment_holder, DetailFragment.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        SaharaApplication.getInstance().setAppAlive(true);

        // A new listener is set on each resume, replacing the previous one; a click finishes the
        // activity through onBackPressed.
        mBackButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        SaharaApplication.getInstance().setAppAlive(true);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SaharaApplication.getInstance().setAppAlive(false);
        // Finishing on pause destroys the activity whenever it leaves the foreground, after the
        // alive flag has been cleared.
        finish();
    }

    @SuppressLint("NewApi")
    private void buildActionBar() {
        RelativeLayout actionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_action_bar, null);
        // Html.fromHtml decodes the entity into the character shown as the back icon, and
        // concatenating with an empty string turns the returned Spanned into a String.
        String backIconText = "" + Html.fromHtml("&lt");
        TextView backText = (TextView) actionBarLayout.findViewById(R.id.txt_back);
        TextView backIcon = (TextView) actionBarLayout.findViewById(R.id.txt_back_icon);
        mBackButtonLayout = (RelativeLayout) actionBarLayout.findViewById(R.id.back_button);
        mBackButtonLayout.setVisibility(View.GONE);
        ((ImageButton) actionBarLayout.findViewById(R.id.menu_icon)).setColorFilter(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderControl()), PorterDuff.Mode.SRC_ATOP);
        backText.setTypeface(SaharaApplication.getInstance().getmLatoBoldFont());
        backIcon.setTypeface(SaharaApplication.getInstance().getmLatoBoldFont());
        backText.setTextColor(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderControl()));
        backIcon.setTextColor(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderControl()));
        backIcon.setText(backIconText);
        backText.setText(getResources().getString(R.string.string_back));
        actionBarLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        getActionBar().setCustomView(actionBarLayout);
        // modifyActionBar runs after setCustomView so that its DISPLAY_SHOW_CUSTOM option shows
        // the view just installed.
        modifyActionBar();

        TextView titleHeader = (TextView) actionBarLayout.findViewById(R.id.txt_title);
        titleHeader.setTypeface(SaharaApplication.getInstance().getmLatoBoldFont());
        titleHeader.setTextColor(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderControl()));

    }

    @SuppressLint("NewApi")
    private void modifyActionBar() {
        getActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderBackground())));
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(true);
        // setDisplayOptions replaces every display flag, so after this call only the custom view
        // is shown and the home and title options set above are cleared.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }
}
