// Stand-in for Kaltura PlayKit's SamplePlugin (a video renderer not served here): a name only.
package com.kaltura.playkit.plugins;

import com.kaltura.playkit.PKPlugin;

public class SamplePlugin {
    public static final PKPlugin.Factory factory = () -> "Sample";
}
