// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here).
package com.wsi.mapsdk.utils;

public class WLatLng {
    public final double latitude;
    public final double longitude;

    public WLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
