/*
 * Exercises Home's navigation drawer and sahara links against the config served by the local test
 * server. home starts the app logged in and empties the queue of started activities. menu and pick
 * open the drawer and click an entry by position, and screen reports the fragment in the holder
 * plus the action bar title. Positions follow the served order Home, Weather, Traffic, Slack,
 * Settings. Tests that rewrite the served config restore it in finally, before later tests run.
 * offline swaps in a disconnected network, after which picks and links open NetworkErrorActivity.
 */
package com.meldatia.sahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.activity.NetworkErrorActivity;
import com.meldatia.sahara.model.menu.SaharaMenu;
import com.meldatia.sahara.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The menu opens each screen of the config's MENU; back handling; sahara:// links; offline. */
@RunWith(HostRunner.class)
public class MenuNavigationTest {

    @BeforeClass
    public static void serve() {
        Host.server();
    }

    @Test
    public void menuListsTheConfigTitlesAndOpensEachScreen() {
        HomeActivity home = home();
        menu(home);
        // Position n given to pick is the nth title in this list.
        assertEquals(Arrays.asList("Home", "Weather", "Traffic", "Slack", "Settings"), titles(home));
        pick(home, 1);
        assertEquals("WebViewFragment Weather", screen(home));
        menu(home);
        pick(home, 4);
        assertEquals("AppSettingsFragment Settings", screen(home));
        menu(home);
        pick(home, 2);
        assertEquals("WSIMapFragment Traffic", screen(home));
        menu(home);
        pick(home, 0);
        assertEquals("HomeFragment Sahara Live", screen(home));
        menu(home);
        pick(home, 3);
        // Slack opens outside the app, so there is nothing to follow, and the intent's data holds
        // the page URL.
        assertNull(Host.follow());
        assertEquals("http://127.0.0.1:18765/pages/slack.html", Host.lastIntent.getDataString());
    }

