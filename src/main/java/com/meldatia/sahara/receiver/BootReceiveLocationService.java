/*
 * Runs as a scheduled job that collects location fixes through a LocationUpdatesComponent and
 * passes each fix to CarnivalPushManager, but only while no foreground process lists this app's
 * package. onCreate builds and prepares the component, so it must run before onStartJob and
 * onStopJob, which use it. Starting the job begins location updates and stopping it removes them.
 * The service implements ILocationProvider itself, so every fix comes back to onLocationUpdate.
 */
package com.meldatia.sahara.receiver;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.util.Log;

import com.meldatia.sahara.common.CarnivalPushManager;

public class BootReceiveLocationService extends JobService implements LocationUpdatesComponent.ILocationProvider {

    private static final String TAG = BootReceiveLocationService.class.getSimpleName();
    private LocationUpdatesComponent locationUpdatesComponent;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.i(TAG, "onStartJob....");
        locationUpdatesComponent.onStart();
        // Returning true tells JobScheduler the work goes on asynchronously; updates keep arriving
        // until the system stops the job, because jobFinished is never called in this class.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.i(TAG, "onStopJob....");
        locationUpdatesComponent.onStop();
        // Returning false asks the system not to reschedule the job after it is stopped.
        return false;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate....");
        // Passing this as the provider routes each fix back to onLocationUpdate; the application
        // context is kept for permission checks.
        locationUpdatesComponent = new LocationUpdatesComponent(this, getApplicationContext());
        locationUpdatesComponent.onCreate(BootReceiveLocationService.this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand Service started");
        // START_STICKY only takes effect when the service is started with startService, not when
        // JobScheduler runs it.
        return START_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "in onRebind()");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "Last client unbound from service");
        // Returning true makes the system call onRebind when a client binds again.
        return true;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy....");
    }

    @Override
    public void onLocationUpdate(Location location) {
        Log.d(TAG, "onLocationUpdate........." + location);
        // isAppInForeground is true when the app is in the foreground, so location is sent only
        // while it is not.
        if (!isAppInForeground(this)) {
            CarnivalPushManager.sendLocationToCarnival(location);
        }
    }

    /**
     * Walks the running processes and returns true on the first one at IMPORTANCE_FOREGROUND whose
     * package list contains this app's package name; otherwise it returns false.
     */
    private boolean isAppInForeground(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : runningAppProcessInfo.pkgList) {

                    if (activeProcess.equals(context.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
