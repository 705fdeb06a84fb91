package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.base.ViewModelRegistry;
import app.camera.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;
import app.store.AppContainer;

import com.zennolor.jp.R;
import com.zennolor.jp.view.bluetooth.CameraSettingActivity;
import com.zennolor.jp.view.bluetooth.bt_db.CameraSettingProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tools menu and the camera settings it opens (request 9). */
@RunWith(RobolectricTestRunner.class)
public class ToolsMenuActivityTest {

    @After
    public void tearDown() {
        AppContainer.getCameraState().setCurrent(null);
        ViewModelRegistry.remove("AppSettingViewModel");
    }

    @Test
    public void cameraSettingOpensWithTheCameraAndShowsItsStoredSupport() {
        AppContainer.init(RuntimeEnvironment.getApplication());
        ToolsMenuActivity tools = Robolectric.buildActivity(ToolsMenuActivity.class).setup().get();
        tools.findViewById(R.id.tools_camera_setting_button).performClick();
        Intent opened = shadowOf(tools).getNextStartedActivity();
        assertEquals(CameraSettingActivity.class.getName(), opened.getComponent().getClassName());

        Robolectric.setupContentProvider(CameraSettingProvider.class, "com.zennolor.jp.view.bluetooth.camerasettingprovider");
        AppUtils.saveCameraSettingSupport(RuntimeEnvironment.getApplication(), "SC-1-NET", 1);
        Intent camera = new Intent(opened).putExtra("DeviceName", "SC-1-NET").putExtra("BT_Connected", true);
        CameraSettingActivity setting = Robolectric.buildActivity(CameraSettingActivity.class, camera).setup().get();
        assertEquals(setting.getString(R.string.camera_setting_supported),
                ((TextView) setting.findViewById(R.id.camera_setting_state)).getText().toString());
    }

    @Test
    public void cameraSettingIsRefusedWhileARemoteCameraIsConnectedOverWifiOnly() {
        AppContainer.init(RuntimeEnvironment.getApplication());
        AppContainer.getCameraState().setCurrent(new CameraInfo("127.0.0.1:1", "uuid", "SC-1", "", 0));
        ToolsMenuActivity tools = Robolectric.buildActivity(ToolsMenuActivity.class).setup().get();
        tools.openCameraSetting();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DialogManager.isDialogShowing(tools, CameraAppEvent.ON_BT_REMOTE_CONTROL_CANNOT_USE_WIFI));
        assertNull(shadowOf(tools).getNextStartedActivity());
    }
}
