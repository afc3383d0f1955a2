// Stand-in for Kaltura PlayKit's PlayKitManager (a video renderer not served here): the stand-in Player,
// with no plugins.
package com.kaltura.playkit;

import android.content.Context;

public class PlayKitManager {
    /** The stand-in runs no plugin. */
    public static void registerPlugins(Context context, PKPlugin.Factory... factories) {
    }

    public static Player loadPlayer(Context context, PKPluginConfigs pluginConfigs) {
        return new Player(context);
    }
}
