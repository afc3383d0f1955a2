/*
 * Covers Twitter sign-in through TwitterLoginActivity's WebView, the compose button, and the
 * retweet, favourite and reply buttons of the detail list. TwitterTest's helpers are used to reach
 * Home and its list. Sign-in is completed by fetching the login page's authorize URL without
 * following redirects, then handing the Location callback to the WebView client. Tests that post
 * store a token and secret straight into shared preferences, then check the effect through the
 * server's tweet list, whose first entry is the latest post.
 */
package com.meldatia.sahara;

import static com.meldatia.sahara.TwitterTest.assertNewestFirst;
import static com.meldatia.sahara.TwitterTest.detail;
import static com.meldatia.sahara.TwitterTest.home;
import static com.meldatia.sahara.TwitterTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meldatia.sahara.activity.TwitterLoginActivity;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.util.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Twitter sign-in (OAuth through the login WebView), compose and the detail list's tweet actions. */
@RunWith(HostRunner.class)
public class TwitterAccountTest {

    @BeforeClass
    public static void serve() {
        Host.server();
    }

    @Before
    public void loggedIn() {
        // Each test starts logged into the app; tweetsByPosition is static, so it is cleared to
        // keep an earlier test's rows out.
        Utils.saveBoolean("isLoggedIn", true);
        SaharaConstants.tweetsByPosition.clear();
    }

