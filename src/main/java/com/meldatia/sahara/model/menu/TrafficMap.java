/*
 * Traffic map display settings: base layer, overlay list, legend image and transparency. Defaults
 * are built in. The layer and legend setters ignore null or empty input, and an empty overlay list
 * falls back to a single traffic-incidents overlay. The same fields are written to and read from a
 * Parcel in a fixed order.
 */
package com.meldatia.sahara.model.menu;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrafficMap implements Serializable,Parcelable {

    private String layer = "wsisdk_LayerTrafficFlowAndRadar";
    private List<String> overlays;
    private String legendName = "legend_traffic.png";
    private int legendTransparency = 90;
    /**
     * This is an instance field, not a constant, so it is parcelled and restored along with the
     * rest. setOverlays uses it as the fallback entry.
     */
    private String WSISDK_OVERLAY_TRAFFIC_INCIDENTS= "wsisdk_OverlayTrafficIncidents";

    /**
     * Passing an empty list routes through the fallback, so a new instance starts with exactly one
     * overlay.
     */
    public TrafficMap(){
        setOverlays(new ArrayList<String>());
    }

    /**
     * Field initializers run before this body and are then overwritten. The setters are bypassed,
     * so their empty-value checks do not apply to restored data.
     */
    protected TrafficMap(Parcel in) {
        layer = in.readString();
        overlays = in.createStringArrayList();
        legendName = in.readString();
        legendTransparency = in.readInt();
        WSISDK_OVERLAY_TRAFFIC_INCIDENTS = in.readString();
    }

    public static final Creator<TrafficMap> CREATOR = new Creator<TrafficMap>() {
        @Override
        public TrafficMap createFromParcel(Parcel in) {
            return new TrafficMap(in);
        }

        @Override
        public TrafficMap[] newArray(int size) {
            return new TrafficMap[size];
        }
    };

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        // Null or empty input is ignored. For example, setLayer("") leaves the previous layer in
        // place.
        if(!TextUtils.isEmpty(layer)){
            this.layer = layer;
        }
    }

    public String getLegendName() {
        return legendName;
    }

    public void setLegendName(String legendName) {
        if(!TextUtils.isEmpty(legendName)){
            this.legendName = legendName;
        }
    }

    public int getLegendTransparency() {
        return legendTransparency;
    }

    /**
     * There is no range check; any int is stored as given.
     */
    public void setLegendTransparency(int legendTransparency) {
        this.legendTransparency = legendTransparency;
    }

    /**
     * Returns the internal list, so changes made by the caller affect this object.
     */
    public List<String> getOverlays() {
        return overlays;
    }

    /**
     * The list is always copied. Null or empty input is replaced; for example, setOverlays(null)
     * yields a list holding only the traffic-incidents overlay.
     */
    public void setOverlays(List<String> overlays) {
        if(overlays==null || overlays.size()==0){
            this.overlays=new ArrayList<>();
            this.overlays.add(WSISDK_OVERLAY_TRAFFIC_INCIDENTS);
        }else{
            this.overlays=new ArrayList<>();
            this.overlays.addAll(overlays);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(layer);
        dest.writeStringList(overlays);
        dest.writeString(legendName);
        dest.writeInt(legendTransparency);
        dest.writeString(WSISDK_OVERLAY_TRAFFIC_INCIDENTS);
    }
}
