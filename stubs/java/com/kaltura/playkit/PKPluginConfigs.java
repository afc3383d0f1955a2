// Stand-in for Kaltura PlayKit's PKPluginConfigs (a video renderer not served here): each plugin's config by
// the plugin's name; the stand-in runs no plugin, so they are only kept.
package com.kaltura.playkit;

import java.util.HashMap;
import java.util.Map;

public class PKPluginConfigs {
    private final Map<String, Object> configs = new HashMap<>();

    public void setPluginConfig(String pluginName, Object config) {
        configs.put(pluginName, config);
    }

    public Object getPluginConfig(String pluginName) {
        return configs.get(pluginName);
    }
}
