// Stand-in for the WSI map SDK's basic callout view (a map renderer not served here): one line of text per
// feature of the tapped point.
package com.wsi.mapcalloutsbasic;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.wsi.mapsdk.map.WSIMapCalloutInfoList;
import com.wsi.mapsdk.map.WSIMapView;

import java.util.TimeZone;

public class WSIMapGeoCalloutView extends LinearLayout {
    public WSIMapGeoCalloutView(WSIMapView mapView, WSIMapCalloutInfoList infoList, TimeZone timeZone) {
        super(mapView.getContext());
        setOrientation(VERTICAL);
        for (Object feature : infoList) {
            TextView line = new TextView(getContext());
            line.setText(String.valueOf(feature));
            addView(line);
        }
    }
}
