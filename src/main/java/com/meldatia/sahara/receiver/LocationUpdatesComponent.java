/*
 * Wraps the fused location provider for a caller that implements ILocationProvider. onCreate
 * builds the client, a callback and a low-power request with a 5000-metre minimum displacement;
 * onStart registers for updates and onStop removes them. Each result's last location is passed to
 * the provider given at construction. onCreate must run before onStart or onStop, because both use
 * the objects it creates.
 */
package com.meldatia.sahara.receiver;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationUpdatesComponent {

    private static final String TAG = LocationUpdatesComponent.class.getSimpleName();
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private ILocationProvider iLocationProvider;
    private Context mContext;

    /**
     * Callback through which each new fix leaves this component; BootReceiveLocationService
     * implements it.
     */
    public interface ILocationProvider {
        void onLocationUpdate(Location location);
    }

    /**
     * Stores the provider and the context used for permission checks; the client itself is built
     * from the context passed to onCreate.
     */
    LocationUpdatesComponent(ILocationProvider iLocationProvider, Context context) {
        this.iLocationProvider = iLocationProvider;
        this.mContext = context;

    }

    public void onCreate(Context context) {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the most recent location in each result batch is forwarded.
                onNewLocation(locationResult.getLastLocation());
            }
        };
        createLocationRequest();
    }

    public void onStart() {
        Log.i(TAG, "onStart Location Updates.");
        requestLocationUpdates();
    }

    public void onStop() {
        Log.i(TAG, "onStop....Location Updates.");
        removeLocationUpdates();
    }

    private void requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates");
        // Updates are requested only if both fine and coarse location are granted; otherwise the
        // request is skipped and nothing is delivered.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Callbacks run on the main looper, so onLocationUpdate runs on the main thread.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
        }
    }

    private void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        try {
            // Any exception is printed and ignored, so onStop does not throw even when updates
            // were never registered.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes a new location on to the provider.
     *
     * @param location the latest location
     */
    private void onNewLocation(Location location) {
        Log.i(TAG, "onNewLocation: " + location);
        // A null provider means fixes are logged and dropped.
        if (iLocationProvider != null) {
            iLocationProvider.onLocationUpdate(location);
        }
    }

    /**
     * Sets the location request parameters.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        // 5000 is in metres, so a new fix is delivered only after the device has moved at least 5
        // km.
        mLocationRequest.setSmallestDisplacement(5000);
    }
}
