// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): nothing is drawn, so a
// camera position carries nothing.
package com.wsi.mapsdk.utils;

public class WCameraPosition {
    private WCameraPosition() {
    }

    public static WCameraPosition newLatLngZoom(WLatLng target, double zoom) {
        return new WCameraPosition();
    }
}
