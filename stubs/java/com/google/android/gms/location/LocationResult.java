// Stand-in for Google Play services' location LocationResult, whose host program these machines lack: one
// location from the platform's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public class LocationResult {
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
