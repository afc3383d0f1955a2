/*
 * Drives Home's feed and its in-app web view through the host and checks where each link ends up.
 * A link can become a view intent that no activity of this app takes (store or browser), a dial
 * intent or mail chooser, a document-viewer page loaded in the same web view, or a switch of
 * Home's fragment. Each test builds its own logged-in Home through home() or weather(). started()
 * takes the next asked-for intent through Host.follow. screen() names the fragment in
 * fragment_holder together with the action bar title.
 */
package com.meldatia.sahara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

/** Card taps route links by kind; the in-app web view's controls and its link routing. */
@RunWith(HostRunner.class)
public class LinksTest {

    @BeforeClass
    public static void serve() {
        Host.server();
    }

    @Test
    public void cardTapsRouteStoreLinksToTheStoreWebLinksToTheBrowserAndSchemesToTheirScreen() {
        HomeActivity home = home();
        row(home, 6).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.meldatia.sierra.weather", started());
        row(home, 0).findViewById(R.id.read_more).performClick();
        assertEquals("http://127.0.0.1:18765/pages/story.html", started());
        // "sahara://Weather"
        row(home, 5).findViewById(R.id.thumb).performClick();
        // The scheme link swaps Home's fragment through the main looper, so time has to pass
        // before screen() can see the new fragment.
        Host.run(500);
        assertEquals("WebViewFragment Weather", screen(home));
    }

    @Test
    public void webViewLoadsItsPageOverHttpsWithBackForwardRefreshAndShare() {
        HomeActivity home = weather();
        WebView web = home.findViewById(R.id.webViewSierra);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://127.0.0.1:18765/pages/weather.html", shadow.getLastLoadedUrl());
        View back = home.findViewById(R.id.browser_back_button);
        View forward = home.findViewById(R.id.browser_forward_button);
        // On a first load the history is empty, so both navigation buttons start disabled.
        assertFalse(back.isEnabled() || forward.isEnabled());

        // the user follows a link: the web view loads it, keeps it in its history and calls its client
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        // Fires the client's callbacks for a successful load of the first page, as a real web view
        // would before the user can tap anything on it.
        shadow.performSuccessfulPageLoadClientCallbacks();
        String story = "http://127.0.0.1:18765/pages/story.html";
        // A true result means the client handled the link itself, and the next assert shows that
        // it loaded the story into this same web view rather than handing it out.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, tap(story)));
        assertEquals(story, shadow.getLastLoadedUrl());
        // With two history entries a step back is possible. After the 200 ms run the back button
        // turns on, and forward stays off because nothing lies ahead.
        shadow.pushEntryToHistory(story);
        Host.run(200);
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());

        home.findViewById(R.id.share_button).performClick();
        // Share goes through a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT; its text must be the page now shown, the story.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(story, share.getStringExtra(Intent.EXTRA_TEXT));

