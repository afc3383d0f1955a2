package com.meldatia.sahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.util.Utils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Banner and interstitial requests with the section's ad tag or the config's AD_TAG, no-fill
 * handling, the menu hiding the ads. Screens and events reach the configured tracker.
 * comScore is not tested: its core is native (Android-only libcomScore.so), so on the host every call
 * is swallowed and its Configuration shows no clients whether or not the app started it.
 */
@RunWith(HostRunner.class)
public class AdsAnalyticsTest {

    private static final Path REMOTE = Path.of("stubs/server/data/config/remote.json");

    @BeforeClass
    public static void serve() {
        Host.server();
    }

    @Test
    public void homeAndMenuPicksRequestAdsWithTheSectionTagOrTheConfigTag() throws Exception {
        withAdTags("/1000/sahara/app", "/1000/sahara/settings", () -> {
            List<String> asked = InterstitialAd.getRequested();
            int before = asked.size();
            Activity home = home();
            ViewGroup holder = home.findViewById(R.id.ad_holder_layout);
            // start: the first section's own tag; the no-fill answer drops the holder's padding
            assertEquals(List.of("/1000/sahara/home"), asked.subList(before, asked.size()));
            assertEquals("/1000/sahara/home", ((AdManagerAdView) holder.getChildAt(0)).getAdUnitId());
            assertEquals(View.VISIBLE, holder.getVisibility());
            assertEquals(0, home.findViewById(R.id.fragment_holder).getPaddingBottom());
            assertTrue(Host.runUntil(() -> "/1000/sahara/app".equals(SaharaConfiguration.getInstance().getAD_UNIT_ID()), 10000));

            ListView menu = menu(home);
            assertEquals(View.INVISIBLE, holder.getVisibility());
            assertEquals(View.GONE, holder.getChildAt(0).getVisibility());
            click(menu, 1); // Weather: no tag of its own
            assertEquals("/1000/sahara/app", ((AdManagerAdView) holder.getChildAt(0)).getAdUnitId());
            click(menu(home), 4); // Settings: its own tag
            assertEquals(List.of("/1000/sahara/home", "/1000/sahara/app", "/1000/sahara/settings"),
                    asked.subList(before, asked.size()));
            assertEquals(1, holder.getChildCount());
            assertEquals("/1000/sahara/settings", ((AdManagerAdView) holder.getChildAt(0)).getAdUnitId());
            assertEquals(View.VISIBLE, holder.getVisibility());
            // back to Home: its banner replaces the last one
            home.onBackPressed();
            Host.run(1000);
            assertEquals(1, holder.getChildCount());
            assertEquals("/1000/sahara/home", ((AdManagerAdView) holder.getChildAt(0)).getAdUnitId());
        });
    }

    @Test
    public void noTagAnywhereMakesNoAdView() throws Exception {
        withAdTags("", "", () -> {
            Activity home = home();
            assertTrue(Host.runUntil(() -> "".equals(SaharaConfiguration.getInstance().getAD_UNIT_ID()), 10000));
            ViewGroup holder = home.findViewById(R.id.ad_holder_layout);
            int views = holder.getChildCount();
            int asked = InterstitialAd.getRequested().size();
            click(menu(home), 1); // Weather: no tag, and none in the config
            assertEquals("Weather", ((TextView) home.findViewById(R.id.txt_title)).getText().toString());
            assertEquals(views, holder.getChildCount());
            assertEquals(asked, InterstitialAd.getRequested().size());
        });
    }

    @Test
    public void screensAndEventsReachTheConfiguredTracker() {
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication())
                .newTracker("UA-0000000-1").getHits();
        int before = hits.size();
        click(menu(home()), 1);
        List<String> seen = new ArrayList<>();
        for (Map<String, String> hit : hits.subList(before, hits.size())) {
            seen.add(hit.get("type").equals("event") ? hit.get("category") + "/" + hit.get("action") : "screen " + hit.get("screen"));
        }
        assertEquals(List.of("screen Sahara Live", "View/Home", "View/Menu", "screen Weather"), seen);
    }

    /** Logs in, launches, and follows the splash to Home once the remote config has arrived. */
    private static Activity home() {
        Utils.saveBoolean("isLoggedIn", true);
        Host.launch();
        assertTrue(Host.runUntil(() -> "Sahara Live".equals(SaharaConfiguration.getInstance().getHOME_TITLE()), 10000));
        Host.run(2000);
        Activity home = Host.follow();
        Host.run(1000);
        return home;
    }

    private static ListView menu(Activity home) {
        home.findViewById(R.id.menu_icon).performClick();
        Host.run(500);
        return home.findViewById(R.id.menu_list_view);
    }

    private static void click(ListView menu, int position) {
        menu.performItemClick(menu.getChildAt(position), position, position);
        Host.run(1000);
    }

    /** Serves the remote config with the bundled SERVICES under this AD_TAG and this Settings tag, then the file again. */
    private static void withAdTags(String adTag, String settingsTag, Runnable run) throws Exception {
        byte[] original = Files.readAllBytes(REMOTE);
        JSONObject config = new JSONObject(new String(original, UTF_8));
        config.put("SERVICES", new JSONObject(Files.readString(Path.of("src/main/assets/config.json")))
                .getJSONObject("SERVICES").put("AD_TAG", adTag));
        config.getJSONArray("MENU").getJSONObject(4).put("AD_TAG", settingsTag);
        try {
            Host.server().serve("/config/remote.json", "application/json", config.toString().getBytes(UTF_8));
            run.run();
        } finally {
            Host.server().serve("/config/remote.json", "application/json", original);
        }
    }
}
