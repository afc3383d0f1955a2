// Stand-in for Kaltura PlayKit's IMAConfig (an ad service not served here): the ad tag URL as JSON.
package com.kaltura.playkit.plugins.ads.ima;

import com.google.gson.JsonObject;

public class IMAConfig {
    private String adTagURL;

    public IMAConfig setAdTagURL(String adTagURL) {
        this.adTagURL = adTagURL;
        return this;
    }

    public JsonObject toJSONObject() {
        JsonObject json = new JsonObject();
        json.addProperty("adTagURL", adTagURL);
        return json;
    }
}