    @Test
    public void signInFromADetailActionStoresTheTokenAndRefreshesTheDetail() throws Exception {
        AppCompatActivity home = home();
        ListView list = detail(home);
        // Favouriting while not signed in to Twitter starts the login activity for a result with
        // request code 1111.
        list.getChildAt(0).findViewById(R.id.favButton).performClick();
        assertEquals(1111, shadowOf(home).getNextStartedActivityForResult().requestCode);
        Activity login = Host.follow();
        // The intent that started login is kept so the result can be matched back to it.
        Intent request = Host.lastIntent;
        authorize(login, null);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // A token is stored now, as seen from Home's context.
        assertTrue(TwitterLoginActivity.isActive(home));
        // the result goes back to Home as the system would deliver it
        shadowOf(home).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // the detail is rebuilt and fetched through twitter4j (whose search keeps the '#')
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.eventList) != list
                && ((ListView) home.findViewById(R.id.eventList)).getAdapter() != null, 15000));
        // The rebuilt list must hold #sahara results, newest first.
        assertNewestFirst(rows(home.findViewById(R.id.eventList)), "#sahara");
    }

    @Test
    public void signInWithARefusedVerifierStoresNoToken() throws Exception {
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), TwitterLoginActivity.class));
        // A replaced verifier is refused: login cancels with a cant_connect toast and no token is
        // stored.
        authorize(login, "forged");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals(login.getString(R.string.cant_connect), ShadowToast.getTextOfLatestToast());
        assertFalse(TwitterLoginActivity.isActive(login));
    }

    @Test
    public void composePostsTheTextAndRefusesEmptyTextOrNoNetwork() {
        signedInToTwitter();
        AppCompatActivity home = home();
        detail(home);
        // The compose button sits in the action bar's custom view, not in the detail list.
        View compose = home.getSupportActionBar().getCustomView().findViewById(R.id.twitter_compose_button);
        // nanoTime keeps the text unique, so the server's first tweet can be matched to this post.
        String text = "Compose test " + System.nanoTime();
        dialog(compose, text);
        assertTrue(Host.runUntil(() -> text.equals(Host.server().tweets().get(0).optString("text")), 10000));
        int count = Host.server().tweets().size();
        // Empty text is refused with a toast before anything is sent.
        dialog(compose, "");
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tap itself is refused; after a second, the unchanged count
        // shows nothing was posted.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        compose.performClick();
        assertEquals(home.getString(R.string.cant_connect), ShadowToast.getTextOfLatestToast());
        Host.run(1000);
        assertEquals(count, Host.server().tweets().size());
    }

    @Test
    public void tweetActionsChangeTheServersTweets() throws Exception {
        signedInToTwitter();
        View row = detail(home()).getChildAt(0);
        String text = ((TextView) row.findViewById(R.id.tweetTextView)).getText().toString();
        // The server's copy of the first row's tweet, found by its text.
        JSONObject tweet = tweet(text);
        int retweets = tweet.getInt("retweet_count");
        row.findViewById(R.id.retweetButton).performClick();
        assertTrue(Host.runUntil(() -> tweet(text).optInt("retweet_count") == retweets + 1, 10000));
        // The retweet becomes the newest server tweet, its text ending with a colon, a space and
        // the original text.
        assertTrue(Host.server().tweets().get(0).optString("text").endsWith(": " + text));
        assertTrue(Host.runUntil(() -> "Retweeted Successfully!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A second retweet is refused with a toast.
        row.findViewById(R.id.retweetButton).performClick();
        assertTrue(Host.runUntil(() -> "Already Retweeted!".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Favouriting toggles: the first click sets favorited on the server, the second clears it.
        row.findViewById(R.id.favButton).performClick();
        assertTrue(Host.runUntil(() -> tweet(text).optBoolean("favorited"), 10000));
        row.findViewById(R.id.favButton).performClick();
        assertTrue(Host.runUntil(() -> !tweet(text).optBoolean("favorited"), 10000));

        String reply = "Reply test " + System.nanoTime();
        dialog(row.findViewById(R.id.replyButton), reply);
        assertTrue(Host.runUntil(() -> reply.equals(Host.server().tweets().get(0).optString("text")), 10000));
        // The reply records the original tweet's id as in_reply_to_status_id.
        assertEquals(tweet.getLong("id"), Host.server().tweets().get(0).getLong("in_reply_to_status_id"));
        dialog(row.findViewById(R.id.replyButton), "");
        // The reply dialog's empty-text toast ends with an exclamation mark, unlike compose's.
        assertEquals("Please enter text!", ShadowToast.getTextOfLatestToast());
    }

    private static JSONObject tweet(String text) {
        // The first server tweet with this text; get() throws when there is none, which fails the
        // test.
        return Host.server().tweets().stream().filter(t -> text.equals(t.optString("text"))).findFirst().get();
    }

    /** Waits for the login page, then follows the server's authorize redirect as the WebView would. */
    private static void authorize(Activity login, String verifier) throws Exception {
        WebView web = login.findViewById(R.id.twitter_login_web_view);
        // Waits until the login activity has loaded its authorize page into the WebView.
        assertTrue(Host.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed so that the Location header, the OAuth callback carrying the
        // verifier, can be read.
        authorize.setInstanceFollowRedirects(false);
        String callback = authorize.getHeaderField("Location");
        if (verifier != null) {
            // \w+ matches the verifier value, so oauth_verifier=abc123 becomes
            // oauth_verifier=forged.
            callback = callback.replaceFirst("oauth_verifier=\\w+", "oauth_verifier=" + verifier);
        }
        // The client must claim the callback URL by returning true, so that login handles it
        // itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        // Login finishes after the verifier exchange, whether it was accepted or refused.
        assertTrue(Host.runUntil(login::isFinishing, 10000));
    }

    /** A token stored as TwitterLoginActivity stores it (the server checks only the consumer key). */
    private static void signedInToTwitter() {
        // commit rather than apply, so the token is written before the test continues.
        RuntimeEnvironment.getApplication().getSharedPreferences(SaharaConfiguration.SHARED_PREF_NAME,
                Context.MODE_PRIVATE).edit().putString(SaharaConfiguration.SHARED_PREF_KEY_TOKEN, "1003-test")
                .putString(SaharaConfiguration.SHARED_PREF_KEY_SECRET, "secret").commit();
    }

    /** Taps the button, types the text into the dialog it opens and taps the dialog's positive button. */
    private static void dialog(View button, String text) {
        button.performClick();
        // The latest alert is the one the button just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.tweet_msg)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A short wait for the post to be sent.
        Host.run(300);
    }
}
