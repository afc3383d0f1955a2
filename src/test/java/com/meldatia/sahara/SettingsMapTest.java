/*
 * Reaches Home as a logged-in user, picks an entry from the side menu, then drives the settings
 * screen or the traffic map. Settings tests read the push channel rows and check three things:
 * each toggle changes the Sailthru channels attribute, a row tap with notifications off leads to
 * the app's system settings, and the About rows start browser and mail intents. Map tests set
 * location permission and the location service through Robolectric shadows, wait for a ready map
 * with a marker, then check layers, marker position after simulated fixes, callouts, the location
 * snackbar and the permission request. Home is kept in a static field that home() overwrites for
 * each test.
 */
package com.meldatia.sahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.meldatia.sahara.model.menu.SaharaMenu;
import com.meldatia.sahara.util.Utils;
import com.sailthru.mobile.sdk.SailthruMobile;
import com.wsi.mapsdk.map.WSIMapCalloutInfoList;
import com.wsi.mapsdk.map.WSIMapGeoOverlay;
import com.wsi.mapsdk.map.WSIMapView;
import com.wsi.mapsdk.markers.WSIMarkerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Settings and traffic map, each opened from the menu. */
@RunWith(HostRunner.class)
public class SettingsMapTest {

    /**
     * Both location permissions, granted together so neither Home nor the map asks.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Set by home(); the menu and row helpers all read it, so open or home must run first.
     */
    private static Activity home;

    @BeforeClass
    public static void serve() {
        Host.server();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static LocationManager locations() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Logged in, from the launcher to Home. */
    private static void home() {
        Utils.saveBoolean("isLoggedIn", true);
        Host.launch();
        // Two seconds for the splash to start Home, then one for Home to settle before the menu is
        // used.
        Host.run(2000);
        home = Host.follow();
        Host.run(1000);
    }

    private static void open(String title) {
        home();
        menu(title);
    }

    /** The activity intent the app started last (none of this app's activities takes these). */
    private static Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one,
        // or null when none is queued.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void menu(String title) {
        // Opens the side menu, then clicks by list position, so it assumes every menu row is laid
        // out as a child at the same index.
        home.findViewById(R.id.menu_icon).performClick();
        Host.run(500);
        ListView menu = home.findViewById(R.id.menu_list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((SaharaMenu) menu.getAdapter().getItem(i)).getTitle())) {
                // There is no break, so every row with this title is clicked.
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        // One second for the chosen screen to load before the caller inspects it.
        Host.run(1000);
    }

