// Stand-in for Kaltura PlayKit's PlayerEvent (a video renderer not served here).
package com.kaltura.playkit;

/**
 * An event tagged with its type, where StateChanged also holds the old and new state; PlayKit
 * itself defines many more event types.
 */
public class PlayerEvent implements PKEvent {
    public final Type type;

    PlayerEvent(Type type) {
        this.type = type;
    }

    public enum Type {
        STATE_CHANGED, CAN_PLAY, PLAY, PLAYING, PAUSE, ENDED
    }

    public static class StateChanged extends PlayerEvent {
        public final PlayerState oldState;
        public final PlayerState newState;

        StateChanged(PlayerState oldState, PlayerState newState) {
            super(Type.STATE_CHANGED);
            this.oldState = oldState;
            this.newState = newState;
        }
    }
}
