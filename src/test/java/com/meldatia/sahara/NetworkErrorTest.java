/*
 * Checks when the network error screen closes. networkError launches the app logged in while
 * offline and follows the splash, Home and any other started intents until it reaches the error
 * screen. network sets the shadow connectivity service's active Wi-Fi network to connected or
 * disconnected. A test then sends a connectivity broadcast, taps try again or presses back, and
 * reads isFinishing. network must change before that trigger for the screen to see the new state.
 */
package com.meldatia.sahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.activity.NetworkErrorActivity;
import com.meldatia.sahara.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network error screen, opened by Home while offline, leaves once the network is back. */
@RunWith(HostRunner.class)
public class NetworkErrorTest {

    @BeforeClass
    public static void serve() {
        Host.server();
    }

    @Test
    public void launchedOfflineTheConnectivityBroadcastReopensHomeWithItsFeed() {
        Activity error = networkError();
        assertTrue(Host.describe(error).contains("\"Try again\""));
        // Still offline, the broadcast alone must not close the screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.run(300);
        assertFalse(error.isFinishing());
        network(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.run(300);
        assertTrue(error.isFinishing());
        // opened from Home, it reopens Home, which lists its feed
        Activity home = Host.follow();
        assertEquals(HomeActivity.class, home.getClass());
        // Waits up to 10000 for a feed headline to show.
        assertTrue(Host.runUntil(() -> Host.describe(home).contains("\"Harbour bridge reopens after repairs\""), 10000));
    }

    @Test
    public void tryAgainClosesTheScreenOnlyWhenOnline() {
        Activity error = networkError();
        // Still offline, the tap leaves the screen open.
        tryAgain(error);
        assertFalse(error.isFinishing());
        network(true);
        tryAgain(error);
        assertTrue(error.isFinishing());
    }

    @Test
    public void backPressesCloseTheScreenWhenOnlineOrOnTheThirdPress() {
        Activity error = networkError();
        error.onBackPressed();
        error.onBackPressed();
        // The first two presses, even with a second of run after them, leave the screen open; the
        // third closes it.
        Host.run(1000);
        assertFalse(error.isFinishing());
        error.onBackPressed();
        assertTrue(error.isFinishing());

        // A second error screen, opened by a sahara link while still offline.
        error = link();
        network(true);
        // Online, a single back press closes it.
        error.onBackPressed();
        assertTrue(error.isFinishing());
    }

    /** Logged in and offline, the launcher opens Home, which opens the network error screen. */
    private static Activity networkError() {
        Utils.saveBoolean("isLoggedIn", true);
        network(false);
        Host.launch();
        Host.run(2000);
        // The first follow lands on Home, opened by the splash.
        Host.follow();
        Host.run(1000);
        Activity error = Host.follow();
        // A null follow with a recorded intent means something was started that is not followed as
        // an activity. The loop keeps following until an activity appears or nothing more was
        // started.
        while (error == null && Host.lastIntent != null) {
            // past what Home asked for at its start (the location permission)
            error = Host.follow();
        }
        assertEquals(NetworkErrorActivity.class, error.getClass());
        return error;
    }

    private static Activity link() {
        // Empties the queue so the follow after the link finds the error screen, not older
        // intents.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what was asked for before (Home's location permission)
        }
        Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("sahara://Weather")));
        Host.run(300);
        Activity error = Host.follow();
        assertEquals(NetworkErrorActivity.class, error.getClass());
        return error;
    }

    /** A touch on the try-again button; the screen checks the network when its fade-out ends. */
    private static void tryAgain(Activity error) {
        View button = error.findViewById(R.id.btn_recheck);
        long t = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at (5, 5), inside the button, make a full tap through
        // the touch path.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs 1500 so the fade-out ends and the check runs before the test reads isFinishing.
        Host.run(1500);
    }

    private static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the detailed and the plain state follow connected, on a Wi-Fi network marked
        // available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
