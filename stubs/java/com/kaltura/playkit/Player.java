// Stand-in for Kaltura PlayKit's Player (a video renderer not served here): a plain view and a playback
// clock (on SystemClock's uptime) over a medium of a fixed length; prepare goes LOADING -> READY and fires
// CAN_PLAY, play fires PLAY and PLAYING, pause fires PAUSE, reaching the end fires ENDED. Listeners are
// called at once, on the caller's thread; a listener added for STATE_CHANGED, or for a PlayerState, hears
// the change (into that state). destroy drops the listeners and stops the clock.
package com.kaltura.playkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Player {
    /** The length of every medium: no real stream is played. */
    private static final long DURATION = 60000;
    private final View view;
    private final Map<Enum<?>, List<PKEvent.Listener>> listeners = new HashMap<>();
    private final List<PKEvent.Listener> stateListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = () -> {
        position = DURATION;
        playingSince = -1;
        fire(PlayerEvent.Type.ENDED, new PlayerEvent(PlayerEvent.Type.ENDED));
    };
    private PlayerState state = PlayerState.IDLE;
    private long position;
    private long playingSince = -1;

    Player(Context context) {
        view = new View(context);
    }

    public View getView() {
        return view;
    }

    public void addEventListener(PKEvent.Listener listener, Enum<?>... types) {
        for (Enum<?> type : types) {
            listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
        }
    }

    public void addStateChangeListener(PKEvent.Listener listener) {
        stateListeners.add(listener);
    }

    public void prepare(PKMediaConfig config) {
        seekTo(config.startPosition);
        setState(PlayerState.LOADING);
        setState(PlayerState.READY);
        fire(PlayerEvent.Type.CAN_PLAY, new PlayerEvent(PlayerEvent.Type.CAN_PLAY));
    }

    public void play() {
        if (!isPlaying()) {
            start();
            fire(PlayerEvent.Type.PLAY, new PlayerEvent(PlayerEvent.Type.PLAY));
            fire(PlayerEvent.Type.PLAYING, new PlayerEvent(PlayerEvent.Type.PLAYING));
        }
    }

    public void pause() {
        if (isPlaying()) {
            position = getCurrentPosition();
            playingSince = -1;
            handler.removeCallbacks(end);
            fire(PlayerEvent.Type.PAUSE, new PlayerEvent(PlayerEvent.Type.PAUSE));
        }
    }

    public void onApplicationPaused() {
        pause();
    }

    public void destroy() {
        playingSince = -1;
        handler.removeCallbacks(end);
        listeners.clear();
        stateListeners.clear();
    }

    public boolean isPlaying() {
        return playingSince >= 0;
    }

    public long getDuration() {
        return DURATION;
    }

    public long getCurrentPosition() {
        return isPlaying() ? Math.min(DURATION, position + SystemClock.uptimeMillis() - playingSince) : position;
    }

    public void seekTo(long to) {
        position = Math.max(0, Math.min(DURATION, to));
        if (isPlaying()) {
            start();
        }
    }

    private void start() {
        playingSince = SystemClock.uptimeMillis();
        handler.removeCallbacks(end);
        handler.postDelayed(end, DURATION - position);
    }

    private void setState(PlayerState newState) {
        PlayerEvent.StateChanged event = new PlayerEvent.StateChanged(state, newState);
        state = newState;
        for (PKEvent.Listener listener : new ArrayList<>(stateListeners)) {
            listener.onEvent(event);
        }
        fire(PlayerEvent.Type.STATE_CHANGED, event);
        fire(newState, event);
    }

    private void fire(Enum<?> type, PKEvent event) {
        List<PKEvent.Listener> heard = listeners.get(type);
        if (heard != null) {
            for (PKEvent.Listener listener : new ArrayList<>(heard)) {
                listener.onEvent(event);
            }
        }
    }
}
