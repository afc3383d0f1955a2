// Stand-in for the Google Analytics Tracker (Google Play services), whose host program these machines
// lack: each hit is kept, with the screen name current when it was sent under "screen", and logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** No advertising id exists here. */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<>(hit);
        kept.put("screen", screenName);
        hits.add(kept);
        Log.i("Tracker", trackingId + " " + kept);
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
