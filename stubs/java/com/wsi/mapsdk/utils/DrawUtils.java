// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): marker icons are not
// drawn.
package com.wsi.mapsdk.utils;

import android.content.Context;

import com.weather.pangea.model.overlay.Icon;

public class DrawUtils {
    public static Icon getMarkerIconFromDrawableSized(Context context, int drawableId, Object size) {
        return new Icon();
    }
}
