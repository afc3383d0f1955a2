// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): a type the delegate
// callbacks name.
package com.wsi.mapsdk.map;

public class WSIMapRasterLayerDataDisplayMode {
}
