/*
 * Runs the whole app under Robolectric against a BackendServer and reports where it ends up. start
 * resolves the package's launch intent; launch builds and sets up an activity from an intent;
 * settle pumps the main looper until that activity starts another one or goes quiet. The loop
 * repeats until settle returns null, and then print walks the final activity's window, and the
 * latest dialog if it is still showing, gathering visible text through texts and collect. The
 * server is shared by the class: it is started once before the test and shut down once after it.
 */
package com.zalviren.carbon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The start command (not a test: Surefire's default patterns skip it). Starts the backend stand-in,
 * launches the manifest's launcher activity with the manifest's application, follows every activity
 * it starts and prints the screen it ends on:
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** How long the app may stay without starting another activity before its screen counts as final. */
    private static final long SETTLE_MILLIS = 5000;

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.startForApp();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.shutdown();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage finds the manifest's launcher activity, and its component
        // names the class that launch loads.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("[app] application " + context.getClass().getName());

        Activity activity = launch(intent);
        // Each pass follows one startActivity call, so an app that keeps starting activities
        // without a quiet SETTLE_MILLIS window keeps this loop running.
        while (true) {
            Intent next = settle(activity);
            if (next == null) {
                break;
            }
            activity = launch(next);
        }
        print(activity);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[app] start " + activityClass.getName());
        // setup takes the activity through create, start, resume and visible, so its first screen
        // exists before settling begins.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        return controller.get();
    }

    /** Runs the main looper (with its delayed tasks) and waits for the app's background work until an activity is started or the app settles. */
    private static Intent settle(Activity activity) throws InterruptedException {
        // The quiet window starts once and is never reset, so SETTLE_MILLIS bounds the whole wait
        // for one activity. Each pass sleeps 50 ms of real time, which allows at most about 100
        // passes in 5000 ms.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < SETTLE_MILLIS) {
            // Advancing the looper's clock by 100 ms runs posted and delayed tasks, such as a
            // timed splash. The sleep after it gives background threads real time to post their
            // results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the recorded intent as it returns it, so each started
            // activity is followed once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("[app] screen " + activity.getClass().getName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("[app]   text: " + text);
        }
        // The latest dialog may already have been dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[app] dialog");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                System.out.println("[app]   text: " + text);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children, so text inside
        // hidden or gone containers is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are skipped, and the walk is depth-first, so texts come out in
        // view-tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
