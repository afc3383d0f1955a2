package com.meldatia.sahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meldatia.sahara.activity.ImageDetailActivity;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.database.DatabaseClient;
import com.meldatia.sahara.fragments.HomeFragment;
import com.meldatia.sahara.model.twitter.TweetBox;
import com.meldatia.sahara.model.twitter.TwitterFeedGroup;
import com.meldatia.sahara.util.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The feed's Twitter group ("@saharanews", "#sahara", list saharanews/lists/desk) in the home
 * rotator and on the detail screen, on the stand-in server. The steps here serve TwitterAccountTest too.
 */
@RunWith(HostRunner.class)
public class TwitterTest {

    @BeforeClass
    public static void serve() {
        Host.server();
    }

    @Before
    public void loggedIn() {
        Utils.saveBoolean("isLoggedIn", true);
        // the rotator's tweets are cached in a static map by list position
        SaharaConstants.tweetsByPosition.clear();
    }

    @Test
    public void rotatorPagesTheGroupsTweetsNewestFirst() {
        AppCompatActivity home = home();
        List<String> texts = new ArrayList<>();
        int withImage = -1;
        for (int i = 0; i < rotator(home).getAdapter().getCount(); i++) {
            TweetBox tweet = page(home, i).getArguments().getParcelable("tweet_box");
            texts.add(tweet.getText());
            withImage = tweet.getTweetImageUrl() != null ? i : withImage;
        }
        assertNewestFirst(texts, "sahara");
        assertEquals(new HashSet<>(texts), saved(home));

        Fragment page = page(home, withImage);
        rotator(home).setCurrentItem(withImage, false);
        TextView content = page.getView().findViewById(R.id.textViewContent);
        // a tap on the hashtag, as LinkMovementMethod hands it to the span
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        assertNull(Host.follow());
        assertEquals("https://twitter.com/hashtag/sahara", Host.lastIntent.getDataString());
        page.getView().findViewById(R.id.imageViewMain).performClick();
        assertEquals(ImageDetailActivity.class, Host.follow().getClass());
        assertEquals(Collections.singletonList("http://127.0.0.1:18765/images/tweet_storm.png"),
                Host.lastIntent.getSerializableExtra("GALLERY_IMAGES_LIST"));
    }