    /** The push-channel rows as text=checked. */
    private static List<String> channelRows() {
        ListView rows = home.findViewById(R.id.settings_list);
        List<String> out = new ArrayList<>();
        // Reads only laid-out children; a cleared Weather row reads Weather Alerts=false.
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.view_settings_push_alerts_toggle_text)).getText()
                    + "=" + ((CheckBox) rows.getChildAt(i).findViewById(R.id.view_settings_push_alerts_togglebtn)).isChecked());
        }
        return out;
    }

    /**
     * Clicks the checkbox of the visible row at this index: 0 Breaking, 1 Weather, 2 Traffic.
     */
    private static void toggle(int row) {
        ((ListView) home.findViewById(R.id.settings_list)).getChildAt(row)
                .findViewById(R.id.view_settings_push_alerts_togglebtn).performClick();
    }

    private static List<String> sailthruChannels() {
        // The channels the app last set on Sailthru; callers compare them as sets, since the order
        // is not asserted.
        return SailthruMobile.getAttributes().getStringArray("channels");
    }

    @Test
    public void settingsShowsStoredSubscriptionsAndEachToggleChangesItsOwnChannel() {
        open("Settings");
        // the first run subscribed every channel of PUSH_ALERTS
        List<String> all = Arrays.asList("Breaking News=true", "Weather Alerts=true", "Traffic Alerts=true");
        assertEquals(all, channelRows());
        // The version row shows v followed by the version name.
        assertEquals("v28.1", ((TextView) home.findViewById(R.id.view_settings_version)).getText().toString());
        // Clearing Weather leaves breaking and traffic subscribed.
        toggle(1);
        assertEquals(new HashSet<>(Arrays.asList("breaking", "traffic")), new HashSet<>(sailthruChannels()));
        // Going to Home and back rebuilds the list from stored state, showing that the toggle was
        // saved.
        menu("Home");
        menu("Settings");
        assertEquals(Arrays.asList("Breaking News=true", "Weather Alerts=false", "Traffic Alerts=true"), channelRows());
        // Checking Weather again restores all three channels.
        toggle(1);
        assertEquals(new HashSet<>(Arrays.asList("breaking", "weather", "traffic")), new HashSet<>(sailthruChannels()));
        menu("Home");
        menu("Settings");
        assertEquals(all, channelRows());
        // row 0's view recycled for row 2 (Traffic) toggles Traffic
        ListView rows = home.findViewById(R.id.settings_list);
        // getView with row 0 as convertView reuses that view for position 2; the click must act on
        // Traffic, not on the row the view first showed.
        rows.getAdapter().getView(2, rows.getChildAt(0), rows).findViewById(R.id.view_settings_push_alerts_togglebtn).performClick();
        assertEquals(new HashSet<>(Arrays.asList("breaking", "weather")), new HashSet<>(sailthruChannels()));
    }

    @Test
    public void withNotificationsOffARowTapLeadsToTheAppsSystemSettings() {
        // With notifications disabled, the rows show the enable prompt and hide their checkbox.
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        open("Settings");
        View row = ((ListView) home.findViewById(R.id.settings_list)).getChildAt(0);
        assertEquals(app().getString(R.string.enable_pushes),
                ((TextView) row.findViewById(R.id.view_settings_push_alerts_toggle_text)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.view_settings_push_alerts_togglebtn).getVisibility());
        row.performClick();
        // A row tap first opens an explanation dialog; its positive button starts the app details
        // settings for this package.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enabling Push Alerts", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
    }

    @Test
    public void aboutRowsOpenTheirUrlAndEndWithTheSupportRow() {
        open("Settings");
        ListView about = home.findViewById(R.id.about_list);
        // Three About rows are shown, the last being the support contact.
        assertEquals(3, about.getChildCount());
        assertEquals("Contact App Support Team",
                ((TextView) about.getChildAt(2).findViewById(R.id.about_text_title)).getText().toString());
        // Row 1 opens the terms page with a VIEW intent.
        about.getChildAt(1).performClick();
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1:18765/pages/terms.html", page.getDataString());
        // Row 2 wraps a SENDTO mailto intent in a chooser. The subject is the app name followed by
        // the version, and the body ends with the platform codename and API level, here
        // VANILLA_ICE_CREAM and 35.
        about.getChildAt(2).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send email...", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(Arrays.asList("supportandroidSahara@mail.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Saharav28.1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nAndroid VANILLA_ICE_CREAM(API 35)"));
    }

    private static WSIMapView map() {
        WSIMapView map = home.findViewById(R.id.map_view);
        // Waits up to ten seconds for the map to be ready with at least one marker; callers then
        // require exactly one.
        assertTrue(Host.runUntil(() -> map.isReady() && !map.getWSIMap().getMarkers().isEmpty(), 10000));
        return map;
    }

    private static void assertMarkerAt(WSIMapView map, double latitude, double longitude) {
        // Exactly one marker, with coordinates matched to within 1e-4 degrees.
        assertEquals(1, map.getWSIMap().getMarkers().size());
        WSIMarkerView marker = map.getWSIMap().getMarkers().get(0);
        assertEquals(latitude, marker.getPosition().latitude, 1e-4);
        assertEquals(longitude, marker.getPosition().longitude, 1e-4);
    }

    private static Location fix(double latitude, double longitude) {
        // A GPS fix at these coordinates, timed now.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void trafficMapTurnsOnConfiguredLayersAndFollowsLocationFixes() {
        shadowOf(app()).grantPermissions(LOCATION);
        // Location service on, so no snackbar appears and fixes reach the map.
        shadowOf(locations()).setLocationEnabled(true);
        open("Traffic");
        WSIMapView map = map();
        List<String> on = new ArrayList<>();
        // Collects the names of turned-on overlays in the map's own order.
        for (WSIMapGeoOverlay overlay : map.getWSIMap().getAllGeoOverlays()) {
            if (overlay.isTurnedOn()) {
                on.add(overlay.getName());
            }
        }
        // the menu's MAP overlay by its mapped name, and the two traffic overlays
        assertEquals(Arrays.asList("TrafficFlows", "TrafficIncidents", "Traffic Incidents"), on);
        // The active raster layer is RadarSmooth.
        assertEquals("RadarSmooth", map.getWSIMap().getActiveRasterLayer().getLayerIdentifier());
        // MAX_MAP's default location until a fix comes
        assertMarkerAt(map, 29.76, -95.37);
        // A simulated fix moves the single marker there and is passed on to Sailthru as the device
        // location.
        Location fix = fix(30.27, -97.74);
        shadowOf(locations()).simulateLocation(fix);
        // A short wait for the fix to be delivered to the map.
        Host.run(300);
        assertMarkerAt(map, 30.27, -97.74);
        assertEquals(fix, SailthruMobile.getLocation());
    }

    @Test
    public void trafficMapCalloutsOpenUpdateAndClose() {
        // The location service is left as it is; callouts need only a ready map.
        shadowOf(app()).grantPermissions(LOCATION);
        open("Traffic");
        WSIMapView map = map();
        ViewGroup holder = home.findViewById(R.id.map_fragment_geo_callout_holder);
        // One feature named Crash on I-45 stands for a tapped incident.
        WSIMapCalloutInfoList features = new WSIMapCalloutInfoList();
        features.add("Crash on I-45");
        // A tap with features adds exactly one callout to the holder.
        map.tap(features);
        assertEquals(1, holder.getChildCount());
        View first = holder.getChildAt(0);
        // Host.describe renders the screen as text, where the callout's title appears quoted.
        assertTrue(Host.describe(home).contains("\"Crash on I-45\""));
        // the details arrive and replace the first callout
        Host.run(300);
        assertEquals(1, holder.getChildCount());
        // Still one callout, but a different view object: the first was replaced, not kept beside
        // the new one.
        assertTrue(holder.getChildAt(0) != first);
        // A tap with no features closes the callout.
        map.tap(new WSIMapCalloutInfoList());
        assertEquals(0, holder.getChildCount());
    }

    @Test
    public void trafficMapWithLocationOffShowsTheSnackbarToLocationSettings() {
        shadowOf(app()).grantPermissions(LOCATION);
        // Permission is granted but the location service is off, which brings up the snackbar.
        shadowOf(locations()).setLocationEnabled(false);
        open("Traffic");
        map();
        // The snackbar shows R.string.enable_loaction, and its action opens the location source
        // settings.
        assertTrue(Host.describe(home).contains(app().getString(R.string.enable_loaction)));
        home.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
    }

    @Test
    public void trafficMapAsksForPreciseLocationAndCentresOnTheLastFixOnceGranted() {
        // approximate location only: Home does not ask, the map does
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Location is on, so the only thing missing is precise permission.
        shadowOf(locations()).setLocationEnabled(true);
        open("Traffic");
        // The map's request, made from Home's activity.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Masked to the low 16 bits, where the request code sits even if it was routed with extra
        // high bits; the map asks with 123.
        assertEquals(123, request.requestCode & 0xffff);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));
        // The fix arrives before permission is granted; the map must still centre on it afterwards
        // as the last known fix.
        shadowOf(locations()).simulateLocation(fix(32.78, -96.8));
        // the user allows it
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        // The result is delivered to Home by hand, as the system would after the permission
        // dialog.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertMarkerAt(map(), 32.78, -96.8);
    }
}
