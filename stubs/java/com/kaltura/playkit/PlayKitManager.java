// Stand-in for Kaltura PlayKit's PlayKitManager (a video renderer not served here): the stand-in Player,
// with no plugins; the plugin configs of the last player loaded are kept for the host side to read.
package com.kaltura.playkit;

import android.content.Context;

public class PlayKitManager {
    private static PKPluginConfigs lastPluginConfigs;

    /** The stand-in runs no plugin. */
    public static void registerPlugins(Context context, PKPlugin.Factory... factories) {
    }

    public static Player loadPlayer(Context context, PKPluginConfigs pluginConfigs) {
        lastPluginConfigs = pluginConfigs;
        return new Player(context);
    }

    public static PKPluginConfigs getLastPluginConfigs() {
        return lastPluginConfigs;
    }
}
