package com.zennolor.jp.view.liveview.lv_parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.base.ObservableValue;
import app.data.parse.SpriteDecoder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Frames reach the live-view surface, and touches on the picture reach the presenter. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewLumixSurfaceTest {
    private LiveViewLumixSurface surface;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        surface = new LiveViewLumixSurface(RuntimeEnvironment.getApplication(), null);
        surface.layout(0, 0, 1000, 500);
        surface.setSurfaceListener(new Recorder());
    }

    private void showFrame(int width, int height) {
        SpriteDecoder decoder = new SpriteDecoder();
        SpriteDecoder.BitmapRecord image = decoder.new BitmapRecord(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), 0);
        ObservableValue<SpriteDecoder.FrameRecord> frames = new ObservableValue<SpriteDecoder.FrameRecord>(null);
        frames.bind(surface.imageObserver);
        frames.setValue(decoder.new FrameRecord(image, null, null, null, null));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        surface.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void frameFromThePresenterStartsTheLiveView() {
        assertFalse(surface.isLiveViewStarted());
        showFrame(200, 100);
        assertTrue(surface.isLiveViewStarted());
    }

    @Test
    public void tapGivesPerMillePositionOfThePicture() {
        showFrame(200, 100);
        touch(MotionEvent.ACTION_DOWN, 250, 100);
        touch(MotionEvent.ACTION_UP, 250, 100);
        assertEquals("down 250/200", events.get(0));
        assertEquals("up 250/200", events.get(events.size() - 1));
    }

    @Test
    public void mirroredPictureReportsTheUnmirroredPosition() {
        showFrame(200, 100);
        surface.setMirrorMode(true);
        touch(MotionEvent.ACTION_DOWN, 250, 100);
        assertEquals("down 750/200", events.get(0));
    }

    @Test
    public void touchesOutsideThePictureOrWithoutTouchModeAreNotPassedOn() {
        showFrame(100, 100); // shown as 500 x 500 in the middle of 1000 x 500
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertTrue(events.isEmpty());

        surface.setTouchMode(false);
        touch(MotionEvent.ACTION_DOWN, 500, 250);
        assertTrue(events.isEmpty());
    }

    private class Recorder implements LiveViewLumixSurface.SurfaceListener {
        @Override public void onTouchDown(int x, int y) { events.add("down " + x + "/" + y); }
        @Override public void onTouchUp(int x, int y) { events.add("up " + x + "/" + y); }
        @Override public void onDoubleTap(int x, int y) { events.add("double " + x + "/" + y); }
        @Override public void onMoveStart(int x, int y) { events.add("moveStart"); }
        @Override public void onMove(int x, int y) { events.add("move"); }
        @Override public void onMoveEnd(int x, int y) { events.add("moveEnd"); }
        @Override public void onPinchStart(Point a, Point b) { events.add("pinchStart"); }
        @Override public void onPinchMove(Point a, Point b) { events.add("pinchMove"); }
        @Override public void onPinchEnd(Point a, Point b) { events.add("pinchEnd"); }
        @Override public void onAreaChangeDown() { }
        @Override public void onAreaChangeUp() { }
        @Override public void onWakeRequest() { }
    }
}
