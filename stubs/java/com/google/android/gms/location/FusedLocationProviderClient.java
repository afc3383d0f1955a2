// Stand-in for Google Play services' FusedLocationProviderClient, whose host program these machines lack:
// it hands on to the platform's LocationManager (GPS and network providers), so a location the system
// has reaches the app's callbacks.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    /** Platform listeners by the app's listener or callback, whichever client registered them. */
    private static final Map<Object, android.location.LocationListener> forwarders = new HashMap<>();
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known location of the system's providers, or null. */
    Location getLastLocation() {
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        forward(request, callback, location -> callback.onLocationResult(new LocationResult(location)), looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        remove(callback);
    }

    void forward(LocationRequest request, Object key, android.location.LocationListener forwarder, Looper looper) {
        remove(key);
        forwarders.put(key, forwarder);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, 0, request.smallestDisplacement, forwarder, looper);
            }
        }
    }

    void remove(Object key) {
        android.location.LocationListener forwarder = forwarders.remove(key);
        if (forwarder != null) {
            manager.removeUpdates(forwarder);
        }
    }
}
