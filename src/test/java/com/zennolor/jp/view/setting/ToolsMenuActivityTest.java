package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zennolor.jp.R;
import com.zennolor.jp.view.bluetooth.CameraSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.store.AppContainer;
import standin.ConnectedHome;

/** The tools menu from Home's "Camera settings", and the camera settings it opens (request 9). */
@RunWith(RobolectricTestRunner.class)
public class ToolsMenuActivityTest {
    private ConnectedHome h;

    @After
    public void tearDown() {
        if (h != null) {
            h.stop();
        }
    }

    private ToolsMenuActivity openTools() throws Exception {
        h.home.findViewById(R.id.home_btn_camera_setting).performClick();
        return h.open(h.home, ToolsMenuActivity.class);
    }

    @Test
    public void cameraSettingOpensOnceACameraIsRegisteredAndShowsItsNameAndSupport() throws Exception {
        h = ConnectedHome.launch();
        // no camera linked: the camera's services are not there, nor is the button
        ToolsMenuActivity tools = openTools();
        assertFalse(tools.findViewById(R.id.tools_camera_setting_button).isEnabled());
        tools.findViewById(R.id.tools_back_button).performClick();
        h.back(tools, h.home);

        h.register();
        h.await("camera connected", () -> AppContainer.getCameraState().getCurrentCamera() != null);
        tools = openTools();
        assertTrue(tools.findViewById(R.id.tools_camera_setting_button).isEnabled());
        tools.findViewById(R.id.tools_camera_setting_button).performClick();
        CameraSettingActivity setting = h.open(tools, CameraSettingActivity.class);
        // the camera's network name, read from the camera when it was registered
        assertEquals(ConnectedHome.AP_SSID, ((TextView) setting.findViewById(R.id.camera_setting_name)).getText().toString());
        assertTrue(setting.getIntent().getBooleanExtra("BT_Connected", false));
        // the camera has the camera-setting characteristic: Home saved that when the link came up
        assertEquals(setting.getString(R.string.camera_setting_supported),
                ((TextView) setting.findViewById(R.id.camera_setting_state)).getText().toString());
    }
}
