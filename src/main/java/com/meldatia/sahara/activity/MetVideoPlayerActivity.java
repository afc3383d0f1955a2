/*
 * Plays the CardFeed passed in the intent through a PlayKitFragment under a custom action bar. It
 * first asks for transient audio focus; only if that is granted does it keep the screen on and add
 * the player fragment, otherwise it shows a toast and leaves the container empty. The action bar
 * carries a back button and the title from the "Launching_Screen" extra, and is hidden in
 * landscape and shown in portrait on resume and on configuration change. Audio focus and the
 * keep-screen-on flag are released in onDestroy, and the back button releases the fragment before
 * finishing.
 */
package com.meldatia.sahara.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.fragments.PlayKitFragment;
import com.meldatia.sahara.model.reach.CardFeed;

public class MetVideoPlayerActivity extends AppCompatActivity {

    /**
     * Stays null when audio focus was denied, which is why each use is null-checked.
     */
    private PlayKitFragment playKitFragment;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_met_video_player);
        buildActionBar(getIntent().getStringExtra("Launching_Screen"));

        CardFeed cardFeed = getIntent().getParcelableExtra("card_feed_extra");
        audioManager =(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The listener does nothing, so losing focus does not pause playback here; the same object
        // is needed again to abandon focus.
        onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        // AUDIOFOCUS_GAIN_TRANSIENT on STREAM_MUSIC asks for short-term focus, during which other
        // apps are expected to pause or lower their audio.
        int result = audioManager.requestAudioFocus(onAudioFocusChangeListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // The screen is kept on only when playback can start, and the flag is cleared in
            // removeAudioFocusAndScreenOff.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            playKitFragment = PlayKitFragment.newInstance(cardFeed);
            fragmentTransaction.add(R.id.fragment_container, playKitFragment);
            fragmentTransaction.commit();
        }else{
            Toast.makeText(this,"Unable to play video",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onConfigurationChanged runs only for changes the activity handles itself, so the current
        // orientation is applied here as well.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
        // The player fragment is missing when audio focus was denied
        if (this.playKitFragment != null) {
            this.playKitFragment.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy while the window is still available.
        removeAudioFocusAndScreenOff();
        super.onDestroy();
    }

    private void removeAudioFocusAndScreenOff(){
        // Both are set in onCreate; clearing the flag when focus was denied and it was never added
        // has no effect.
        if(audioManager != null && onAudioFocusChangeListener!=null){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    private void buildActionBar(String title) {
        RelativeLayout view =
                (RelativeLayout) (this.getLayoutInflater()).inflate(R.layout.layout_action_bar, null);
        // The back icon shows the &lt entity rendered by Html.fromHtml. Concatenating with ""
        // turns the Spanned into a plain String.
        String back = "" + Html.fromHtml("&lt");
        TextView backText = (TextView) view.findViewById(R.id.txt_back);
        TextView backIcon = (TextView) view.findViewById(R.id.txt_back_icon);
        RelativeLayout backButton = (RelativeLayout) view.findViewById(R.id.back_button);
        // Only the back button is shown; the menu icon below is hidden.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishKalturaActivity();
            }
        });
        ImageButton menuButton = (ImageButton) view.findViewById(R.id.menu_icon);
        menuButton.setVisibility(View.GONE);
        //Styles
        backText.setTypeface(SaharaApplication.getInstance().getmLatoBoldFont());
        backIcon.setTypeface(SaharaApplication.getInstance().getmLatoBoldFont());
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not a
        // format it accepts.
        backText.setTextColor(Color.parseColor(
                ApplicationColors.getInstance().getmColorNavHeaderControl()));
        backIcon.setTextColor(Color.parseColor(
                ApplicationColors.getInstance().getmColorNavHeaderControl()));
        backIcon.setText(back);
        backText.setText(getResources().getString(R.string.string_back));
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        // The view takes effect once modifyActionBar sets DISPLAY_SHOW_CUSTOM.
        getSupportActionBar().setCustomView(view);
        modifyActionBar();
        TextView titleTV = (TextView) view.findViewById(R.id.txt_title);
        titleTV.setTypeface(SaharaApplication.getInstance().getmLatoBoldFont());
        titleTV.setTextColor(Color.parseColor(
                ApplicationColors.getInstance().getmColorNavHeaderControl()));
        // The title is the "Launching_Screen" extra; a missing extra gives null, which the
        // TextView shows as empty text.
        titleTV.setText(title);
    }

    private void modifyActionBar() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
                Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderBackground())));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, so the
        // title and home flags set just above do not remain in effect.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void finishKalturaActivity() {
        if (playKitFragment != null) {
            // Releases the player as soon as back is tapped, before finish; skipped when no
            // fragment was added.
            playKitFragment.releaseFragment();
        }
        finish();
    }
}