        back.performClick();
        forward.performClick();
        home.findViewById(R.id.browser_refresh_button).performClick();
        // The shadow only counts these calls, and each button must reach the web view exactly
        // once.
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());
        assertEquals(1, shadow.getReloadInvocations());

        // typing in the page's form (a key's down and up, as the web view reports them) stays on the page
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        // Home's key listener is read from View's private listener info because View offers no
        // getter for it. A down and an up of a plain letter must leave Home unfinished and showing
        // the same fragment.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            keys.onKey(web, KeyEvent.KEYCODE_A, new KeyEvent(action, KeyEvent.KEYCODE_A));
        }
        Host.run(300);
        assertFalse(home.isFinishing());
        assertEquals("WebViewFragment Weather", screen(home));
    }

    @Test
    public void webViewRoutesTelMailtoStorePdfAndSchemeLinks() {
        HomeActivity home = weather();
        WebView web = home.findViewById(R.id.webViewSierra);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A tel link is consumed by the client and becomes a dial intent carrying the same URI, so
        // nothing is placed without the user.
        assertTrue(client.shouldOverrideUrlLoading(web, tap("tel:5551234")));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        // A mailto link is split up: the address goes into the EXTRA_EMAIL array, and the subject
        // and body query values go into their own extras. All of it is wrapped in a chooser, hence
        // the EXTRA_INTENT read.
        assertTrue(client.shouldOverrideUrlLoading(web, tap("mailto:desk@sahara.example?subject=Tip&body=Hello")));
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"desk@sahara.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Tip", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Both forms of the store link, the market scheme and the web address, leave the app as
        // view intents with their link unchanged.
        for (String store : new String[] {"market://details?id=com.meldatia.sierra.weather",
                "https://play.google.com/store/apps/details?id=com.meldatia.sierra.weather"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, tap(store)));
            assertEquals(store, started());
        }

        // A PDF link is not handed out. The web view instead loads an online document viewer, with
        // the PDF's address percent-encoded as its url parameter.
        assertTrue(client.shouldOverrideUrlLoading(web, tap("http://127.0.0.1:18765/pages/report.pdf")));
        String viewer = "https://docs.google.com/gview?embedded=true&url=http%3A%2F%2F127.0.0.1%3A18765%2Fpages%2Freport.pdf";
        assertEquals(viewer, shadowOf(web).getLastLoadedUrl());

        // the scheme opens its screen and is not loaded into the web view
        assertTrue(client.shouldOverrideUrlLoading(web, tap("sahara://Traffic")));
        // The last loaded URL is still the viewer, so the scheme link never reached the web view.
        assertEquals(viewer, shadowOf(web).getLastLoadedUrl());
        Host.run(500);
        assertEquals("WSIMapFragment Traffic", screen(home));
    }

    /** Logged in, the splash opens Home with its feed. */
    private static HomeActivity home() {
        // With the stored login flag set, the splash asks for Home instead of the login screen.
        Utils.saveBoolean("isLoggedIn", true);
        Host.launch();
        // The splash waits before it asks for Home, so 2 s of looper time pass before follow() can
        // find that intent.
        Host.run(2000);
        HomeActivity home = (HomeActivity) Host.follow();
        ListView list = home.findViewById(R.id.home_list);
        // Waits until the adapter holds more than 13 rows, so every row position the tests use
        // exists.
        assertTrue(Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 13, 10000));
        // Drains the started-activity queue, so that started() and the share and mail checks see
        // only the intents caused by the test's own taps.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what Home asked for at its start (the location permission)
        }
        return home;
    }

    /** Home, then the menu's WebView item. */
    private static HomeActivity weather() {
        HomeActivity home = home();
        // The menu icon sits in the action bar's custom view, not in the activity layout.
        home.getSupportActionBar().getCustomView().findViewById(R.id.menu_icon).performClick();
        Host.run(300);
        ListView menu = home.findViewById(R.id.menu_list_view);
        // Position 1 of the menu list is the entry that opens the web view fragment, as the
        // following assert confirms.
        menu.performItemClick(menu.getChildAt(1), 1, 0);
        Host.run(500);
        assertEquals("WebViewFragment Weather", screen(home));
        return home;
    }

    /** The feed's row at this position, scrolled into view. */
    private static View row(HomeActivity home, int position) {
        ListView list = home.findViewById(R.id.home_list);
        list.setSelection(position);
        Host.run(300);
        // A ListView only has children for its visible rows, so the index is the position minus
        // the first visible position. For example, with position 6 and first visible row 4, this
        // picks child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The link of the activity last asked for, which no activity of this app takes. */
    private static String started() {
        // follow() returns null when no activity of this app resolves the intent, and it leaves
        // that intent in Host.lastIntent.
        assertEquals(null, Host.follow());
        assertEquals(Intent.ACTION_VIEW, Host.lastIntent.getAction());
        return Host.lastIntent.getDataString();
    }

    private static String screen(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_holder).getClass().getSimpleName() + " "
                + ((TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.txt_title)).getText();
    }

    /** A main-frame link tap, as the web view reports it to its client. */
    private static WebResourceRequest tap(String url) {
        // The request describes a user's tap on the main frame: not a redirect, with a gesture, a
        // GET with no headers. The client's checks on these fields then treat it as a link tap.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
