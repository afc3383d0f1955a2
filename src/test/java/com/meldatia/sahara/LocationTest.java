/*
 * Checks the path from boot to location reporting: a boot broadcast schedules a job for
 * BootReceiveLocationService. That job, or UpdateLocationService, listens to the platform location
 * manager and passes fixes to SailthruMobile, but only with the location permission and while this
 * process's record shows it in the background. Starting Home cancels the job, stops the boot
 * service and asks for fine location; once that is granted it sends the last fix, and stopping
 * Home starts UpdateLocationService. The helpers play the system's part: they grant permissions,
 * set this process's importance, and feed fixes through the shadow location manager.
 */
package com.meldatia.sahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.receiver.BootReceiveLocationService;
import com.meldatia.sahara.receiver.UpdateLocationService;
import com.meldatia.sahara.util.Utils;
import com.sailthru.mobile.sdk.SailthruMobile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

/** Boot → job / update service → platform location → Sailthru; Home's permission, last location and hand-over. */
@RunWith(HostRunner.class)
public class LocationTest {

    @BeforeClass
    public static void serve() {
        Host.server();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static List<JobInfo> pendingJobs() {
        return ((JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    /** Host: the system's record of this app's process, with this importance. */
    private static void process(int importance) {
        // The list is replaced by this single record, keyed by this package and the current pid,
        // so any importance check the app makes sees only the value set here.
        RunningAppProcessInfo info = new RunningAppProcessInfo(app().getPackageName(), Process.myPid(),
                new String[]{app().getPackageName()});
        info.importance = importance;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    /** A fix fed to the system's location manager; returns it. */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The shadow delivers the fix to the registered listeners, and the short looper run lets
        // that delivery and whatever it posts take place.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        Host.run(100);
        return location;
    }

    @Test
    public void bootSchedulesTheJobThatSendsLocationUpdatesToSailthru() throws Exception {
        grantLocation();
        // Service importance counts as background here, which is the state in which fixes are
        // sent.
        process(RunningAppProcessInfo.IMPORTANCE_SERVICE);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.run(100);
        assertEquals(1, pendingJobs().size());
        JobInfo job = pendingJobs().get(0);
        assertEquals(BootReceiveLocationService.class.getName(), job.getService().getClassName());
        // The job's start window is 2 s at the earliest and 5 s at the latest.
        assertEquals(2000, job.getMinLatencyMillis());
        assertEquals(5000, job.getMaxExecutionDelayMillis());
        // the system runs the job in its service (the app reads no job parameters)
        JobService service = (JobService) Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class))
                .create().get();
        // A null JobParameters is passed because the app reads none. A true result means the job
        // keeps running after onStartJob returns.
        assertTrue(service.onStartJob(null));
        Location sent = fix(29.42, -98.49);
        assertEquals(sent, SailthruMobile.getLocation());
        // a stopped job sends no more
        service.onStopJob(null);
        // After onStopJob a new fix must leave the last sent one in place, so the listener is
        // gone.
        fix(35.47, -97.52);
        assertEquals(sent, SailthruMobile.getLocation());
    }

    @Test
    public void updateLocationServiceSendsFixesOnlyWithPermissionAndInTheBackground() {
        process(RunningAppProcessInfo.IMPORTANCE_SERVICE);
        // SailthruMobile's location is static and may hold a fix from an earlier test, so
        // assertSame against this value proves that nothing new was stored.
        Location before = SailthruMobile.getLocation();
        ServiceController<UpdateLocationService> service = Robolectric.buildService(UpdateLocationService.class).create().startCommand(0, 1);
        Host.run(100);
        // Without the location permission, the fix is ignored.
        fix(29.95, -90.07);
        assertSame(before, SailthruMobile.getLocation());
        // Destroying the service here means the next instance is the only listener.
        service.destroy();
        // with permission, while the app is in the foreground
        grantLocation();
        process(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        service = Robolectric.buildService(UpdateLocationService.class).create().startCommand(0, 1);
        Host.run(100);
        fix(30.45, -91.15);
        // Even with permission, a fix that arrives while the app is in the foreground is not sent.
        assertSame(before, SailthruMobile.getLocation());
        // Only the importance changes; the same running service now sends the next fix.
        process(RunningAppProcessInfo.IMPORTANCE_SERVICE);
        Location sent = fix(32.30, -90.18);
        assertEquals(sent, SailthruMobile.getLocation());
        service.destroy();
        // Once the service is destroyed, later fixes are no longer sent.
        fix(34.75, -92.29);
        assertEquals(sent, SailthruMobile.getLocation());
    }

    @Test
    public void homeAsksForLocationSendsItsLastFixAndTakesOverFromTheBootJob() {
        Utils.saveBoolean("isLoggedIn", true);
        // The boot broadcast comes first so that a job is pending, which Home's start is expected
        // to cancel.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.run(100);
        assertEquals(1, pendingJobs().size());
        Host.launch();
        Host.run(2000);
        // Host step: Home, started as the splash asked, with its controller kept to stop and start it
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        // its start cancels the jobs and stops the boot service
        assertTrue(pendingJobs().isEmpty());
        assertEquals(BootReceiveLocationService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        ShadowActivity.PermissionsRequest request = shadowOf(home.get()).getLastRequestedPermission();
        // Home asks with request code 1345 and puts fine location first among the requested
        // permissions.
        assertEquals(1345, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // A fix fed before the grant becomes the last known location that Home sends once it is
        // allowed.
        Location last = fix(33.75, -84.39);
        // the user allows it; the location client is built and connected, without leaving Home
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        // Robolectric shows no permission dialog, so the test grants the permission itself and
        // calls the result callback directly.
        home.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Host.run(100);
        assertEquals(last, SailthruMobile.getLocation());
        // Pausing and stopping Home is what starts UpdateLocationService in its place.
        home.pause().stop();
        assertEquals(UpdateLocationService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
