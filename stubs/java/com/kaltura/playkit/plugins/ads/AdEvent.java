// Stand-in for Kaltura PlayKit's AdEvent (an ad service not served here): the stand-in plays no ads, so
// none of these is ever fired.
package com.kaltura.playkit.plugins.ads;

import com.kaltura.playkit.PKEvent;

public class AdEvent {
    public enum Type {
        CONTENT_PAUSE_REQUESTED, CUEPOINTS_CHANGED, STARTED, RESUMED, ALL_ADS_COMPLETED, SKIPPED
    }

    public static class AdCuePointsUpdateEvent implements PKEvent {
        public AdCuePoints cuePoints;
    }
}
