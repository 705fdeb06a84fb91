package com.zennolor.jp.view.liveview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.zennolor.jp.R;
import standin.ConnectedHome;

/**
 * The live-view tests' steps: the screen opened from Home's "Live view" button with the stand-in
 * camera connected through the app's own path (standin.ConnectedHome), waits, taps.
 */
public final class LiveViewScreen {
    private static ActivityController<LiveViewLumixActivity> screen;
    /** The screen live view started over itself (the camera menu, the Q menu), while it is up. */
    private static ActivityController<? extends Activity> over;

    private LiveViewScreen() {
    }

    /** Home's "Live view" button: the live-view screen Home opens. */
    public static LiveViewLumixActivity open(ConnectedHome h) {
        h.home.findViewById(R.id.home_btn_liveview).performClick();
        return openStarted(h, h.home);
    }

    /** The live-view screen `from` started (Home's button, or a screen going back to live view). */
    public static LiveViewLumixActivity openStarted(ConnectedHome h, Activity from) {
        Intent next = awaitStarted(h, from);
        assertEquals(LiveViewLumixActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(LiveViewLumixActivity.class, next).setup();
        return screen.get();
    }

    /** The screen live view started (awaited), built over it as the phone would: live view pauses. */
    static <T extends Activity> T openOver(ConnectedHome h, Class<T> expected) {
        Intent next = awaitStarted(h, screen.get());
        assertEquals(expected.getName(), next.getComponent().getClassName());
        screen.pause();
        over = Robolectric.buildActivity(expected, next).setup();
        return expected.cast(over.get());
    }

    /** The screen over live view has finished: its result reaches live view, which resumes. */
    static void back(ConnectedHome h) {
        Activity child = over.get();
        over.pause();
        shadowOf(screen.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        screen.resume();
        over.stop().destroy();
        over = null;
        h.await("live view back", () -> true);
    }

    /** Leaves the live-view screen (its stream and requests end); the stand-ins stay. */
    public static void leave(ConnectedHome h) {
        if (over != null) {
            over.pause().stop().destroy();
            over = null;
        }
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
            // the app's stream ends with its stopstream while the camera still answers
            h.await("the stream stopped", () -> !h.camera.isStreaming());
        }
    }

    /** Leaves the live-view screen, then the stand-ins stop. */
    public static void close(ConnectedHome h) {
        leave(h);
        if (h != null) {
            h.stop();
        }
    }

    static void awaitRequest(ConnectedHome h, String part) {
        h.await("the camera asked " + part, () -> h.camera.getRequests().stream().anyMatch(r -> r.contains(part)));
    }

    /** The screen the activity started next, waited for. */
    public static Intent awaitStarted(ConnectedHome h, Activity activity) {
        h.await(activity.getClass().getSimpleName() + " starting a screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A finger down then up on the view. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
