package com.zennolor.jp.view.liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.base.ViewModelRegistry;
import app.camera.CameraInfo;
import app.camera.CameraRemote;
import app.model.ConnectionManager;
import app.renrotro.CameraMenu;
import app.renrotro.CameraState;
import app.renrotro.DefaultSettings;
import app.renrotro.MenuCatalog;
import app.store.AppContainer;
import com.zennolor.jp.R;
import com.zennolor.jp.service.BluetoothCameraService;
import com.zennolor.jp.view.setting.RecursiveSettingActivity;
import com.zennolor.jp.view.liveview.lv_parts.FullscreenPicker;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewLumixSurface;
import com.zennolor.jp.view.liveview.lv_parts.ParamItem;
import standin.StandInCamera;

/**
 * The live-view screen's controls against the stand-in camera (stubs/standin), each through the
 * activity as Home opens it: the quick menu, the exposure drum picker, the quick menu's
 * photo-style panel, the camera's menu and a tap on the picture (touch AF).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewControlsTest {
    private StandInCamera camera;
    private CameraRemote remote;

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        // a fresh process: no live-view presenter kept from an earlier screen
        ViewModelRegistry.remove(LiveViewBaseViewModel.TAG);
        camera = new StandInCamera().start();
        remote = new CameraRemote(camera.getAddress(), StandInCamera.UUID);
        CameraInfo info = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
        info.config = new DefaultSettings().parse(remote.getCapability(), "app");
        // The camera's menu tree, which the connection reads before live view (getinfo allmenu).
        info.menuCatalog = new MenuCatalog();
        AppContainer.getCameraState().setCurrent(info);
    }

    @After
    public void tearDown() {
        camera.stop();
        ConnectionManager.getService(RuntimeEnvironment.getApplication(), true).stop();
    }

    private LiveViewLumixActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewLumixActivity.class);
        return Robolectric.buildActivity(LiveViewLumixActivity.class, intent).setup().get();
    }

    private boolean waitForRequest(String part) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (String r : camera.getRequests()) {
                if (r.contains(part)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private Intent waitForStarted(LiveViewLumixActivity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void quickMenuReadsItsStyleAndOpensTheQuickMenuWithIt() throws Exception {
        remote.setSetting("qmenu_disp_style", "grid", null);
        LiveViewLumixActivity activity = open();

        activity.OnClickQMenu(null);

        assertTrue(String.valueOf(camera.getRequests()), waitForRequest("mode=getsetting&type=qmenu_disp_style"));
        Intent next = waitForStarted(activity);
        assertNotNull(next);
        assertEquals(QMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("grid", next.getStringExtra("QMenuDispType"));
    }

    @Test
    public void exposurePickerSendsThePickedExposureToTheCamera() throws Exception {
        CameraState exposure = new CameraState("menu_item_id_exposure3");
        for (String value : new String[]{"-3", "0", "3"}) {
            CameraState child = new CameraState("menu_item_id_exposure3_" + value);
            child.value = value;
            exposure.children.add(child);
        }
        CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
        info.menu = new CameraMenu();
        info.menu.states.put(exposure.menuItemId, exposure);
        info.menuCatalog.menusById.put(exposure.menuItemId, exposure);
        LiveViewLumixActivity activity = open();

        activity.findViewById(R.id.liveView_exposure_icon).performClick();
        FullscreenPicker picker = activity.findViewById(R.id.lv_picker_row1);
        assertEquals(View.VISIBLE, picker.getVisibility());
        ListView drum = (ListView) picker.getChildAt(1);
        assertEquals(3, drum.getAdapter().getCount());
        drum.performItemClick(drum.getAdapter().getView(2, null, drum), 2, 2);

        assertTrue(String.valueOf(camera.getRequests()), waitForRequest("mode=setsetting&type=exposure&value=3"));
        assertEquals("3", camera.getSetting("exposure"));
    }

    @Test
    public void cameraMenuListsTheMenuReadAtConnectionAndSendsAPickedValue() throws Exception {
        CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
        assertEquals("ok", new BluetoothCameraService(RuntimeEnvironment.getApplication()).connect(info));
        LiveViewLumixActivity activity = open();

        activity.onClickMenuButton(null);
        Intent next = waitForStarted(activity);
        assertEquals(RecursiveSettingActivity.class.getName(), next.getComponent().getClassName());
        RecursiveSettingActivity menu = Robolectric.buildActivity(RecursiveSettingActivity.class, next).setup().get();
        ListView list = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("menu_item_id_iso", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        assertEquals("menu_item_id_iso_400", list.getAdapter().getItem(2));
        list.performItemClick(null, 2, 2);

        assertTrue(String.valueOf(camera.getRequests()), waitForRequest("mode=setsetting&type=iso&value=400"));
        assertEquals("400", camera.getSetting("iso"));
    }

    @Test
    public void photoStylePanelSendsTheNextNoiseReductionAndShowsTheCamerasAnswer() throws Exception {
        // A custom style on a monochrome base; its parts as the camera answers them, noise
        // reduction "low" ninth.
        remote.setSetting("photostyle", "custom1", "bw/0/0/0/0/0/0/off/low/0/0/0/0/0");
        LiveViewLumixActivity live = open();
        live.OnClickQMenu(null);
        Intent next = waitForStarted(live);
        QMenuActivity activity = Robolectric.buildActivity(QMenuActivity.class, next).setup().get();
        ListView panel = activity.findViewById(R.id.lv_param_list);
        int row = waitForRow(panel, "LOW");
        assertEquals(R.drawable.ic_param_aperture, ((ParamItem) panel.getAdapter().getItem(row)).getResourceId());

        panel.performItemClick(panel.getAdapter().getView(row, null, panel), row, row);
        activity.OnClickMonoDetailSettingForwardButton(null);

        assertTrue(String.valueOf(camera.getRequests()), waitForRequest("/middle/"));
        assertTrue(camera.getSetting("photostyle").startsWith("custom1/bw/"));
        assertEquals("middle", camera.getSetting("photostyle").split("/")[3]);
        // the parts not changed go back as the camera gave them
        assertEquals("off", camera.getSetting("photostyle").split("/")[2]);
        // the panel reads the style back from the camera and shows its noise reduction
        waitForRow(panel, "STD");
    }

    private int waitForRow(ListView panel, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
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
        // Connected as connect leaves it: the service's camera, whose state the service watches.
        CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
        BluetoothCameraService service = (BluetoothCameraService) ConnectionManager.getService(RuntimeEnvironment.getApplication(), true);
        service.setCamera(info);
        service.startMonitoring(info, new Handler(Looper.getMainLooper()));
        LiveViewLumixActivity activity = open();
        final LiveViewLumixSurface surface = activity.findViewById(R.id.live_view_surface);
        final View touchAfIcon = activity.findViewById(R.id.metering_icon);
        // The camera's state (getstate: touch available) enables the touch-AF icon.
        assertTrue(waitFor(() -> surface.isLiveViewStarted() && touchAfIcon.isEnabled()));

        long now = SystemClock.uptimeMillis();
        float x = surface.getWidth() / 2f;
        float y = surface.getHeight() / 2f;
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertTrue(String.valueOf(camera.getRequests()), waitForRequest("mode=setsetting&type=touch&value=500/500&value2=on"));
        // The camera took the touch (ok), so its release follows; the tap turned the touch-AF icon off.
        assertTrue(String.valueOf(camera.getRequests()), waitForRequest("mode=setsetting&type=touch&value=0/0&value2=off"));
        assertFalse(touchAfIcon.isEnabled());
    }
}
