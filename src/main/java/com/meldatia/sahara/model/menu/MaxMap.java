/*
 * Map settings (member, map, template, SDK key and a two-part default location). They are built
 * from a JSON object or rebuilt from an Android Parcel. writeToParcel and the Parcel constructor
 * must keep the same field order, or the values are restored into the wrong fields.
 */
package com.meldatia.sahara.model.menu;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxMap implements Parcelable, Serializable{

    private String memberId;
    private String mapId;
    private String templateId;
    private String sdkKey;
    /**
     * Index 0 and index 1 hold the first two entries of DEFAULT_LOCATION, stored as strings.
     */
    private String[] defaultLocation = new String[2];

    /**
     * The reads follow the write order in writeToParcel exactly. createStringArray allocates a
     * fresh array using the length that was written.
     */
    protected MaxMap(Parcel in) {
        memberId = in.readString();
        mapId = in.readString();
        templateId = in.readString();
        sdkKey = in.readString();
        defaultLocation=in.createStringArray();
    }

    /**
     * Any missing key makes this throw JSONException. DEFAULT_LOCATION must be an array with at
     * least two entries, and any entries beyond those two are ignored.
     */
    public MaxMap(JSONObject maxmapObj) throws JSONException {
        memberId=String.valueOf(maxmapObj.get("MEMBER_ID"));
        mapId=String.valueOf(maxmapObj.get("MAP_ID"));
        templateId=String.valueOf(maxmapObj.get("TEMPLATE_ID"));
        sdkKey=String.valueOf(maxmapObj.get("SDK_KEY"));
        defaultLocation[0]=String.valueOf(maxmapObj.getJSONArray("DEFAULT_LOCATION").get(0));
        defaultLocation[1]=String.valueOf(maxmapObj.getJSONArray("DEFAULT_LOCATION").get(1));
    }

    /**
     * Returns the internal array itself, so writes by the caller change this object.
     */
    public String[] getDefaultLocation() {
        return defaultLocation;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    /**
     * Android uses this creator to rebuild instances and arrays when reading a Parcel.
     */
    public static final Creator<MaxMap> CREATOR = new Creator<MaxMap>() {
        @Override
        public MaxMap createFromParcel(Parcel in) {
            return new MaxMap(in);
        }

        @Override
        public MaxMap[] newArray(int size) {
            return new MaxMap[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberId);
        dest.writeString(mapId);
        dest.writeString(templateId);
        dest.writeString(sdkKey);
        dest.writeStringArray(defaultLocation);
    }
}