    @Test
    public void rotatorAdvancesAndWrapsAfterTheLastTweet() {
        AppCompatActivity home = home();
        // Home's in-app poll rebuilds the list every 15 s; the rotator scrolled into view advances
        // once rebuilt (the scroll stops the first one's timer)
        ViewPager first = rotator(home);
        assertTrue(Host.runUntil(() -> rotator(home) != null && rotator(home) != first
                && !SaharaConstants.tweetsByPosition.isEmpty(), 15000));
        Host.run(300);
        ViewPager pager = rotator(home);
        assertTrue(inRealTime(() -> pager.getCurrentItem() == 1, 9000));
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last);
        assertTrue(inRealTime(() -> pager.getCurrentItem() == 0, 6000));
    }

    @Test
    public void rotatorRestartedWhileRunningStopsAtTheNextStop() throws InterruptedException {
        home();
        Set<Thread> before = timers();
        HomeFragment.mTwitterRotatorStop.startTwitterRotate();
        HomeFragment.mTwitterRotatorStop.startTwitterRotate();
        HomeFragment.mTwitterRotatorStop.closeTwitterRotate();
        Thread.sleep(500);
        Set<Thread> left = timers();
        left.removeAll(before);
        assertEquals(Collections.emptySet(), left);
    }

    /** The live threads of java.util.Timer, which the rotator's auto-advance runs on. */
    private static Set<Thread> timers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void detailScreenListsTheStoredGroupNewestFirstWithComposeOnlyThere() {
        AppCompatActivity home = home();
        View compose = home.getSupportActionBar().getCustomView().findViewById(R.id.twitter_compose_button);
        assertEquals(View.GONE, compose.getVisibility());
        List<String> rows = rows(detail(home));
        // the tweets the rotator stored, each once and newest first
        assertEquals(Host.server().tweets().stream().map(t -> t.optString("text")).filter(rows::contains)
                .collect(Collectors.toList()), rows);
        assertEquals(saved(home), new HashSet<>(rows));
        assertEquals(View.VISIBLE, compose.getVisibility());
        home.onBackPressed();
        Host.run(300);
        assertEquals(View.GONE, compose.getVisibility());
    }

    /** Launches to Home and scrolls the feed until the rotator shows the group's fetched tweets. */
    static AppCompatActivity home() {
        Host.launch();
        Host.run(2000);
        AppCompatActivity home = (AppCompatActivity) Host.follow();
        ListView feed = home.findViewById(R.id.home_list);
        assertTrue(Host.runUntil(() -> feed.getAdapter() != null, 10000));
        // scrolled again when a feed refresh puts the list back on top
        assertTrue(Host.runUntil(() -> {
            for (int i = 0; i < feed.getAdapter().getCount(); i++) {
                if (feed.getAdapter().getItem(i) instanceof TwitterFeedGroup
                        && (i < feed.getFirstVisiblePosition() || i > feed.getLastVisiblePosition())) {
                    feed.setSelection(i);
                }
            }
            return rotator(home) != null && rotator(home).getAdapter() != null
                    && !SaharaConstants.tweetsByPosition.isEmpty();
        }, 15000));
        // the fetched tweets replace the stored ones at the next layout
        Host.run(300);
        return home;
    }

    /** The texts of the group's tweets in the database. */
    private static Set<String> saved(Activity home) {
        Set<String> saved = new HashSet<>();
        try (Cursor c = DatabaseClient.getInstance(home).getAppDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT text FROM tweet_box WHERE group_id = ?", new Object[]{"Sahara on Twitter"})) {
            while (c.moveToNext()) {
                saved.add(c.getString(0));
            }
        }
        return saved;
    }

    private static ViewPager rotator(Activity home) {
        return home.findViewById(R.id.twitterPager);
    }

    private static Fragment page(Activity home, int i) {
        return ((FragmentStatePagerAdapter) rotator(home).getAdapter()).getItem(i);
    }

    /** Taps the name on the rotator's page and waits for the detail screen's list. */
    static ListView detail(Activity home) {
        page(home, rotator(home).getCurrentItem()).getView().findViewById(R.id.textViewName).performClick();
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.eventList) != null
                && ((ListView) home.findViewById(R.id.eventList)).getAdapter() != null, 15000));
        Host.run(300);
        return home.findViewById(R.id.eventList);
    }

    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tweetTextView)).getText().toString());
        }
        return texts;
    }

    /** The texts are the server's tweets of the group's timeline, search and list, newest first. */
    static void assertNewestFirst(List<String> texts, String search) {
        List<JSONObject> all = Host.server().tweets();
        Map<String, Long> at = new HashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        for (JSONObject t : all) {
            at.put(t.optString("text"), format.parse(t.optString("created_at"), new ParsePosition(0)).getTime());
        }
        List<String> newestFirst = new ArrayList<>(texts);
        newestFirst.sort(Comparator.comparing(at::get, Comparator.reverseOrder()));
        assertEquals(newestFirst, texts);
        Predicate<JSONObject> found = t -> t.optString("text").toLowerCase(Locale.ROOT).contains(search);
        List<String> group = Stream.of(by("saharanews"), found, by("saharaweather").or(by("saharareader")))
                .flatMap(p -> all.stream().filter(p)).map(t -> t.optString("text")).sorted().collect(Collectors.toList());
        List<String> sorted = new ArrayList<>(texts);
        Collections.sort(sorted);
        assertEquals(group, sorted);
    }

    private static Predicate<JSONObject> by(String user) {
        return t -> user.equals(t.optJSONObject("user").optString("screen_name"));
    }

    /**
     * Runs what falls due on the main looper while real time passes, the clock standing still: the
     * rotator's Timer counts real time, and Host.runUntil's clock, which runs ahead of it, would let
     * Home's 15-second poll rebuild the rotator first.
     */
    private static boolean inRealTime(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
