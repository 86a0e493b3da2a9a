/*
 * Base for the Robolectric job tests: starts StubServer once per class and turns on SDK request
 * logging before each test. It offers helpers that advance the main looper while replies come in
 * on OkHttp threads. waitUntil is the one synchronisation point: it alternates looper time with
 * real sleeps until a condition holds. The other helpers open activities with setup(), read
 * started intents and toasts, and click views.
 */
package com.lormetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ralnozo.framework.http.ApiRequest;
import stub.server.StubServer;

/**
 * The host's part for the job tests: the stand-ins of stubs/ up, the main looper idled while replies
 * arrive on OkHttp's threads, screens started as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    @BeforeClass
    public static void upStubs() {
        // Runs once per test class, before any test sends requests.
        StubServer.start();
    }

    @Before
    public void logRequests() {
        // Debug logging makes each request appear in ShadowLog under TAG_SDK, which cleartext
        // reads.
        ApiRequest.Debug();
    }

    /** The app's posts (OkHttpUtils logs each under TAG_SDK) that went out over plain http. */
    protected static List<String> cleartext() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("TAG_SDK"))
            if (l.msg.matches("(POST|PUT|DELETE) http:.*")) sent.add(l.msg);
        return sent;
    }

    /** Idles the main looper (and its clock) until the condition holds; fails after ten seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time because replies come from real threads while the
        // looper's clock is moved by hand.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked first, so one that already holds returns at once without
        // idling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Each pass runs 50 ms of looper time for posted callbacks and timers, then sleeps 20
            // ms so network threads can deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on, as time passes on a device. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through creation, start and resume, as on a device.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** The screen that the activity started last, or null. */
    protected static Intent started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call yields the next
        // one or null.
        return shadowOf(from).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        // Idles 10 ms so work the click posts to the main looper runs before the caller checks
        // results.
        idle(10);
    }
}
