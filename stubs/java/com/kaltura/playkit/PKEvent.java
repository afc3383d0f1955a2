// Stand-in for Kaltura PlayKit's PKEvent (a video renderer not served here).
package com.kaltura.playkit;

public interface PKEvent {
    interface Listener {
        void onEvent(PKEvent event);
    }
}
