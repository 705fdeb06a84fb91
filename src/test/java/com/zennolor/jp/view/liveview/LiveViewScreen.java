package com.zennolor.jp.view.liveview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.base.ViewModelRegistry;
import app.camera.CameraInfo;
import app.model.ConnectionManager;
import app.store.AppContainer;
import com.zennolor.jp.service.BluetoothCameraService;
import standin.StandInCamera;

/** The live-view tests' steps: the screen opened as a user opens it, waits, taps. */
final class LiveViewScreen {
    private LiveViewScreen() {
    }

    /** The live-view screen, the stand-in camera connected. */
    private static org.robolectric.android.controller.ActivityController<LiveViewLumixActivity> screen;

    static LiveViewLumixActivity open(StandInCamera camera) {
        AppContainer.init(RuntimeEnvironment.getApplication());
        ViewModelRegistry.remove(LiveViewBaseViewModel.TAG);
        CameraInfo info = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
        AppContainer.getCameraState().setCurrent(info);
        BluetoothCameraService service = (BluetoothCameraService) ConnectionManager.getService(RuntimeEnvironment.getApplication(), true);
        assertEquals("ok", service.connect(info));
        service.startMonitoring(info, new Handler(Looper.getMainLooper()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewLumixActivity.class);
        screen = Robolectric.buildActivity(LiveViewLumixActivity.class, intent).setup();
        return screen.get();
    }

    /** Leaves the screen (its stream stops) and the connection. */
    static void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
        ConnectionManager.getService(RuntimeEnvironment.getApplication(), true).stop();
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    static boolean waitForRequest(StandInCamera camera, String part) throws InterruptedException {
        return waitFor(() -> camera.getRequests().stream().anyMatch(r -> r.contains(part)));
    }

    /** The screen the activity started next, waited for. */
    static Intent waitForStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A finger down then up on the view. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
