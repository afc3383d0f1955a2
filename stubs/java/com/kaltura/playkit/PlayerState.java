// Stand-in for Kaltura PlayKit's PlayerState (a video renderer not served here).
package com.kaltura.playkit;

public enum PlayerState {
    IDLE, LOADING, READY, BUFFERING
}
