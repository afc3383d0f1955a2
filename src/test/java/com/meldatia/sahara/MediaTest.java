/*
 * Drives the app's media screens from the logged-in home feed. Each test opens Home, finds a card
 * row by its header text, taps it, and checks which player or gallery screen starts and what it
 * shows. Video screens are built from the started intent through an ActivityController, so the
 * test can finish and destroy them itself. The static list holds the feed of the latest Home.
 * PlayKit analytics are read back from the tracker's hit list, sliced from a count taken before
 * the action, and the main looper's clock is advanced to fire timed player and controls work.
 */
package com.meldatia.sahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.JsonObject;
import com.kaltura.playkit.PlayKitManager;
import com.meldatia.sahara.activity.ImageDetailActivity;
import com.meldatia.sahara.activity.MetVideoPlayerActivity;
import com.meldatia.sahara.activity.Mp4PlayerActivity;
import com.meldatia.sahara.activity.VideoContainerActivity;
import com.meldatia.sahara.customviews.GalleryPageIndicatorView;
import com.meldatia.sahara.fragments.FragmentVideo;
import com.meldatia.sahara.fragments.ImageDetailFragment;
import com.meldatia.sahara.fragments.PlayKitFragment;
import com.meldatia.sahara.model.reach.CardFeed;
import com.meldatia.sahara.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Video (Kaltura, .mp4, VideoContainerActivity) and gallery, from the home feed's cards. */
@RunWith(HostRunner.class)
public class MediaTest {

    /**
     * Labels start with @ because videoEvents puts @ before each logged label before comparing.
     * "playerPlay" + STORM then reads as action@label, the form videoEvents returns.
     */
    private static final String STORM = "@Storm clean-up in pictures|1_sahara01";
    private static final String LIVE = "@Sahara News Live|1_saharalive";
    /**
     * Set by home and read by row, so row works only after home has run in the same test.
     */
    private static ListView list;

    @BeforeClass
    public static void serve() {
        Host.server();
    }

