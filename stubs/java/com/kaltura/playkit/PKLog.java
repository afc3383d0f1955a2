// Stand-in for Kaltura PlayKit's PKLog (a video renderer not served here): android.util.Log under a tag.
package com.kaltura.playkit;

import android.util.Log;

public class PKLog {
    private final String tag;

    private PKLog(String tag) {
        this.tag = tag;
    }

    public static PKLog get(String tag) {
        return new PKLog(tag);
    }

    public void i(String message) {
        Log.i(tag, message);
    }

    public void d(String message) {
        Log.d(tag, message);
    }
}
