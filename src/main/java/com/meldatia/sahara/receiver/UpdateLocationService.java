package com.meldatia.sahara.receiver;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.meldatia.sahara.common.CarnivalPushManager;

import java.util.List;

/**
 * Location service class to update the location
 */
public class UpdateLocationService extends Service implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{

    private static final String TAG = "UpdateLocationService";
    /**
     * Smallest displacement is in metres, so updates arrive only after the device moves at least
     * 1000 m.
     */
    private static final float MIN_DISTANCE = 1000;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;

    /*
     * function to set the smallest displacement and priority for updating the location
     */
    protected void createLocationRequest()
    {
        // startLocationUpdates replaces this request with one of the same priority and
        // displacement, so settings must change in both places.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setSmallestDisplacement(MIN_DISTANCE);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
    }

    /*
     * function to start the location updates once connected
     * @see com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks#onConnected(android.os.Bundle)
     */
    @Override
    public void onConnected(Bundle connectionHint)
    {
        // Updates start only with fine location granted. Without it the client stays connected but
        // no listener is registered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            startLocationUpdates();
        }
    }

    @Override
    public void onCreate()
    {

        // Without Play services the client stays null, which onStartCommand and onDestroy both
        // check for.
        if (!isGooglePlayServicesAvailable())
        {
            return;
        }
        createLocationRequest();
        // The service receives its own connection callbacks, so onConnected registers updates once
        // connect() succeeds.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        // The client is not built when Google Play services are unavailable
        if (mGoogleApiClient != null)
        {
            mGoogleApiClient.connect();
        }
        // START_STICKY lets the system recreate the service after killing it. onStartCommand then
        // runs again and reconnects.
        return Service.START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId)
    {

    }

    /*
     * This method is called when the location is changed and sends the new
     * location to Carnival unless the app is in the foreground
     */

    @Override
    public void onLocationChanged(Location location)
    {

            // isAppInForeground is true when this package has a foreground process. Location is
            // sent only when none exists.
            if (!isAppInForeground(this))
            {
                CarnivalPushManager.sendLocationToCarnival(location);
            }

    }

    /*
     * This method is to get the location updates continuously from the google
     * api
     */
    protected void startLocationUpdates()
    {
        // Both fine and coarse location must be granted. If either is missing, no updates are
        // requested.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_LOW_POWER)
                    .setSmallestDisplacement(MIN_DISTANCE);
            // The service itself is the listener, and onDestroy removes it by the same reference.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mLocationRequest, this);
        }
    }

    /*
     * function to check if the google play services are available in the device
     */
    private boolean isGooglePlayServicesAvailable()
    {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);

        // Any result other than SUCCESS counts as unavailable, including states the user could
        // resolve.
        if (resultCode == ConnectionResult.SUCCESS)
        {
            return true;
        }

        return false;
    }

    /*
     * function to return true if a foreground process belongs to this app
     */
    public static boolean isAppInForeground(final Context context)
    {
        final ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runProList = am.getRunningAppProcesses();
        // Any foreground process whose package list contains this package name counts, not only
        // the main process.
        for (RunningAppProcessInfo proInfo : runProList)
        {
            if (proInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            {
                for (String str : proInfo.pkgList)
                {
                    if (str.equals(context.getPackageName()))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*
     * function to stop the service
     */
    @Override
    public boolean stopService(Intent name)
    {
        return super.stopService(name);
    }

    /*
     * function is called when the service is destroyed and removes the location
     * listener
     */
    @Override
    public void onDestroy()
    {
        // Updates are removed and the client disconnected only while connected. An unconnected
        // client is left as is.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported, so the service only runs when started.
        return null;
    }

    @Override
    public void onConnectionSuspended(int i)
    {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {

    }
}
