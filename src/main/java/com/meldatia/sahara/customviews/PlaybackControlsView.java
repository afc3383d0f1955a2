package com.meldatia.sahara.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.kaltura.playkit.Player;
import com.kaltura.playkit.PlayerState;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.model.weather.PercentageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Play/pause button and seek bar for a PlayKit Player. While the player plays, the bar follows its
 * position once a second, and each quarter of the video watched is posted once as a
 * PercentageEvent (PlayKitFragment logs it).
 */
public class PlaybackControlsView extends LinearLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private static final String[] WATCHED = {SaharaConstants.PCT_WATCHED_25,
            SaharaConstants.PCT_WATCHED_50, SaharaConstants.PCT_WATCHED_75};

    private final ImageButton mPlayPause;
    private final SeekBar mSeekBar;
    private Player mPlayer;
    private PlayerState mPlayerState;
    private boolean mDragging;
    private int mQuartersPosted;

    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public PlaybackControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        mPlayPause = new ImageButton(context);
        mPlayPause.setImageResource(android.R.drawable.ic_media_play);
        mPlayPause.setOnClickListener(this);
        addView(mPlayPause);
        mSeekBar = new SeekBar(context);
        mSeekBar.setEnabled(false);
        mSeekBar.setOnSeekBarChangeListener(this);
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setPlayer(Player player) {
        mPlayer = player;
        mQuartersPosted = 0;
        updateProgress();
    }

    /**
     * The bar can be dragged once the player is READY (or BUFFERING after a seek).
     */
    public void setPlayerState(PlayerState playerState) {
        mPlayerState = playerState;
        updateProgress();
    }

    /**
     * Starts following the player again (the fragment resumes).
     */
    public void resume() {
        updateProgress();
    }

    /**
     * Stops following the player (the fragment pauses or lets the player go).
     */
    public void release() {
        removeCallbacks(mUpdateProgress);
    }

    private void updateProgress() {
        removeCallbacks(mUpdateProgress);
        if (mPlayer == null) {
            return;
        }
        boolean playing = mPlayer.isPlaying();
        mPlayPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mSeekBar.setEnabled(mPlayerState == PlayerState.READY || mPlayerState == PlayerState.BUFFERING);
        long duration = mPlayer.getDuration();
        long position = mPlayer.getCurrentPosition();
        mSeekBar.setMax((int) duration);
        if (!mDragging) {
            mSeekBar.setProgress((int) position);
        }
        while (duration > 0 && mQuartersPosted < WATCHED.length
                && position * 4 >= duration * (mQuartersPosted + 1)) {
            EventBus.getDefault().post(new PercentageEvent(WATCHED[mQuartersPosted++]));
        }
        if (playing) {
            postDelayed(mUpdateProgress, 1000);
        }
    }

    @Override
    public void onClick(View view) {
        // Nothing to control until PlayKitFragment has loaded a player.
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.play();
        }
        updateProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mDragging = false;
        mPlayer.seekTo(seekBar.getProgress());
        updateProgress();
    }
}
