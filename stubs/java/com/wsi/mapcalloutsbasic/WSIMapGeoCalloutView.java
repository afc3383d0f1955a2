// Stand-in for the WSI map SDK's basic callout view (a map renderer not served here): an empty frame, so
// the app shows no callout.
package com.wsi.mapcalloutsbasic;

import android.widget.FrameLayout;

import com.wsi.mapsdk.map.WSIMapCalloutInfoList;
import com.wsi.mapsdk.map.WSIMapView;

import java.util.TimeZone;

public class WSIMapGeoCalloutView extends FrameLayout {
    public WSIMapGeoCalloutView(WSIMapView mapView, WSIMapCalloutInfoList infoList, TimeZone timeZone) {
        super(mapView.getContext());
    }
}
