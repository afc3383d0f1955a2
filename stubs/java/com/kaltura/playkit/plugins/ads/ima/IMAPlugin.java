// Stand-in for Kaltura PlayKit's IMA ads plugin (an ad service not served here): a name only; it plays no
// ads.
package com.kaltura.playkit.plugins.ads.ima;

import com.kaltura.playkit.PKPlugin;

public class IMAPlugin {
    public static final PKPlugin.Factory factory = () -> "IMA";
}
