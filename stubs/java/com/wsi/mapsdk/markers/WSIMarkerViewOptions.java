// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): a marker's position (the
// icon is not drawn).
package com.wsi.mapsdk.markers;

import com.weather.pangea.model.overlay.Icon;
import com.wsi.mapsdk.utils.WLatLng;

public class WSIMarkerViewOptions {
    WLatLng position;

    public WSIMarkerViewOptions position(WLatLng position) {
        this.position = position;
        return this;
    }

    public WSIMarkerViewOptions icon(Icon icon) {
        return this;
    }
}
