package com.meldatia.sahara;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command (see README): starts the stand-in server, launches the launcher activity under
 * Robolectric and follows each activity the app starts, printing what each screen shows. Not a
 * test: Surefire runs it only when asked by name.
 */
@RunWith(HostRunner.class)
public class StartProgram {

    @BeforeClass
    public static void serve() {
        Host.server();
    }

    @Test
    public void start() {
        Activity screen = Host.launch();
        System.out.println(Host.describe(screen));
        for (int i = 0; i < 5; i++) {
            Host.run(4000);
            Activity next = Host.follow();
            if (next == null) {
                break;
            }
            screen = next;
            Host.run(4000);
            System.out.println(Host.describe(screen));
        }
    }
}