    private static void home() {
        // Saved before launch, so the app starts in the logged-in state.
        Utils.saveBoolean("isLoggedIn", true);
        Host.launch();
        Host.run(2000);
        list = Host.follow().findViewById(R.id.home_list);
        // Waits up to 10000 for the adapter to exist and hold more than five items, so row
        // searches a filled feed. A timeout fails the test here.
        assertTrue(Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5, 10000));
    }

    /** Scrolls the feed to the card with this title and returns its row. */
    private static View row(String title) {
        // Walks adapter positions, not child views, because rows off screen have no view until the
        // list scrolls to them.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CardFeed && title.equals(((CardFeed) item).getHeaderText())) {
                list.setSelection(i);
                Host.run(300);
                // Child indices count from the first visible row: with the card at position 7 and
                // row 5 first on screen, the row is child 2.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // No card has this header text, so the test fails with the title as the message.
        throw new AssertionError(title);
    }

    /**
     * Host step: taps the card's thumbnail and starts the activity asked for with its controller kept,
     * so that once finished it can be destroyed as the system would (Host.follow leaves it alive).
     */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> openVideo(String title) throws Exception {
        row(title).findViewById(R.id.thumb).performClick();
        // Takes the intent the thumbnail's click started out of the shadow application's queue.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class comes from the intent's component name. setup takes it through create, start
        // and resume with that intent delivered.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()),
                next).setup();
    }

    private static void back(ActivityController<? extends Activity> video) {
        // The click must finish the activity. The controller then runs pause, stop and destroy,
        // which Robolectric does not run for a finished activity on its own.
        video.get().findViewById(R.id.back_button).performClick();
        assertTrue(video.get().isFinishing());
        video.pause().stop().destroy();
    }

    private static List<Map<String, String>> hits() {
        // Each hit is a map, read by its category, label and action keys in videoEvents.
        return GoogleAnalytics.getInstance(null).newTracker("UA-0000000-1").getHits();
    }

    /** The video events of this @label logged since hit number from, as action@label. */
    private static List<String> videoEvents(int from, String label) {
        List<String> out = new ArrayList<>();
        // Both hits() calls must see the same list for the sublist bounds to hold, and from must
        // not exceed its size.
        for (Map<String, String> hit : hits().subList(from, hits().size())) {
            // Skips hits of other categories and other videos, so events from other screens don't
            // disturb the comparison.
            if ("PlayKit Video Event".equals(hit.get("category")) && label.equals("@" + hit.get("label"))) {
                out.add(hit.get("action") + "@" + hit.get("label"));
            }
        }
        return out;
    }

    private static void clock(int seconds) {
        // Advances the main looper's clock by this many seconds, running each delayed task due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void kalturaCardPlaysInPlayKitWithControlsAndBackReleasesThePlayer() throws Exception {
        home();
        // Counted before opening, so only this session's events are compared.
        int from = hits().size();
        ActivityController<? extends Activity> controller = openVideo("Storm clean-up in pictures");
        Activity video = controller.get();
        assertEquals(MetVideoPlayerActivity.class, video.getClass());
        // The description is also the failure message, so a mismatch prints the whole screen.
        assertTrue(Host.describe(video), Host.describe(video).contains("\"Back\" \"Sahara Live\""));
        Fragment fragment = ((FragmentActivity) video).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment instanceof PlayKitFragment);
        // the player's view is in the layout; it can play, so thumbnail and spinner are gone
        assertEquals(1, ((ViewGroup) video.findViewById(R.id.kalturaVideoLayout)).getChildCount());
        assertEquals(View.INVISIBLE, video.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.INVISIBLE, video.findViewById(R.id.videoThumb).getVisibility());
        // The IMA plugin config of the last player built holds the ad tag URL on the local test
        // server.
        assertEquals("http://127.0.0.1:18765/ads/1000sahara/", ((JsonObject) PlayKitManager.getLastPluginConfigs()
                .getPluginConfig("IMA")).get("adTagURL").getAsString());
        // the play/pause button drives the player
        View playPause = ((ViewGroup) video.findViewById(R.id.playerControls)).getChildAt(0);
        // The player starts on open, giving the first play. The two taps then add a pause and a
        // play, and the back press below adds the final pause.
        playPause.performClick();
        playPause.performClick();
        // back releases the player at once, before the system pauses the finished activity
        video.findViewById(R.id.back_button).performClick();
        assertTrue(video.isFinishing());
        List<String> events = Arrays.asList("playerPlay" + STORM, "playerPause" + STORM, "playerPlay" + STORM,
                "playerPause" + STORM);
        // Checked before destroy, so the last pause must come from the back button, not from the
        // activity's pause.
        assertEquals(events, videoEvents(from, STORM));
        controller.pause().stop().destroy();
        // Ninety seconds pass after destroy. Any timer the released player left behind would log
        // more events here and break the second comparison.
        clock(90);
        assertEquals(events, videoEvents(from, STORM));
    }

    @Test
    public void playKitLogsEachQuarterWatchedAndTheEndOnce() throws Exception {
        home();
        // a closed player logs nothing more
        back(openVideo("Sahara News Live"));
        // Taken after the first session is closed, so a player still running from it would add
        // events to the comparison below.
        int from = hits().size();
        ActivityController<? extends Activity> controller = openVideo("Sahara News Live");
        Activity live = controller.get();
        // a tap on the video shows the controls for 4 s
        View controls = live.findViewById(R.id.playerControls);
        live.findViewById(R.id.kalturaLayout).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Five seconds passes the four that the controls stay shown.
        clock(5);
        assertEquals(View.GONE, controls.getVisibility());
        // Over sixty seconds the stream must log its play, each quarter and its end exactly once,
        // in this order.
        clock(60);
        assertEquals(Arrays.asList("playerPlay" + LIVE, "25_pct_watched" + LIVE, "50_pct_watched" + LIVE,
                "75_pct_watched" + LIVE, "playerPlayEnd" + LIVE), videoEvents(from, LIVE));
        back(controller);
    }

    @Test
    public void mp4CardPlaysItsUrlInMp4PlayerUntilCompletion() throws Exception {
        home();
        // This card's thumbnail starts Mp4PlayerActivity, not the PlayKit player.
        Activity player = openVideo("Harbour tour").get();
        assertEquals(Mp4PlayerActivity.class, player.getClass());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView2));
        assertEquals("https://video.sahara.example/clips/harbour-tour.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Calls the completion listener directly, as the end of playback would, and the activity
        // must finish in reply.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoContainerPlaysTheUrlExtraInFragmentVideo() {
        String url = "http://127.0.0.1:18765/videos/clip.mp4";
        // Started directly with the url extra, without going through the feed.
        Activity container = Host.start(new Intent(RuntimeEnvironment.getApplication(), VideoContainerActivity.class)
                .putExtra("url", url));
        Host.run(500);
        Fragment fragment = ((FragmentActivity) container).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        assertTrue(fragment instanceof FragmentVideo);
        ShadowVideoView video = shadowOf((VideoView) container.findViewById(R.id.fragment_video_view));
        assertEquals(url, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Back on the container finishes it.
        container.onBackPressed();
        assertTrue(container.isFinishing());
    }

    @Test
    public void galleryRowPagesOpenImageDetailAtTheTappedImage() {
        home();
        View row = row("Winter lights");
        // The pager is the second child of the gallery title's parent, with one page per image.
        ViewPager pager = (ViewPager) ((ViewGroup) row.findViewById(R.id.title_gallery).getParent()).getChildAt(1);
        assertEquals(3, pager.getAdapter().getCount());
        // one dot per page
        View dots = ((ViewGroup) row.findViewById(R.id.indicator_container)).getChildAt(0);
        assertTrue(dots instanceof GalleryPageIndicatorView);
        // Each dot is a tenth of 200 dp in pixels: if that is 300 px, each dot is 30 and the
        // indicator is 3 × 30 = 90 px wide.
        assertEquals(3 * (Utils.convertDptoPixel(row.getContext(), 200) / 10), dots.getLayoutParams().width);
        // Moves to page 1 so its fragment has a view to tap.
        pager.setCurrentItem(1);
        Host.run(300);
        ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.slider_image).performClick();
        Activity detail = Host.follow();
        assertEquals(ImageDetailActivity.class, detail.getClass());
        List<String> images = Arrays.asList("http://127.0.0.1:18765/images/gallery1.png",
                "http://127.0.0.1:18765/images/gallery2.png", "http://127.0.0.1:18765/images/gallery3.png");
        // The intent carries all three gallery URLs in page order.
        assertEquals(images, Host.lastIntent.getSerializableExtra("GALLERY_IMAGES_LIST"));
        ViewPager detailPager = detail.findViewById(R.id.pager);
        assertEquals(3, detailPager.getAdapter().getCount());
        // The detail pager opens at index 1, the page that was tapped.
        assertEquals(1, detailPager.getCurrentItem());
        assertTrue(((FragmentActivity) detail).getSupportFragmentManager().getFragments().get(0) instanceof ImageDetailFragment);
        // the page in view shows the tapped image
        View shown = null;
        // ViewPager lays its pages side by side and scrolls to the current one, and child order
        // need not follow page order. So the shown page is the child whose left edge equals the
        // scroll offset.
        for (int i = 0; i < detailPager.getChildCount(); i++) {
            if (detailPager.getChildAt(i).getLeft() == detailPager.getScrollX()) {
                shown = detailPager.getChildAt(i);
            }
        }
        // If no child lines up, shown stays null and this line fails.
        NetworkImageView image = shown.findViewById(R.id.imageView);
        assertEquals(images.get(1), image.getImageURL());
        // Done finishes the detail screen.
        detail.findViewById(R.id.button_done).performClick();
        assertTrue(detail.isFinishing());
    }
}
