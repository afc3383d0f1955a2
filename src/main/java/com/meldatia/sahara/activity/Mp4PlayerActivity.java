/*
 * Plays the video at the "webLink" URL from the intent in a VideoView with standard media
 * controls, starting at once and closing the activity when playback completes.
 */
package com.meldatia.sahara.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.meldatia.sahara.R;

public class Mp4PlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp4_player);

        String url = getIntent ().getStringExtra ("webLink");

        VideoView video = (VideoView) findViewById (R.id.videoView2);
        MediaController mediacontroller = new MediaController(this);
        // Anchoring positions the controls over the video view.
        mediacontroller.setAnchorView(video);

        // Parse the video URL passed in the intent
        Uri uri = Uri.parse(url);
        video.setMediaController(mediacontroller);
        video.setVideoURI(uri);
        video.requestFocus();
        // Finishing on completion returns the user to the previous screen without a further tap.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                finish();
            }
        });
        video.start();

    }
}
