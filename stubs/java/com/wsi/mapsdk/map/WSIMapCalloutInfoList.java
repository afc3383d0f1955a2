// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): the features under a
// tapped point; the stand-in has no taps, so none is ever made.
package com.wsi.mapsdk.map;

import java.util.ArrayList;

public class WSIMapCalloutInfoList extends ArrayList<Object> {
}