    @Test
    public void pickingTheShownItemOnlyClosesTheMenuSlackFallsBackToTheStoreAndOfflineOpensNetworkError() {
        HomeActivity home = home();
        int commits = home.getSupportFragmentManager().getBackStackEntryCount();
        menu(home);
        pick(home, 0);
        // Picking the screen already shown closes the drawer, whose list leaves the hierarchy, and
        // adds no back stack entry.
        assertNull(home.findViewById(R.id.menu_list_view));
        assertEquals(commits, home.getSupportFragmentManager().getBackStackEntryCount());

        // no app for Slack's URL, but a store: its listing opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String store = "https://play.google.com/store/apps/details?id=com.Slack";
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.name = "Store";
        // Registers a store activity for exactly this listing URL, so only the store fallback can
        // resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), info);
        menu(home);
        pick(home, 3);
        // The next started intent after the failed one carries the store listing.
        assertEquals(store, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        offline();
        menu(home);
        pick(home, 1);
        // Offline, Weather opens the network error screen and the holder keeps Home.
        assertEquals(NetworkErrorActivity.class, Host.follow().getClass());
        assertEquals("HomeFragment Sahara Live", screen(home));
    }

    @Test
    public void servedConfigMenuReplacesTheBundledOne() throws Exception {
        // These are the bytes the server serves; finally puts them back.
        byte[] remote = Files.readAllBytes(new File("stubs/server/data/config/remote.json").toPath());
        // its Settings entry without push channels
        Host.server().serve("/config/remote.json", "application/json",
                new String(remote).replace("\"TITLE\": \"Weather\"", "\"TITLE\": \"Forecast\"")
                        .replaceFirst("\"PUSH_ALERTS\": \\[[^\\]]*\\], ", "").getBytes());
        // The rewrite renames Weather to Forecast. It also drops the first PUSH_ALERTS array, up
        // to its first closing bracket, along with the comma and space after it.
        try {
            HomeActivity home = home();
            menu(home);
            assertEquals(Arrays.asList("Home", "Forecast", "Traffic", "Slack", "Settings"), titles(home));
            pick(home, 1);
            assertEquals("WebViewFragment Forecast", screen(home));
            menu(home);
            pick(home, 4);
            assertEquals("AppSettingsFragment Settings", screen(home));
        } finally {
            // Restored even on failure, so other tests see the unchanged config.
            Host.server().serve("/config/remote.json", "application/json", remote);
        }
    }

    @Test
    public void backPopsAWebViewOneLevelAndOtherScreensBackToItemZero() {
        HomeActivity home = home();
        menu(home);
        pick(home, 4);
        menu(home);
        pick(home, 1);
        assertEquals("WebViewFragment Weather", screen(home));
        // Back from a WebView returns one level, to Settings, the screen shown before it.
        home.onBackPressed();
        Host.run(500);
        assertTrue(screen(home).startsWith("AppSettingsFragment "));
        // From any other screen, back returns to item 0 and resets the drawer's selected position.
        home.onBackPressed();
        Host.run(500);
        assertEquals("HomeFragment Sahara Live", screen(home));
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(0, SaharaApplication.getInstance().getMenuItemPosition());
        // On Home with a single back stack entry, back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void saharaLinkOpensTheScreenWithThatTitle() {
        HomeActivity home = home();
        // The link reaches the running Home, not a new instance, and selects item 2.
        assertSame(home, link("sahara://Traffic"));
        assertEquals("WSIMapFragment Traffic", screen(home));
        assertEquals(2, SaharaApplication.getInstance().getMenuItemPosition());
        // Lowercase weather still opens Weather, so the title match ignores case.
        link("sahara://weather");
        assertEquals("WebViewFragment Weather", screen(home));
        // an unknown title opens item 0
        link("sahara://Nowhere");
        assertEquals("HomeFragment Sahara Live", screen(home));
        offline();
        link("sahara://Settings");
        assertEquals(NetworkErrorActivity.class, Host.follow().getClass());
    }

    @Test
    public void saharaLinkToASecondFeedListsThatFeedUnderItsTitle() throws Exception {
        byte[] remote = Files.readAllBytes(new File("stubs/server/data/config/remote.json").toPath());
        // Serves one Sports group holding a single article, whose title the screen must show.
        Host.server().serve("/feeds/sports.json", "application/json", ("{\"groups\": [{\"title\": \"Sports\", \"content\": ["
                + "{\"type\": \"Article\", \"id\": \"spo-1\", \"date\": \"Wed, 16 Dec 2026 20:00:00 +0000\", \"title\": \"Derby ends level\", "
                + "\"summary\": \"<p>Two all.</p>\", \"url\": \"http://127.0.0.1:18765/pages/story.html\", "
                + "\"images\": [{\"url\": \"http://127.0.0.1:18765/images/article.png\"}]}]}]}").getBytes());
        // Inserts a SierraFeed entry titled Sports before each entry starting with {"SCREEN":
        // "WebView", so the link can find it by title.
        Host.server().serve("/config/remote.json", "application/json", new String(remote).replace("{\"SCREEN\": \"WebView\"",
                "{\"SCREEN\": \"SierraFeed\", \"TITLE\": \"Sports\", \"URL\": \"http://127.0.0.1:18765/feeds/sports.json\"},\n"
                        + "{\"SCREEN\": \"WebView\"").getBytes());
        try {
            HomeActivity home = home();
            link("sahara://Sports");
            // A SierraFeed entry is shown by HomeFragment under its own title.
            assertEquals("HomeFragment Sports", screen(home));
            // Waits up to 10000 for the article's title to appear on screen.
            assertTrue(Host.runUntil(() -> Host.describe(home).contains("\"Derby ends level\""), 10000));
        } finally {
            Host.server().serve("/config/remote.json", "application/json", remote);
        }
    }

    /** Logged in, the splash opens Home with its feed. */
    private static HomeActivity home() {
        Utils.saveBoolean("isLoggedIn", true);
        Host.launch();
        Host.run(2000);
        HomeActivity home = (HomeActivity) Host.follow();
        Host.run(1000);
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue.
        // Later reads then see only what the test itself starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what Home asked for at its start (the location permission)
        }
        return home;
    }

    private static void menu(HomeActivity home) {
        // The menu icon sits in the action bar's custom view, not in an options menu.
        home.getSupportActionBar().getCustomView().findViewById(R.id.menu_icon).performClick();
        Host.run(300);
    }

    private static void pick(HomeActivity home, int position) {
        ListView menu = home.findViewById(R.id.menu_list_view);
        // Clicks the child at the same index, which holds only while the list is at its top and
        // every entry has a view.
        menu.performItemClick(menu.getChildAt(position), position, 0);
        Host.run(500);
    }

    /** Delivers a link as the system would. */
    private static Activity link(String uri) {
        // A VIEW intent with a sahara URI, delivered through Host.start to whatever activity
        // handles it.
        Activity shown = Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        Host.run(500);
        return shown;
    }

    private static List<String> titles(HomeActivity home) {
        // Reads the SaharaMenu items from the drawer's adapter, so the drawer must be open.
        ListAdapter adapter = ((ListView) home.findViewById(R.id.menu_list_view)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((SaharaMenu) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** The screen in the fragment holder and the action bar's title. */
    private static String screen(HomeActivity home) {
        // Class and title are joined by one space, e.g. "WebViewFragment Weather".
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_holder).getClass().getSimpleName() + " "
                + ((TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.txt_title)).getText();
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network with both its state and detailed state disconnected, so a check of
        // either finds no connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }
}
