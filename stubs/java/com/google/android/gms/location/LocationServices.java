// Stand-in for Google Play services' LocationServices, whose host program these machines lack: entry
// points to the stand-in fused location provider.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    /** Token for GoogleApiClient.Builder.addApi. */
    public static final Object API = "LocationServices.API";
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
