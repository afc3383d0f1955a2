package com.meldatia.sahara.util;

/**
 * Foreground and background changes of the app.
 */
public class Foreground {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }
}
