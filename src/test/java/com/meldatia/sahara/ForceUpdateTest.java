/*
 * Tests the forced-update gate by serving altered remote configs from the local test server,
 * launching the app and watching which activities it asks to start. serveRemote merges top-level
 * keys into the stored remote.json. started drains the recorded start requests until the awaited
 * activity shows. The @After hook serves the unchanged file again, so each test begins from it.
 */
package com.meldatia.sahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meldatia.sahara.activity.ForceUpdateActivity;
import com.meldatia.sahara.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/** A downloaded config whose minimum version is above the app's (106) opens ForceUpdateActivity. */
@RunWith(HostRunner.class)
public class ForceUpdateTest {

    @BeforeClass
    public static void serve() {
        Host.server();
    }

    @After
    public void serveTheRemoteConfigAgain() throws Exception {
        // Runs after every test, failed ones included, so a changed minimum version never leaks
        // into the next test.
        Host.server().serve("/config/remote.json", "application/json", read("stubs/server/data/config/remote.json"));
    }

    @Test
    public void minimumVersionAboveTheAppsOpensForceUpdateWhoseButtonOpensTheStoreListing() throws Exception {
        // the bundled config's form: SERVICES.IOS_APP_STORE.FORCE_UPGRADE.ANDROID_FORCE_VERSION
        JSONObject services = new JSONObject(new String(read("src/main/assets/config.json"))).getJSONObject("SERVICES");
        // 107 is one above the app's 106, so this nested minimum alone must trigger the update
        // screen.
        services.getJSONObject("IOS_APP_STORE").getJSONObject("FORCE_UPGRADE").put("ANDROID_FORCE_VERSION", "107");
        serveRemote(new JSONObject().put("SERVICES", services));
        Host.launch();
        // Host.start opens the ForceUpdateActivity intent the app asked for, so its text and
        // button can be checked.
        Activity screen = Host.start(started(ForceUpdateActivity.class).get(0));
        assertEquals(ForceUpdateActivity.class, screen.getClass());
        assertTrue(Host.describe(screen).contains("\"A new version of this app is available. Please update to continue.\""));
        button(screen.getWindow().getDecorView()).performClick();
        // No activity of the app follows the click; the recorded intent is a view of this
        // package's market listing.
        assertNull(Host.follow());
        assertEquals(Intent.ACTION_VIEW, Host.lastIntent.getAction());
        assertEquals("market://details?id=" + screen.getPackageName(), Host.lastIntent.getDataString());
    }

    @Test
    public void topLevelMinimumVersionWinsAndIsComparedWithoutDots() throws Exception {
        JSONObject services = new JSONObject(new String(read("src/main/assets/config.json"))).getJSONObject("SERVICES");
        services.getJSONObject("IOS_APP_STORE").getJSONObject("FORCE_UPGRADE").put("ANDROID_FORCE_VERSION", "200");
        // "1.0.6" is 106, the app's own version: no update asked for
        serveRemote(new JSONObject().put("SERVICES", services).put("ANDROID_FORCE_VERSION", "1.0.6"));
        Host.launch();
        List<Intent> started = started(LoginActivity.class);
        assertEquals(LoginActivity.class.getName(), started.get(0).getComponent().getClassName());
        // Only LoginActivity was asked for: with the top-level 1.0.6 read as 106, the nested 200
        // is ignored and no update screen opens.
        assertEquals(1, started.size());
        // The top-level 1.0.7, read as 107 and so above 106, now asks for the update.
        serveRemote(new JSONObject().put("ANDROID_FORCE_VERSION", "1.0.7"));
        Host.launch();
        assertEquals(ForceUpdateActivity.class.getName(),
                started(ForceUpdateActivity.class).get(0).getComponent().getClassName());
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    private static void serveRemote(JSONObject changes) throws Exception {
        JSONObject remote = new JSONObject(new String(read("stubs/server/data/config/remote.json")));
        // This is a shallow merge: each top-level key of changes replaces the whole value in the
        // file, so a given SERVICES replaces every service setting.
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            remote.put(key, changes.get(key));
        }
        Host.server().serve("/config/remote.json", "application/json", remote.toString().getBytes());
    }

    /**
     * Runs the app (its config download, the splash) until it asks for this activity; returns all it
     * asked for, that one first.
     */
    private static List<Intent> started(Class<? extends Activity> until) {
        List<Intent> started = new ArrayList<>();
        Predicate<Intent> match = i -> i.getComponent().getClassName().equals(until.getName());
        assertTrue(Host.runUntil(() -> {
            // Drains every start request queued since the last poll; a match goes to the front,
            // and the others keep their order behind it.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(match.test(i) ? 0 : started.size(), i);
            }
            return started.stream().anyMatch(match);
        }, 10000));
        return started;
    }

    private static Button button(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        // Depth-first search that returns the first Button in child order, or null when the tree
        // has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
