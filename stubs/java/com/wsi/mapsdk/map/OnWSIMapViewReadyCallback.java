// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here).
package com.wsi.mapsdk.map;

public interface OnWSIMapViewReadyCallback {
    void onMapReady(WSIMapView mapView);
}
