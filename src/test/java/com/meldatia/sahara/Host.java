package com.meldatia.sahara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldatia.sahara.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part, for the tests and the start command: it starts the stand-in server, launches
 * the manifest's launcher activity as the system would, runs the looper and the clock (with real
 * time passing for network replies), starts each activity the app asks for, and reads what a
 * screen shows. It creates none of the app's classes by name.
 */
public final class Host {

    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    private Host() {
    }

    public static StandInServer server() {
        return StandInServer.start();
    }

    /** Runs the main looper with the clock in steps of 100 ms until the condition holds. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the looper and the clock for the given time. */
    public static void run(long ms) {
        runUntil(() -> false, ms);
    }

    /** Launches the activity the manifest names as MAIN/LAUNCHER. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(main);
    }

    /**
     * Delivers an intent as the system would: to the activity of its component (a new intent when
     * that activity is alive), or to the activity that resolves it. Returns null when no activity of
     * this app takes it (a browser or store link).
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        // The system gives every app a native library folder; Robolectric leaves it null, and
        // Fresco's SoLoader reads it.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                System.getProperty("java.io.tmpdir");
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                return null;
            }
            intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get().getClass() == type && c.get().getApplication() == RuntimeEnvironment.getApplication()
                    && !c.get().isFinishing() && !c.get().isDestroyed()) {
                c.newIntent(intent);
                return c.get();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        return controller.setup().get();
    }

    /** Starts the next activity the app asked for, or returns null (with the intent in last). */
    public static Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        lastIntent = next;
        return next == null ? null : start(next);
    }

    public static Intent lastIntent;

    /** Activity, title and the visible texts of a screen, and of a dialog on top of it. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "] title: "
                + activity.getTitle() + "\n  texts: ");
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\n  dialog: ");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('"').append(((TextView) view).getText()).append("\" ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
