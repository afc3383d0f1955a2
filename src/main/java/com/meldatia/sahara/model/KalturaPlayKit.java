/*
 * Holds the player and ad settings for a Kaltura PlayKit setup. The constructor copies six fields
 * from a JSON object, and the getters then expose them read-only. The @SerializedName keys match
 * the ones the constructor reads, so a Gson-built instance fills the same fields.
 */
package com.meldatia.sahara.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class KalturaPlayKit{
       @SerializedName("URL")
       private String url;
        @SerializedName("AD_BASE")
       private String adBaseUrl;
        @SerializedName("AD_NETWORK")
       private String adNetwork;
        @SerializedName("AD_PREFIX")
       private String adPrefix;
        @SerializedName("PARTNER_ID")
       private long partnerId;
        @SerializedName("PLAYER_ID")
       private long playerId;



    /**
     * A missing key makes get throw JSONException. An explicit JSON null becomes the text "null".
     * A non-numeric id makes Long.parseLong throw NumberFormatException, which is not covered by
     * the declared exception.
     */
    public KalturaPlayKit(JSONObject kalturaObj) throws JSONException {
        url=String.valueOf(kalturaObj.get("URL"));
        adBaseUrl=String.valueOf(kalturaObj.get("AD_BASE"));
        adNetwork=String.valueOf(kalturaObj.get("AD_NETWORK"));
        adPrefix=String.valueOf(kalturaObj.get("AD_PREFIX"));
        partnerId=Long.parseLong(String.valueOf(kalturaObj.get("PARTNER_ID")));
        playerId=Long.parseLong(String.valueOf(kalturaObj.get("PLAYER_ID")));
    }


    public String getUrl() {
        return url;
    }

    public String getAdBaseUrl() {
        return adBaseUrl;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdPrefix() {
        return adPrefix;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public long getPlayerId() {
        return playerId;
    }
}
