package com.zennolor.jp.view.liveview;

import static com.zennolor.jp.view.liveview.LiveViewScreen.awaitRequest;
import static com.zennolor.jp.view.liveview.LiveViewScreen.openOver;
import static com.zennolor.jp.view.liveview.LiveViewScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.parse.SpriteDecoder;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import com.zennolor.jp.R;
import com.zennolor.jp.view.setting.RecursiveSettingActivity;
import com.zennolor.jp.view.liveview.lv_parts.FullscreenPicker;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import com.zennolor.jp.view.liveview.lv_parts.ParamItem;
import standin.ConnectedHome;
import standin.StandInCamera;

/**
 * The live-view screen's controls, opened from Home's "Live view" button with the stand-in camera
 * (stubs/standin) connected through the app's own path, each by a tap on its view: burst and the
 * self-timer picked in the camera's menu, interval, MF, the digital scope and its zoom buttons, the
 * peaking and overlay buttons, the exposure drum picker, the quick menu and its photo-style panel,
 * the camera's menu, a tap on the picture (touch AF) and a pinch on it (display zoom).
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

    /** The camera-menu button, then the drive mode's entry and the mode, then back to live view. */
    private void pickDriveMode(LiveViewLumixActivity activity, String mode) {
        menuButtonReady(activity).performClick();
        RecursiveSettingActivity menu = openOver(h, RecursiveSettingActivity.class);
        pick(menu, "menu_item_id_drivemode", "menu_item_id_drivemode_" + mode);
        h.await("the camera in " + mode, () -> mode.equals(camera.getSetting("drivemode")));
        // back up to the menu's top and out of it
        menu.onBackPressed();
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        LiveViewScreen.back(h);
        // live view reads the camera's menu again
        h.await("the menu read again", () -> askedAfter("type=drivemode&value=" + mode, "type=curmenu"));
        pause(300);
    }

    /** The camera-menu button, once the picture is shown and the button shown and enabled. */
    private View menuButtonReady(LiveViewLumixActivity activity) {
        LiveViewLumixSurface surface = activity.findViewById(R.id.live_view_surface);
        View button = activity.findViewById(R.id.do_settings);
        h.await("the picture shown and the menu button shown and enabled",
                () -> surface.isLiveViewStarted() && button.getVisibility() == View.VISIBLE && button.isEnabled());
        return button;
    }

    /** The camera's state watch has read its state twice more: what it read before has reached the screen. */
    private void awaitStateWatch() {
        long before = sent("mode=getstate");
        h.await("the state watch reading again", () -> sent("mode=getstate") >= before + 2);
        h.await("its reading handled", () -> true);
    }

    /** Lets the app's threads and main looper run a while. */
    private void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        h.await("a while", () -> System.currentTimeMillis() > end);
    }

    /** Whether the camera was asked then after it was asked first. */
    private boolean askedAfter(String first, String then) {
        List<String> asked = camera.getRequests();
        for (int i = 0; i < asked.size(); i++) {
            if (asked.get(i).contains(first)) {
                return asked.subList(i, asked.size()).stream().anyMatch(r -> r.contains(then));
            }
        }
        return false;
    }

    private long sent(String part) {
        return camera.getRequests().stream().filter(r -> r.endsWith(part)).count();
    }

    @Test
    public void burstPickedInTheCameraMenuShootsFromOneTapToTheNext() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);
        pickDriveMode(activity, "burst");
        View shutter = activity.findViewById(R.id.button_liveviewon);

        // a refused start (no card) is shown and does not leave the burst running
        camera.setCard(false);
        tap(shutter);
        h.await("the refusal shown", () -> DialogManager.isDialogShowing(activity, CameraAppEvent.ON_ERROR_REJECT_VIDEOMODE));
        camera.setCard(true);

        tap(shutter);
        h.await("the burst started", () -> sent("value=capture") == 2);
        Thread.sleep(300);
        tap(shutter);

        awaitRequest(h, "value=capture_cancel");
        assertTrue(String.valueOf(camera.getContents()), camera.getContents().size() > 1);
    }

    @Test
    public void selfTimerPickedInTheCameraMenuCountsDownAndTheNextTapCancelsIt() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);
        pickDriveMode(activity, "selftimer");
        View shutter = activity.findViewById(R.id.button_liveviewon);

        // a countdown ending by itself, as the camera's state tells: the next tap starts another
        tap(shutter);
        awaitRequest(h, "value=capture");
        h.await("the countdown's picture", () -> camera.getContents().size() == 1);
        awaitStateWatch();
        tap(shutter);
        h.await("a second countdown", () -> sent("value=capture") == 2);
        tap(shutter);

        awaitRequest(h, "value=capture_cancel");
        assertEquals(2, sent("value=capture"));
        assertEquals(1, camera.getContents().size());
    }

    @Test
    public void intervalButtonOpensTheIntervalSettingAndBackLeavesIt() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);
        View interval = activity.findViewById(R.id.interval_shooting_interval_group);
        assertFalse(interval.isShown());
        // the interval button shows in the camera's interval drive mode
        pickDriveMode(activity, "interval");
        h.await("the interval button shown", interval::isShown);

        // a refusal is shown and leaves the screen as it was
        camera.failNext("type=interval", "err_reject", 1);
        activity.findViewById(R.id.interval_shooting_interval_group).performClick();
        h.await("the refusal shown", () -> DialogManager.isDialogShowing(activity, CameraAppEvent.ON_ERROR_REJECT_VIDEOMODE));
        assertEquals(null, camera.getSetting("interval"));

        activity.findViewById(R.id.interval_shooting_interval_group).performClick();
        // the screen is in the interval setting from the tap on; its request has reached the camera
        h.await("the camera in its interval setting", () -> "set".equals(camera.getSetting("interval")));

        // back, however late the camera's answer comes, leaves the interval setting and stays on live view
        activity.findViewById(R.id.lv_back_button).performClick();
        h.await("the interval setting left", () -> "cancel".equals(camera.getSetting("interval")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mfButtonsDriveTheFocusAndTheScopeButtonMagnifiesWhereTheZoomButtonsStep() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);

        tap(activity.findViewById(R.id.manual_focus_increase_button));
        h.await("the focus a step farther", () -> camera.getFocusPosition() == 510);
        tap(activity.findViewById(R.id.manual_focus_decrease_button));
        h.await("the focus a step back", () -> camera.getFocusPosition() == 500);

        activity.findViewById(R.id.lv_binoculars_button).performClick();
        h.await("the digital scope magnifying", () -> camera.getAssistDisplay().equals("full/digital_scope/200"));
        // a zoom button steps the scope's magnification (do_zoom_in_flg: its steps' isZoomIn is
        // false, a step back; enabled above the minimum)
        tap(activity.findViewById(R.id.do_zoom_in_flg));
        h.await("a step back", () -> camera.getAssistDisplay().equals("full/digital_scope/190"));
        activity.findViewById(R.id.lv_binoculars_button).performClick();
        h.await("the digital scope closed", () -> camera.getAssistDisplay().equals("off//100"));
        pause(300);
        // out of the scope the zoom buttons ask nothing
        tap(activity.findViewById(R.id.do_zoom_in_flg));
        pause(300);
        assertEquals(1, camera.getRequests().stream().filter(r -> r.contains("type=change_disp_mag")).count());
    }

    @Test
    public void peakingAndOverlayButtonsStepTheCamerasSettings() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);
        awaitRequest(h, "type=curmenu");

        activity.findViewById(R.id.lv_peaking_button).performClick();
        h.await("peaking on", () -> "on".equals(camera.getSetting("peaking")));
        // the camera's menu read again: the next press turns it off
        h.await("the menu read again", () -> askedAfter("type=peaking&value=on", "type=curmenu"));
        pause(300);
        activity.findViewById(R.id.lv_peaking_button).performClick();
        h.await("peaking off", () -> "off".equals(camera.getSetting("peaking")));

        activity.findViewById(R.id.liveView_grid_line_icon).performClick();
        h.await("the overlay on its next setting", () -> "low".equals(camera.getSetting("overlay")));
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
        camera.setSetting("overlay", "low");
        LiveViewLumixActivity live = LiveViewScreen.open(h);
        awaitRequest(h, "type=curmenu");

        live.findViewById(R.id.q_menu_group).performClick();
        awaitRequest(h, "mode=getsetting&type=qmenu_disp_style");
        QMenuActivity menu = openOver(h, QMenuActivity.class);
        assertEquals("grid", menu.getIntent().getStringExtra("QMenuDispType"));
        GridView grid = menu.findViewById(R.id.top_grid);
        assertTrue(grid.getAdapter().getCount() > 0);
        // the overlay is off while the quick menu shows
        h.await("the overlay off", () -> "off".equals(camera.getSetting("overlay")));

        menu.findViewById(R.id.lv_back_button).performClick();
        assertTrue(menu.isFinishing());
        LiveViewScreen.back(h);
        // and the camera's overlay is back when it closes
        h.await("the overlay back", () -> "low".equals(camera.getSetting("overlay")));

        // live view runs on: the camera streams and the picture shows its new frames
        LiveViewLumixSurface surface = live.findViewById(R.id.live_view_surface);
        SpriteDecoder.FrameRecord shown = surface.imageObserver.get();
        h.await("frames after the menu", () -> camera.isStreaming() && surface.imageObserver.get() != shown);
    }

    @Test
    public void cameraMenuListsTheCamerasMenuAndSendsAPickedValue() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);

        menuButtonReady(activity).performClick();
        RecursiveSettingActivity menu = openOver(h, RecursiveSettingActivity.class);
        // a value the camera refuses is shown, as live view shows that refusal
        camera.failNext("type=iso", "err_sdcard_access", 1);
        pick(menu, "menu_item_id_iso", "menu_item_id_iso_800");
        h.await("the refusal shown", () -> DialogManager.isDialogShowing(menu, CameraAppEvent.ON_ERROR_BUSY_CMD_REC));
        assertFalse(DialogManager.isDialogShowing(menu, CameraAppEvent.ON_ERROR_REJECT_VIDEOMODE));
        assertEquals("auto", camera.getSetting("iso"));

        int iso400 = indexOf(list(menu), "menu_item_id_iso_400");
        list(menu).performItemClick(null, iso400, iso400);
        awaitRequest(h, "mode=setsetting&type=iso&value=400");
        h.await("the camera taking it", () -> "400".equals(camera.getSetting("iso")));

        // back on live view, which reads the camera's menu again and leaves its overlay as it is
        menu.onBackPressed();
        menu.onBackPressed();
        LiveViewScreen.back(h);
        h.await("the menu read again", () -> askedAfter("type=iso&value=400", "type=curmenu"));
        awaitStateWatch();
        assertEquals(0, camera.getRequests().stream().filter(r -> r.contains("type=overlay")).count());
    }

    private static ListView list(RecursiveSettingActivity menu) {
        return (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The menu's entry, then the value's entry under it. */
    private static void pick(RecursiveSettingActivity menu, String entry, String value) {
        int at = indexOf(list(menu), entry);
        list(menu).performItemClick(null, at, at);
        at = indexOf(list(menu), value);
        list(menu).performItemClick(null, at, at);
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
        QMenuActivity activity = openOver(h, QMenuActivity.class);
        ListView panel = activity.findViewById(R.id.lv_param_list);
        int row = waitForRow(panel, "LOW");
        assertEquals(R.drawable.ic_param_aperture, ((ParamItem) panel.getAdapter().getItem(row)).getResourceId());

        panel.performItemClick(panel.getAdapter().getView(row, null, panel), row, row);
        activity.findViewById(R.id.lv_detail_next_button).performClick();

        // the camera's style with its noise reduction, in its own layout, the other parts as it gave them
        h.await("the camera's style changed", () -> "custom1/bw/0/0/0/0/0/0/off/middle/0/0/0/0/0".equals(camera.getSetting("photostyle")));
        // the panel reads the style back from the camera and shows its noise reduction
        waitForRow(panel, "STD");

        // a numeric row (hue, third part): the value button steps it, in the camera's style, and
        // its wait ends with the camera's answer
        int hue = rowOf(panel, R.drawable.ic_param_zoom);
        panel.performItemClick(panel.getAdapter().getView(hue, null, panel), hue, hue);
        activity.findViewById(R.id.value_high).performClick();
        h.await("the hue a step up", () -> "custom1/bw/0/50/0/0/0/0/off/middle/0/0/0/0/0".equals(camera.getSetting("photostyle")));
        h.await("the wait over", () -> !DialogManager.isDialogShowing(activity, CameraAppEvent.ON_WAIT_PROCESSING));
        // its detail button steps it as well
        activity.findViewById(R.id.lv_detail_next_button).performClick();
        h.await("the hue another step up", () -> "custom1/bw/0/100/0/0/0/0/off/middle/0/0/0/0/0".equals(camera.getSetting("photostyle")));
        h.await("the wait over", () -> !DialogManager.isDialogShowing(activity, CameraAppEvent.ON_WAIT_PROCESSING));

        // a style the camera refuses is shown
        camera.failNext("mode=setsetting&type=photostyle", "err_reject", 1);
        activity.findViewById(R.id.value_low).performClick();
        h.await("the refusal shown", () -> DialogManager.isDialogShowing(activity, CameraAppEvent.ON_ERROR_REJECT_VIDEOMODE));
        assertEquals("custom1/bw/0/100/0/0/0/0/off/middle/0/0/0/0/0", camera.getSetting("photostyle"));
    }

    private int rowOf(ListView panel, int icon) {
        for (int row = 0; row < panel.getAdapter().getCount(); row++) {
            if (((ParamItem) panel.getAdapter().getItem(row)).getResourceId() == icon) {
                return row;
            }
        }
        throw new AssertionError("no row with icon " + icon);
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
        // after the camera's menu (a drive mode picked there): live view, back, reads the camera's
        // menu and state again and shows them
        pickDriveMode(activity, "interval");
        h.await("the menu's drive mode shown", () -> activity.findViewById(R.id.interval_shooting_interval_group).isShown());
        final LiveViewLumixSurface surface = activity.findViewById(R.id.live_view_surface);
        final View touchAfIcon = activity.findViewById(R.id.metering_icon);
        // The camera's state as the app's watch reads it (getstate: touch on) takes touches and
        // enables the touch-AF icon.
        final View touchBound = activity.findViewById(R.id.do_settings);
        h.await("the picture shown and touch on", () -> surface.isLiveViewStarted() && touchAfIcon.isEnabled() && touchBound.isEnabled());

        touchAt(surface, surface.getWidth() / 2f, surface.getHeight() / 2f);

        awaitRequest(h, "mode=setsetting&type=touch&value=500/500&value2=on");
        // The camera took the touch (ok), so its release follows; the tap turned the touch-AF icon off.
        awaitRequest(h, "mode=setsetting&type=touch&value=0/0&value2=off");
        assertFalse(touchAfIcon.isEnabled());
    }

    private static void touchAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pinchOutThenInOnThePictureZoomsTheDisplayAndBack() throws Exception {
        LiveViewLumixActivity activity = LiveViewScreen.open(h);
        final LiveViewLumixSurface surface = activity.findViewById(R.id.live_view_surface);
        final View touchAfIcon = activity.findViewById(R.id.metering_icon);
        final View touchBound = activity.findViewById(R.id.do_settings);
        h.await("the picture shown and touch on", () -> surface.isLiveViewStarted() && touchAfIcon.isEnabled() && touchBound.isEnabled());

        // two fingers a quarter of the picture apart spread to half of it: twice the picture
        float w = surface.getWidth();
        pinch(surface, 3 * w / 8, w / 4);
        h.await("the display zoomed", () -> camera.getAssistDisplay().equals("full//200"));
        // and back together: the whole picture again
        pinch(surface, w / 4, 3 * w / 8);
        h.await("the display back", () -> camera.getAssistDisplay().equals("off//100"));
        // the fingers are no touch on the picture
        assertEquals(0, camera.getRequests().stream().filter(r -> r.contains("type=touch&")).count());
    }

    private long pinchSteps() {
        return camera.getRequests().stream().filter(r -> r.contains("type=pinch")).count();
    }

    /** Two fingers on the picture's middle line at from and w - from, moved to to and w - to, lifted. */
    private void pinch(View surface, float from, float to) {
        float w = surface.getWidth();
        float y = surface.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long steps = pinchSteps();
        surface.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_DOWN, y, from));
        surface.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_DOWN | second, y, from, w - from));
        surface.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_MOVE, y, from, w - from));
        h.await("the pinch begun", () -> pinchSteps() > steps);
        surface.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_MOVE, y, to, w - to));
        h.await("the pinch moved", () -> pinchSteps() > steps + 1);
        surface.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_UP | second, y, to, w - to));
        surface.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_UP, y, to));
        h.await("the pinch ended", () -> pinchSteps() > steps + 2);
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
