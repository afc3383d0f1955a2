// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): what the map view
// reports of its data, overlays and callouts.
package com.wsi.mapsdk.map;

import android.view.View;

public interface WSIMapViewDelegate {
    void onDataStartLoading();

    void onDataCompleted();

    void onDataFailed(String message);

    void onGeoOverlayUpdated(WSIMapGeoOverlay overlay);

    void onGeoOverlayUpdateFailed(WSIMapGeoOverlay overlay);

    View onOpenGeoCalloutView(WSIMapView mapView, WSIMapCalloutInfoList infoList, Object context);

    void onDismissGeoCalloutView(View view, Object context);
}
