/*
 * Checks the home feed against the local test server's home.json: the first load with its row
 * types and storage, pull-to-refresh, a refetch on a late resume, the offline fallback to the
 * saved base_model file, in-app messages inserted as cards, and malformed feeds. home() drives the
 * splash into a HomeActivity held by an ActivityController so tests can pause and resume it.
 * fetches() counts the feed requests the server recorded, and tests that change what the server
 * serves put the original bytes back in finally blocks.
 */
package com.meldatia.sahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.database.DatabaseManager;
import com.meldatia.sahara.model.BaseModel;
import com.meldatia.sahara.model.reach.CardFeed;
import com.meldatia.sahara.model.twitter.TwitterFeedGroup;
import com.meldatia.sahara.standin.StandInServer;
import com.meldatia.sahara.util.Utils;
import com.sailthru.mobile.sdk.MessageStream;
import com.sailthru.mobile.sdk.model.Message;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home feed is fetched, saved and listed; it refreshes, falls back to base_model, and shows in-app messages. */
@RunWith(HostRunner.class)
public class HomeFeedTest {

    /**
     * This is both the request path counted by fetches() and, under stubs/server/data, the file
     * whose bytes are served there.
     */
    private static final String FEED = "/feeds/home.json";

    @BeforeClass
    public static void serve() {
        Host.server();
    }

