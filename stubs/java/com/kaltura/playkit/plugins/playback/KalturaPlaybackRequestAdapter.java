// Stand-in for Kaltura PlayKit's KalturaPlaybackRequestAdapter (a video renderer not served here): the
// stand-in makes no playback requests to adapt.
package com.kaltura.playkit.plugins.playback;

import com.kaltura.playkit.Player;

public class KalturaPlaybackRequestAdapter {
    public static void install(Player player, String applicationName) {
    }
}
