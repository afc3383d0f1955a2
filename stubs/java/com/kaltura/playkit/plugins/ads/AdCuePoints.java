// Stand-in for Kaltura PlayKit's AdCuePoints (an ad service not served here): no ads, so no post-roll.
package com.kaltura.playkit.plugins.ads;

public class AdCuePoints {
    public boolean hasPostRoll() {
        return false;
    }
}
