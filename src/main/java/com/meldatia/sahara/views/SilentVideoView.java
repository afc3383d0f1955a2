/*
 * Mutes playback by setting both channel volumes to zero once the player is prepared.
 */
package com.meldatia.sahara.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that plays its video muted (the splash video).
 */
public class SilentVideoView extends VideoView {

    public SilentVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // VideoView keeps one prepared listener, so a caller that sets its own replaces this one
        // and the sound is no longer muted.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setVolume(0f, 0f);
            }
        });
    }
}
