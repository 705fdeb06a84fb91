package com.zennolor.jp.view.liveview;

import static com.zennolor.jp.view.liveview.LiveViewScreen.awaitRequest;
import static com.zennolor.jp.view.liveview.LiveViewScreen.awaitStarted;
import static com.zennolor.jp.view.liveview.LiveViewScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.zennolor.jp.R;
import com.zennolor.jp.view.setting.RecursiveSettingActivity;
import com.zennolor.jp.view.liveview.lv_parts.FullscreenPicker;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import com.zennolor.jp.view.liveview.lv_parts.ParamItem;
import standin.ConnectedHome;
import standin.StandInCamera;

/**
 * The live-view screen's controls, opened from Home's "Live view" button with the stand-in camera
 * (stubs/standin) connected through the app's own path, each by a tap on its view: burst, interval, MF and the digital scope, the exposure drum picker, the quick menu
 * and its photo-style panel, the camera's menu, a tap on the picture (touch AF) and a pinch on it
 * (display zoom).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewControlsTest {
    private ConnectedHome h;
    private StandInCamera camera;

    @Before
    public void setUp() throws Exception {
        h = ConnectedHome.start();
        camera = h.camera;
    }

    @After
    public void tearDown() {
        LiveViewScreen.close(h);
    }

    @Test
    public void burstShootsFromOneTapToTheNext() throws Exception {
        camera.setSetting("drivemode", "burst");
        LiveViewLumixActivity activity = LiveViewScreen.open(h);
        View shutter = activity.findViewById(R.id.button_liveviewon);
        // the drive mode comes with the camera's menu, read once live view runs
        awaitRequest(h, "mode=getinfo&type=curmenu");
        ShadowLooper.idleMainLooper();

        tap(shutter);
        awaitRequest(h, "value=capture");
        Thread.sleep(300);
        tap(shutter);

        awaitRequest(h, "value=capture_cancel");
        assertTrue(String.valueOf(camera.getContents()), camera.getContents().size() > 1);
    }

    @Test
    public void intervalButtonOpensTheIntervalSettingAndBackLeavesIt() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);

        activity.findViewById(R.id.interval_shooting_interval_group).performClick();
        h.await("the camera in its interval setting", () -> "set".equals(camera.getSetting("interval")));

        // back leaves the interval setting and stays on live view
        activity.findViewById(R.id.lv_back_button).performClick();
        h.await("the interval setting left", () -> "cancel".equals(camera.getSetting("interval")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mfButtonsDriveTheFocusAndTheScopeButtonMagnifies() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);

        tap(activity.findViewById(R.id.manual_focus_increase_button));
        h.await("the focus a step farther", () -> camera.getFocusPosition() == 510);
        tap(activity.findViewById(R.id.manual_focus_decrease_button));
        h.await("the focus a step back", () -> camera.getFocusPosition() == 500);

        activity.findViewById(R.id.lv_binoculars_button).performClick();
        h.await("the digital scope magnifying", () -> camera.getAssistDisplay().equals("full/digital_scope/200"));
        activity.findViewById(R.id.lv_binoculars_button).performClick();
        h.await("the digital scope closed", () -> camera.getAssistDisplay().equals("off//100"));
    }

    @Test
    public void exposurePickerListsTheCamerasExposuresAndSendsThePickedOne() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);

        activity.findViewById(R.id.liveView_exposure_icon).performClick();
        FullscreenPicker picker = activity.findViewById(R.id.lv_picker_row1);
        assertEquals(View.VISIBLE, picker.getVisibility());
        ListView drum = (ListView) picker.getChildAt(1);
        assertEquals(3, drum.getAdapter().getCount());
        drum.performItemClick(drum.getAdapter().getView(2, null, drum), 2, 2);

        awaitRequest(h, "mode=setsetting&type=exposure&value=3");
        assertEquals("3", camera.getSetting("exposure"));
    }

    @Test
    public void quickMenuOpensInTheCamerasStyle() throws Exception {
        camera.setSetting("qmenu_disp_style", "grid");
        LiveViewLumixActivity live = LiveViewScreen.open(h);

        live.findViewById(R.id.q_menu_group).performClick();
        awaitRequest(h, "mode=getsetting&type=qmenu_disp_style");
        Intent next = awaitStarted(h, live);
        assertEquals(QMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("grid", next.getStringExtra("QMenuDispType"));
        QMenuActivity menu = Robolectric.buildActivity(QMenuActivity.class, next).setup().get();
        GridView grid = menu.findViewById(R.id.top_grid);
        assertTrue(grid.getAdapter().getCount() > 0);

        menu.findViewById(R.id.lv_back_button).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void cameraMenuListsTheCamerasMenuAndSendsAPickedValue() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);

        activity.findViewById(R.id.do_settings).performClick();
        Intent next = awaitStarted(h, activity);
        assertEquals(RecursiveSettingActivity.class.getName(), next.getComponent().getClassName());
        RecursiveSettingActivity menu = Robolectric.buildActivity(RecursiveSettingActivity.class, next).setup().get();
        ListView list = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        int iso = indexOf(list, "menu_item_id_iso");
        list.performItemClick(null, iso, iso);
        int iso400 = indexOf(list, "menu_item_id_iso_400");
        list.performItemClick(null, iso400, iso400);

        awaitRequest(h, "mode=setsetting&type=iso&value=400");
        assertEquals("400", camera.getSetting("iso"));
    }

    private static int indexOf(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no " + item + " in the menu");
    }

    @Test
    public void photoStylePanelSendsTheNextNoiseReductionAndShowsTheCamerasAnswer() throws Exception {
        // A custom style on a monochrome base; its parts as the camera answers them, noise
        // reduction "low" ninth.
        camera.setSetting("photostyle", "custom1/bw/0/0/0/0/0/0/off/low/0/0/0/0/0");
        LiveViewLumixActivity live = LiveViewScreen.open(h);
        live.findViewById(R.id.q_menu_group).performClick();
        Intent next = awaitStarted(h, live);
        QMenuActivity activity = Robolectric.buildActivity(QMenuActivity.class, next).setup().get();
        ListView panel = activity.findViewById(R.id.lv_param_list);
        int row = waitForRow(panel, "LOW");
        assertEquals(R.drawable.ic_param_aperture, ((ParamItem) panel.getAdapter().getItem(row)).getResourceId());

        panel.performItemClick(panel.getAdapter().getView(row, null, panel), row, row);
        activity.findViewById(R.id.lv_detail_next_button).performClick();

        awaitRequest(h, "/middle/");
        assertTrue(camera.getSetting("photostyle").startsWith("custom1/bw/"));
        assertEquals("middle", camera.getSetting("photostyle").split("/")[3]);
        // the parts not changed go back as the camera gave them
        assertEquals("off", camera.getSetting("photostyle").split("/")[2]);
        // the panel reads the style back from the camera and shows its noise reduction
        waitForRow(panel, "STD");
    }

    private int waitForRow(ListView panel, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            h.await("the panel", () -> true);
            for (int row = 0; panel.getAdapter() != null && row < panel.getAdapter().getCount(); row++) {
                TextView label = panel.getAdapter().getView(row, null, panel).findViewById(R.id.param_item_text);
                if (text.contentEquals(label.getText())) {
                    return row;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no row " + text + " in " + panel.getAdapter());
    }

    @Test
    public void tapOnThePictureSendsTheTouchAndShowsTheTouchAfState() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);
        final LiveViewLumixSurface surface = activity.findViewById(R.id.live_view_surface);
        final View touchAfIcon = activity.findViewById(R.id.metering_icon);
        // The camera's state as the app's watch reads it (getstate: touch on) takes touches and
        // enables the touch-AF icon.
        final View touchBound = activity.findViewById(R.id.do_settings);
        h.await("the picture shown and touch on", () -> surface.isLiveViewStarted() && touchAfIcon.isEnabled() && touchBound.isEnabled());

        long now = SystemClock.uptimeMillis();
        float x = surface.getWidth() / 2f;
        float y = surface.getHeight() / 2f;
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        awaitRequest(h, "mode=setsetting&type=touch&value=500/500&value2=on");
        // The camera took the touch (ok), so its release follows; the tap turned the touch-AF icon off.
        awaitRequest(h, "mode=setsetting&type=touch&value=0/0&value2=off");
        assertFalse(touchAfIcon.isEnabled());
    }

    @Test
    public void pinchOnThePictureAsksTheCameraForADisplayZoom() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);
        final LiveViewLumixSurface surface = activity.findViewById(R.id.live_view_surface);
        final View touchAfIcon = activity.findViewById(R.id.metering_icon);
        final View touchBound = activity.findViewById(R.id.do_settings);
        h.await("the picture shown and touch on", () -> surface.isLiveViewStarted() && touchAfIcon.isEnabled() && touchBound.isEnabled());

        // two fingers down a quarter apart, spread to half the picture's width, lifted
        float w = surface.getWidth();
        float y = surface.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        surface.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_DOWN, y, 3 * w / 8));
        surface.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_DOWN | second, y, 3 * w / 8, 5 * w / 8));
        surface.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_MOVE, y, w / 4, 3 * w / 4));
        surface.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_UP | second, y, w / 4, 3 * w / 4));
        surface.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_UP, y, w / 4));

        awaitRequest(h, "mode=camctrl&type=pinch&value=continue&value2=250/500/750/500");
    }

    /** One event of a gesture whose fingers lie on the line y at the given x positions. */
    private static MotionEvent fingers(long downTime, int action, float y, float... xs) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = y;
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs.length, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }
}
