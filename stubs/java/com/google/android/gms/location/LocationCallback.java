// Stand-in for Google Play services' location LocationCallback, whose host program these machines lack.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
