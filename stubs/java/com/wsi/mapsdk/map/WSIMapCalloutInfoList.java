// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): the features under a
// tapped point (see WSIMapView.tap).
package com.wsi.mapsdk.map;

import java.util.ArrayList;

public class WSIMapCalloutInfoList extends ArrayList<Object> {
}
