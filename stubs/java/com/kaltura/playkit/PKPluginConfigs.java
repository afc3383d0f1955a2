// Stand-in for Kaltura PlayKit's PKPluginConfigs (a video renderer not served here): the stand-in runs no
// plugin, so their configs go unread.
package com.kaltura.playkit;

public class PKPluginConfigs {
    public void setPluginConfig(String pluginName, Object config) {
    }
}
