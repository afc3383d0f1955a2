/*
 * Drives push messages into the Firebase messaging service, built through Robolectric, and checks
 * how the app presents them. With Home showing, a push opens a notification dialog fragment, or,
 * when the remote config turns the popup off, an alert whose Show button opens the link. With no
 * activity started, it posts a system notification whose tap opens Home. Tests seed shared
 * preferences through Utils so Home shows no feed modal of its own, then launch and follow
 * activities through Host, polling with Host.runUntil. Token forwarding to Sailthru and
 * NotificationActivity's panes and button routing are checked as well.
 */
package com.meldatia.sahara;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.firebase.messaging.RemoteMessage;
import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.activity.NotificationActivity;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.fragments.DetailedNotificationFragment;
import com.meldatia.sahara.fragments.SimpleNotificationFragment;
import com.meldatia.sahara.receiver.FirebaseInstanceIDService;
import com.meldatia.sahara.util.Utils;
import com.sailthru.mobile.sdk.SailthruMobile;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Pushes through the Firebase service, alive (dialogs) or not (system notification); tokens; NotificationActivity. */
@RunWith(HostRunner.class)
public class PushTest {

    /**
     * Title expected on the art-1001 card; the dialog's title view is compared against it.
     */
    private static final String BRIDGE = "Harbour bridge reopens after repairs";
    /**
     * Link expected for art-1001 when the push carries no openURL, so the card's own link is used.
     */
    private static final String STORY = "http://127.0.0.1:18765/pages/story.html";
    /**
     * Sent as openURL in some pushes; when present it is opened instead of the card's link STORY.
     */
    private static final String PROMO = "https://www.example.org/promo";

    /**
     * Starts the local server before any test of the class; later Host.server() calls reach it to
     * change responses or read its request log.
     */
    @BeforeClass
    public static void serve() {
        Host.server();
    }

