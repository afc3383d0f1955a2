/*
 * Wraps one Google Analytics tracker behind a lazily built singleton and sends event and
 * screen-view hits through it. getInstance must be called before logEvent or logScreen, because
 * the instance methods read the shared static tracker it creates. The context and tracking id
 * passed on later calls are ignored once the instance exists.
 */
package com.meldatia.sahara.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleEventTracker {

    public static final String VIEW_CATEGORY = "View";
    public static String TAG = "Sierra:GoogleEventTracker";
    private static Tracker mTracker;
    private static GoogleAnalytics mGaInstance;
    private static GoogleEventTracker mEventTrackerInstance;

    protected GoogleEventTracker() {
    }

    public static GoogleEventTracker getInstance(Context context,
                                                 String googleAnalyticsTrackingId) {
        // Only the first call builds the tracker and turns on advertising id collection; later
        // calls return the same instance unchanged.
        if (mEventTrackerInstance == null) {
            mGaInstance = GoogleAnalytics.getInstance(context);
            mTracker = mGaInstance.newTracker(googleAnalyticsTrackingId);
            mTracker.enableAdvertisingIdCollection(true);
            mEventTrackerInstance = new GoogleEventTracker();
        }
        return mEventTrackerInstance;
    }

    public void logEvent(String categoryId, String action, String label,
                         Long value) {
        Log.d(TAG, "logEvent() called with: " + "category = [" + categoryId
                + "], action = [" + action + "], label = [" + label
                + "], value = [" + value + "]");
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(categoryId)
                .setAction(action).setLabel(label);
        // A null value sends the event without one.
        if (value != null) event.setValue(value);
        mTracker.send(event.build());
    }

    public void logScreen(String screenName) {
        // The screen name stays set on the shared tracker, so later hits also carry it until
        // another logScreen call changes it.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

}
