// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): a marker on the map.
package com.wsi.mapsdk.markers;

import com.wsi.mapsdk.utils.WLatLng;

public class WSIMarkerView {
    private final WLatLng position;

    public WSIMarkerView(WSIMarkerViewOptions options) {
        position = options.position;
    }

    public WLatLng getPosition() {
        return position;
    }
}