    @Test
    public void feedIsFetchedSavedAndListedInFeedOrder() {
        HomeActivity home = home().get();
        ListView list = list(home);

        assertTrue(Host.server().requests().contains(FEED));
        assertEquals(Arrays.asList("Harbour bridge reopens after repairs", "Local News", "Storm clean-up in pictures",
                "Harbour tour", "Sahara News Live", "Flood watch until Friday", "Get the Sahara Weather app",
                "Community calendar", "Sahara on Twitter", "City council backs new bus lanes", "Market report",
                "School closures", "Winter lights"), titles(list.getAdapter()));
        // row builders: 0 Twitter rotator, 1 gallery row, 3 news card
        List<Integer> types = new ArrayList<>();
        // Only the 13 feed rows are read; home() waited for more than 13, the extra row being the
        // footer.
        for (int i = 0; i < 13; i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        // Row 8 is the Twitter group and row 12, the last item, is a gallery; every other row is a
        // news card.
        assertEquals(Arrays.asList(3, 3, 3, 3, 3, 3, 3, 3, 0, 3, 3, 3, 1), types);
        String screen = Host.describe(home);
        assertTrue(screen, screen.contains("\"Harbour bridge reopens after repairs\"") && screen.contains("\"Sahara Live\""));
        // saved: the whole list in base_model, the cards in Room
        List<BaseModel> saved = DatabaseManager.deserializeBaseModel(home);
        assertEquals(13, saved.size());
        assertTrue(saved.get(8) instanceof TwitterFeedGroup);
        // Cards are also looked up by feed id in Room, keeping their web link and each gallery
        // image URL.
        assertEquals("https://play.google.com/store/apps/details?id=com.meldatia.sierra.weather",
                DatabaseManager.getArticle("link-2002").getWebLink());
        assertEquals(3, DatabaseManager.getArticle("gal-3004").getGalleryImageUrls().size());
    }

    @Test
    public void pullAndLateResumeFetchAgainAndOfflineTheListComesFromBaseModel() throws Exception {
        StandInServer server = Host.server();
        // Kept so it can be served again in finally, and later tests get the normal refresh
        // interval.
        byte[] remote = Files.readAllBytes(new File("stubs/server/data/config/remote.json").toPath());
        // the config's auto-refresh interval, shortened to one second
        JSONObject services = new JSONObject(new String(Files.readAllBytes(new File("src/main/assets/config.json")
                .toPath()))).getJSONObject("SERVICES");
        services.getJSONObject("API").put("DATA_REFRESH_INTERVAL", "1");
        server.serve("/config/remote.json", "application/json",
                new JSONObject(new String(remote)).put("SERVICES", services).toString().getBytes());
        try {
            ActivityController<HomeActivity> controller = home();
            ListView list = list(controller.get());
            // This baseline counts the launch request; every later check is relative to it.
            int fetches = fetches();

            // pull down: the layout starts refreshing and, when its spinner settles, tells its listener
            SwipeRefreshLayout swipe = controller.get().findViewById(R.id.swipe_container);
            long t = SystemClock.uptimeMillis();
            // Down at y 50, moves in 20-pixel steps to 400, then up at 400: a 350-pixel drag, far
            // enough to start refreshing as asserted next.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
            for (int y = 60; y <= 400; y += 20) {
                swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
            assertTrue(swipe.isRefreshing());
            SwipeRefreshLayout.OnRefreshListener listener = (SwipeRefreshLayout.OnRefreshListener)
                    controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
            // Called directly, since the test does not wait for the spinner to settle.
            listener.onRefresh();
            // Expects exactly one new request, and refreshing ends once the response is handled.
            assertTrue(Host.runUntil(() -> fetches() == fetches + 1 && !swipe.isRefreshing(), 10000));

            // back to the app after the interval: fetched again
            controller.pause().stop();
            // 1.5 seconds in the background outlasts the 1-second interval, so resuming fetches
            // once more.
            Host.run(1500);
            controller.restart().resume();
            assertTrue(Host.runUntil(() -> fetches() == fetches + 2, 10000));

            // offline: a pull only says so; a late resume lists base_model again without a request
            offline();
            listener.onRefresh();
            assertEquals("Network Unavailable", ShadowToast.getTextOfLatestToast());
            // Kept to prove the list is rebuilt: a different item object with the same 13 titles
            // and an unchanged request count means it came from base_model.
            Object shown = list.getAdapter().getItem(0);
            controller.pause().stop();
            Host.run(1500);
            controller.restart().resume();
            Host.run(1000);
            assertEquals(fetches + 2, fetches());
            assertNotSame(shown, list.getAdapter().getItem(0));
            assertEquals(13, titles(list.getAdapter()).size());
            assertEquals("Harbour bridge reopens after repairs", titles(list.getAdapter()).get(0));
        } finally {
            server.serve("/config/remote.json", "application/json", remote);
        }
    }

    @Test
    public void inAppMessageShowsAsACardOnTop() {
        HomeActivity home = home().get();
        ListView list = list(home);
        // The title, body and link are what the card is checked for below.
        Message message = new Message("inapp-1", "Evening bulletin", "Tonight at six.", null,
                "http://127.0.0.1:18765/pages/story.html", "link_message", null);
        MessageStream.addMessage(message);
        try {
            // Waits up to 15 seconds for a message poll to put the card at the top, pushing the
            // feed's first item to index 1.
            assertTrue(Host.runUntil(() -> titles(list.getAdapter()).get(0).equals("Evening bulletin"), 15000));
            CardFeed card = (CardFeed) list.getAdapter().getItem(0);
            assertEquals("Link", card.getType());
            assertEquals("http://127.0.0.1:18765/pages/story.html", card.getWebLink());
            assertEquals("Harbour bridge reopens after repairs", titles(list.getAdapter()).get(1));
            assertTrue(Host.describe(home).contains("\"Tonight at six.\""));
        } finally {
            // Removed even when an assertion fails, so the message never shows in later tests.
            MessageStream.removeMessage(message);
        }
        // the next poll drops it again
        assertTrue(Host.runUntil(() -> titles(list.getAdapter()).size() == 13, 15000));
    }

    @Test
    public void feedsWithoutGroupsOrContentListNothingAndAnRssImageWithoutTitleGivesNoDescription() throws Exception {
        // Original feed bytes, served again in finally.
        byte[] feed = Files.readAllBytes(new File("stubs/server/data" + FEED).toPath());
        try {
            // An empty object has no groups: the adapter is set but lists nothing.
            Host.server().serve(FEED, "application/json", "{}".getBytes());
            Utils.saveBoolean("isLoggedIn", true);
            Host.launch();
            Host.run(2000);
            HomeActivity home = (HomeActivity) Host.follow();
            ListView list = list(home);
            // Waits for the adapter rather than a row count, since zero rows is also the state
            // before loading.
            assertTrue(Host.runUntil(() -> list.getAdapter() != null, 10000));
            assertEquals(0, titles(list.getAdapter()).size());
            SwipeRefreshLayout.OnRefreshListener pull =
                    (SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
            // a group without content fails the parse: the list stays
            Host.server().serve(FEED, "application/json", "{\"groups\": [{\"title\": \"Ads\"}]}".getBytes());
            pull.onRefresh();
            // No change can be awaited after a failed parse, so the refresh is simply given two
            // seconds.
            Host.run(2000);
            assertEquals(0, titles(list.getAdapter()).size());

            // One Rss item whose summary is only an img tag: its src becomes the card image, and
            // the card's description text is empty.
            Host.server().serve(FEED, "application/json", ("{\"groups\": [{\"content\": [{\"type\": \"Rss\", \"id\": \"rss-9\", "
                    + "\"title\": \"Photo\", \"summary\": \"<img src=\\\"http://127.0.0.1:18765/images/rss.png\\\">\"}]}]}").getBytes());
            pull.onRefresh();
            assertTrue(Host.runUntil(() -> titles(list.getAdapter()).size() == 1, 10000));
            CardFeed card = (CardFeed) list.getAdapter().getItem(0);
            assertEquals("http://127.0.0.1:18765/images/rss.png", card.getImageURL());
            assertEquals("", card.getDescriptionText());
        } finally {
            // Puts the stored feed back even when an assertion fails.
            Host.server().serve(FEED, "application/json", feed);
        }
    }

    /** Logged in, the splash opens Home; the host keeps its controller to pause and resume it. */
    private static ActivityController<HomeActivity> home() {
        Utils.saveBoolean("isLoggedIn", true);
        Host.launch();
        Host.run(2000);
        // This is the splash's request for Home; building it with that intent through Robolectric
        // keeps a controller for lifecycle steps.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, next).setup();
        ListView list = list(controller.get());
        // Fails after 10 seconds if the feed never fills the list.
        assertTrue(Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 13, 10000));
        return controller;
    }

    private static ListView list(HomeActivity home) {
        return home.findViewById(R.id.home_list);
    }

    private static int fetches() {
        // Counts every recorded request for the feed path, the launch one included, so callers
        // compare against a baseline.
        return (int) Host.server().requests().stream().filter(FEED::equals).count();
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** Header texts of the list's items (the list's footer excluded). */
    private static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item != null) {
                // Null items are skipped; any item that is not a CardFeed is taken as a
                // TwitterFeedGroup, and another type would throw ClassCastException.
                titles.add(item instanceof CardFeed ? ((CardFeed) item).getHeaderText() : ((TwitterFeedGroup) item).getTitle());
            }
        }
        return titles;
    }
}