    @Test
    public void pushWhileHomeIsShownOpensTheNotificationDialog() {
        // Home must be showing before the push, so the service takes the in-app path rather than
        // posting a system notification.
        Activity home = home();
        push("art-1001", null);
        // The dialog appears only after the card is looked up, so the test polls for up to ten
        // seconds instead of asserting at once.
        assertTrue(Host.runUntil(() -> BRIDGE.equals(modalText(home, R.id.titleView)), 10000));
        assertEquals("The harbour bridge reopened to traffic on Wednesday after three months of repairs.",
                modalText(home, R.id.descriptionView));
        // The title must use the Lato Black font from the app's assets.
        assertEquals(Typeface.createFromAsset(home.getAssets(), "fonts/Lato/Lato-Black.ttf"),
                ((TextView) modal(home).findViewById(R.id.titleView)).getTypeface());
        NetworkImageView image = modal(home).findViewById(R.id.notification_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals("http://127.0.0.1:18765/images/article.png", image.getImageURL());
        // a card the feed lacks: content not found, the dialog shown is closed
        push("no-such-card", null);
        // A card the feed lacks must leave no dialog showing; modal returns null once the fragment
        // is gone or its dialog is hidden.
        assertTrue(Host.runUntil(() -> modal(home) == null, 10000));
    }

    @Test
    public void pushWithALinkOrWithPopupOffShowsTheInAppDialog() throws Exception {
        // Raw bytes are kept so the finally block can restore the served config for later tests
        // whatever the outcome.
        byte[] original = Files.readAllBytes(Path.of("stubs/server/data/config/remote.json"));
        JSONObject config = new JSONObject(new String(original, UTF_8));
        // POPUP under PRESENTATION.NOTIFICATION is the switch that sends pushes to the AlertDialog
        // path instead of the dialog fragment.
        config.getJSONObject("PRESENTATION").getJSONObject("NOTIFICATION").put("POPUP", false);
        try {
            Host.server().serve("/config/remote.json", "application/json", config.toString().getBytes(UTF_8));
            Activity home = home();
            // Waits until the app has downloaded and applied the changed config; pushing earlier
            // would still use the popup setting.
            assertTrue(Host.runUntil(() -> !SaharaConfiguration.getInstance().isPopUpNotification(), 10000));
            push("art-1001", PROMO);
            // With openURL set, the alert's Show button opens PROMO; the next push, without it,
            // opens the card's own link STORY.
            assertEquals(PROMO, showInAppDialog("Bridge").getDataString());
            push("art-1001", null);
            assertEquals(STORY, showInAppDialog("Bridge").getDataString());
            // The popup fragment must not have appeared alongside the alert.
            assertNull(modal(home));
        } finally {
            // Puts the original config back even when an assertion failed.
            Host.server().serve("/config/remote.json", "application/json", original);
        }
    }

    @Test
    public void pushWithTheAppNotAliveNotifiesAndItsTapOpensHomeWithTheDialog() {
        // No activity is launched here, so the service has to fall back to a system notification.
        seenFeedModal();
        // A notification is posted only for a logged-in user; the next test covers the logged-out
        // case.
        Utils.saveBoolean("isLoggedIn", true);
        push("art-1001", null);
        Notification n = notification();
        // The channel id is the package name followed by breaking, while the channel's visible
        // name stays breaking.
        String channel = RuntimeEnvironment.getApplication().getPackageName() + "breaking";
        assertEquals(channel, n.getChannelId());
        assertEquals("breaking", manager().getNotificationChannel(channel).getName());
        // The title is the app name and the text is the push's alert field.
        assertEquals("Sahara", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bridge", n.extras.getString(Notification.EXTRA_TEXT));
        // Starts the saved intent of the notification's PendingIntent, as the system would on a
        // tap.
        Activity home = Host.start(shadowOf(n.contentIntent).getSavedIntent());
        assertEquals(HomeActivity.class, home.getClass());
        // Home arrives with the dialog already open, so this is asserted without waiting.
        assertEquals(BRIDGE, modalText(home, R.id.titleView));
    }

    @Test
    public void notAliveLoggedOutGetsNoneAndALinkPushOpensTheLinkFromHome() {
        seenFeedModal();
        // Counts earlier feed requests so the wait below detects the one this push triggers.
        int feeds = feedRequests();
        push("art-1001", null); // logged out, with login configured
        // Even logged out, the push fetches the feed; only the notification is withheld.
        assertTrue(Host.runUntil(() -> feedRequests() > feeds, 10000));
        // One more second gives a late notification time to appear before asserting there is none.
        Host.run(1000);
        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());

        Utils.saveBoolean("isLoggedIn", true);
        push("art-1001", PROMO);
        Activity home = Host.start(shadowOf(notification().contentIntent).getSavedIntent());
        assertEquals(HomeActivity.class, home.getClass());
        // Home forwards the link at once: following yields a VIEW intent for PROMO, and no dialog
        // is shown.
        Host.follow();
        assertEquals(Intent.ACTION_VIEW, Host.lastIntent.getAction());
        assertEquals(PROMO, Host.lastIntent.getDataString());
        assertNull(modal(home));
    }

    @Test
    public void newTokenGoesToSailthru() {
        // Builds the service as the system would and hands it the new token directly.
        Robolectric.buildService(FirebaseInstanceIDService.class).create().get().onNewToken("token-j6");
        assertEquals("token-j6", SailthruMobile.getDeviceToken());
    }

    @Test
    public void notificationActivityShowsDetailedOrSimpleAndRoutesItsButtons() {
        Activity detailed = notificationActivity("Bridge", "sahara://alert-modal/art-1001");
        assertEquals(DetailedNotificationFragment.class, pane(detailed).getClass());
        detailed.findViewById(R.id.detailed_notification_positive).performClick();
        assertTrue(detailed.isFinishing());
        Activity home = Host.follow();
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("alert-modal", Host.lastIntent.getStringExtra("Authoriy"));
        assertEquals("art-1001", Host.lastIntent.getStringExtra("ItemID"));

        // A newline splits the title: the first line goes to notification_message and the rest to
        // notification_message_watch.
        Activity simple = notificationActivity("Flood watch\nUntil Friday", "sahara://Weather");
        assertEquals(SimpleNotificationFragment.class, pane(simple).getClass());
        assertEquals("Flood watch", ((TextView) simple.findViewById(R.id.notification_message)).getText().toString());
        assertEquals("Until Friday", ((TextView) simple.findViewById(R.id.notification_message_watch)).getText().toString());
        // The negative button only finishes; no activity is started.
        simple.findViewById(R.id.negative).performClick();
        assertTrue(simple.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With no scheme the simple pane is still used, and its positive button opens Home.
        Activity plain = notificationActivity("Road closed", null);
        assertEquals(SimpleNotificationFragment.class, pane(plain).getClass());
        plain.findViewById(R.id.positive).performClick();
        assertEquals(HomeActivity.class, Host.follow().getClass());
    }

    @Test
    public void notificationDialogButtonOpensPlayStoreBrowserSchemeOrCloses() {
        Activity home = home();
        assertEquals("https://play.google.com/store/apps/details?id=com.meldatia.sierra.weather",
                clickModalButton(home, "link-2002", "View").getDataString());
        assertEquals(STORY, clickModalButton(home, "art-1001", "View").getDataString());
        assertNull(clickModalButton(home, "note-2001", "View")); // sahara://Weather
        // Home's title shows the screen the scheme named.
        assertEquals("Weather", ((TextView) home.findViewById(R.id.txt_title)).getText().toString());
        assertNull(clickModalButton(home, "gal-3004", "Got it")); // a card without a link
    }

    /**
     * The feed's own notification card counts as seen (Home's first feed shows no modal of its own), and
     * location is granted (Home asks no permission).
     */
    private static void seenFeedModal() {
        // Both the shown flag and the saved id list are set; note-2001 is the feed's own
        // notification card.
        Utils.saveBoolean("NOTIFICATION_MODAL_ID_SHOWN", true);
        Utils.saveArrayList("SAVED_OLD_MODAL_IDS", new ArrayList<>(List.of("note-2001")));
        // Only fine location is granted, which is enough for Home.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Activity home() {
        // Goes launcher, splash, Home: two seconds for the splash to start the next activity,
        // follow it, then two more for the feed to load.
        seenFeedModal();
        Utils.saveBoolean("isLoggedIn", true);
        Host.launch();
        Host.run(2000);
        Activity home = Host.follow();
        Host.run(2000);
        return home;
    }

    /** Hands the service, created as the system would, a push naming this card and link. */
    private static void push(String openScreen, String openUrl) {
        // Map.of is immutable and rejects null values, so it is copied into a HashMap and openURL
        // is added only when given.
        Map<String, String> data = new HashMap<>(Map.of("openScreen", openScreen, "alert", "Bridge"));
        if (openUrl != null) {
            data.put("openURL", openUrl);
        }
        // A fresh service is built for every push.
        Robolectric.buildService(FirebaseInstanceIDService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification notification() {
        // Waits up to ten seconds for any notification, then returns the first in the shadow's
        // list.
        assertTrue(Host.runUntil(() -> !shadowOf(manager()).getAllNotifications().isEmpty(), 10000));
        return shadowOf(manager()).getAllNotifications().get(0);
    }

    private static int feedRequests() {
        // Counts how often the home feed path appears in the server's request log.
        return (int) Host.server().requests().stream().filter("/feeds/home.json"::equals).count();
    }

    /** Waits for the in-app alert with this message, presses Show, and returns the intent it started. */
    private static Intent showInAppDialog(String message) {
        // getLatestAlertDialog stays null until an alert is built, so both its existence and its
        // showing state are polled.
        assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        // Pressing Show starts a VIEW intent; half a second lets it be issued before Host.follow
        // picks it up.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(500);
        Host.follow();
        assertEquals(Intent.ACTION_VIEW, Host.lastIntent.getAction());
        return Host.lastIntent;
    }

    /** The notification dialog's content view, or null when none shows. */
    private static View modal(Activity home) {
        DialogFragment f = (DialogFragment) home.getFragmentManager().findFragmentByTag("FRAGMENT_NOTIFICATION_MODAL");
        // Null covers three cases: no fragment with the tag, a fragment with no dialog yet, or a
        // dialog that is no longer showing.
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog().getWindow().getDecorView();
    }

    private static String modalText(Activity home, int id) {
        View modal = modal(home);
        // Null when no dialog shows, so runUntil predicates can call equals on a constant without
        // a null check.
        return modal == null ? null : ((TextView) modal.findViewById(id)).getText().toString();
    }

    /** Pushes this card, presses the dialog's button (with this label), checks it closed; returns an outside intent started. */
    private static Intent clickModalButton(Activity home, String card, String label) {
        push(card, null);
        // The label tells this card's dialog apart: a linked card says View, one without a link
        // says Got it.
        assertTrue(Host.runUntil(() -> modal(home) != null && label.equals(modalText(home, R.id.view_btn)), 10000));
        modal(home).findViewById(R.id.view_btn).performClick();
        Host.run(1000);
        // The button must close the dialog in every case.
        assertNull(modal(home));
        Host.follow();
        return Host.lastIntent;
    }

    private static Activity notificationActivity(String title, String scheme) {
        // The activity reads its title and scheme from these two extras; a null scheme is passed
        // as is.
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("notificationTitle", title).putExtra("notificationSche", scheme));
    }

    private static Object pane(Activity activity) {
        // The panes are support-library fragments in content_pane, so the activity is cast to
        // FragmentActivity.
        return ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_pane);
    }
}
