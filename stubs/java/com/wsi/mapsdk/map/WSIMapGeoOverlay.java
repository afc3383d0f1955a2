// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): a named overlay that,
// once turned on, stays on and tells the map view's delegate.
package com.wsi.mapsdk.map;

public class WSIMapGeoOverlay {
    private final String name;
    private boolean turnedOn;

    WSIMapGeoOverlay(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void turnOnOverlay(WSIMapView mapView) {
        turnedOn = true;
        if (mapView.delegate != null) {
            mapView.delegate.onGeoOverlayUpdated(this);
        }
    }

    public boolean isTurnedOn() {
        return turnedOn;
    }
}
