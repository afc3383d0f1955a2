/*
 * Checks configuration loading and where the splash screen leads. One test reads the bundled
 * config through the SaharaConfiguration and ApplicationColors singletons. Another launches the
 * app and waits for the downloaded config to be merged over the bundled one. A third serves an
 * empty config and checks that the download threads end without uncaught exceptions. The last two
 * check that the splash opens Login or Home depending on the stored isLoggedIn flag.
 */
package com.meldatia.sahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belnotra.appconfig.main.AppConfiguration;
import com.meldatia.sahara.activity.HomeActivity;
import com.meldatia.sahara.activity.LoginActivity;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.model.menu.SaharaMenu;
import com.meldatia.sahara.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The application reads its configs, and the splash leads to Login or Home. */
@RunWith(HostRunner.class)
public class StartTest {

    @BeforeClass
    public static void serve() {
        Host.server();
    }

    @Test
    public void applicationReadsTheBundledConfig() {
        SaharaConfiguration config = SaharaConfiguration.getInstance();
        List<String> titles = new ArrayList<>();
        for (SaharaMenu menu : config.getMENU_LIST()) {
            titles.add(menu.getTitle());
        }
        // The menu titles in their bundled order.
        assertEquals(Arrays.asList("Home", "Weather", "Traffic", "Slack", "Settings"), titles);
        assertEquals("#1A237E", ApplicationColors.getInstance().getmColorNavHeaderBackground());
        assertEquals("http://127.0.0.1:18765/auth/authenticate", config.getAwsCognito().getAuthenticationUrl());
        assertEquals("http://127.0.0.1:18765/auth/verify", config.getAwsCognito().getVerificationUrl());
    }

    @Test
    public void downloadedConfigIsMergedOverTheBundledOne() {
        Host.launch();
        // Merging happens after launch, so the test polls up to ten seconds for the served home
        // title.
        assertTrue(Host.runUntil(() -> "Sahara Live".equals(SaharaConfiguration.getInstance().getHOME_TITLE()), 10000));
        assertEquals("#C62828", ApplicationColors.getInstance().getmColorAccentBright());
        // keys the served config lacks keep their bundled values
        assertEquals("http://127.0.0.1:18765/config/remote.json",
                AppConfiguration.getInstance(null).get("CONFIG_URL"));
    }

    @Test
    public void configDownloadThreadsEndEvenWhenTheServedConfigIsEmpty() throws Exception {
        byte[] remote = Files.readAllBytes(new File("stubs/server/data/config/remote.json").toPath());
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions from any thread; the previous handler is restored in finally so
        // later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        Host.server().serve("/config/remote.json", "application/json", "{}".getBytes());
        try {
            // Only requests made after this index count, so an earlier download cannot satisfy the
            // wait.
            int asked = Host.server().requests().size();
            Host.launch();
            // Done once this launch has fetched remote.json and no AppConfiguration.LooperThread
            // is alive any more.
            assertTrue(Host.runUntil(() -> Host.server().requests().subList(asked, Host.server().requests().size())
                    .contains("/config/remote.json") && Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t instanceof AppConfiguration.LooperThread), 10000));
            assertEquals(new ArrayList<Throwable>(), thrown);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            // Serves the original config again for later tests.
            Host.server().serve("/config/remote.json", "application/json", remote);
        }
    }

    @Test
    public void splashOpensLoginWhenLoggedOut() {
        Host.launch();
        Host.run(2000);
        assertEquals(LoginActivity.class, Host.follow().getClass());
    }

    @Test
    public void splashOpensHomeWhenLoggedIn() {
        Utils.saveBoolean("isLoggedIn", true);
        Host.launch();
        Host.run(2000);
        Activity home = Host.follow();
        assertEquals(HomeActivity.class, home.getClass());
        // More time for Home's feed before printing what it shows.
        Host.run(3000);
        System.out.println(Host.describe(home));
    }
}
