/*
 * Tools menu that launches the camera-setting screen as request 9 and the live-streaming screen as
 * request 47. A flag set when streaming is launched and cleared when its result returns makes
 * canHandleRequest refuse request 12 in between. The menu starts streaming at once when its intent
 * carries LiveStreaming_Start, and closes itself when the streaming screen returns
 * LiveStreaming_Finish. Each launch is refused with a dialog while a remote camera is selected,
 * under the conditions each method checks.
 */
package com.zennolor.jp.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.store.AppContainer;

import com.zennolor.jp.R;
import com.zennolor.jp.view.bluetooth.CameraSettingActivity;
import com.zennolor.jp.view.setting.livestreaming.LiveStreamingActivity;

public class ToolsMenuActivity extends SettingBaseActivity {

    /**
     * True from launching LiveStreamingActivity until its result reaches onCameraActivityResult.
     */
    private boolean liveStreamingStarted = false;

    public void openCameraSetting() {
        Intent intent = new Intent(context, CameraSettingActivity.class);
        // Blocked when a camera is selected and the service is either null or neither finished nor
        // holding a device; for example, a selected camera with cameraService null shows the
        // dialog instead of opening the screen.
        if (AppContainer.getCameraState().getCurrentCamera() != null && (cameraService == null || (!cameraService.isFinished() && cameraService.getDevice() == null))) {
            DialogManager.showDialog(this, CameraAppEvent.ON_BT_REMOTE_CONTROL_CANNOT_USE_WIFI, null);
            return;
        }
        intent.putExtra("DeviceName", this.getCurrentSsid());
        intent.putExtra("PassWord", this.getWifiSsid());
        intent.putExtra("Address", getCurrentAddress());
        // BT_Connected is the negation of the service part of the check above: true only when the
        // service exists and is finished or has a device.
        intent.putExtra("BT_Connected", (cameraService != null && (cameraService.isFinished() || cameraService.getDevice() != null)));
        dispatchActivityResultLaunch(intent, 9);
    }

    @Override
    protected void onCameraActivityResult(int requestCode, int resultCode, Intent data) {
        super.onCameraActivityResult(requestCode, resultCode, data);
        // The flag is cleared for every streaming result, even one without data, before any extras
        // are read.
        if (requestCode == 47) {
            liveStreamingStarted = false;
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // The streaming screen can ask the menu to close along with it.
            if (bundle.getBoolean("LiveStreaming_Finish")) {
                finish();
            }
        }
    }

    // Requests of type 12 are ignored while live streaming is running
    @Override
    public boolean canHandleRequest(int requestCode) {
        if (requestCode == 12 && liveStreamingStarted) {
            return false;
        }
        return super.canHandleRequest(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onClickBackButton(View view) {
        finish();
    }

    public void onClickCameraSettingButton(View view) {
        openCameraSetting();
    }

    public void onClickLiveStreamingButton(View view) {
        // With a remote camera selected, streaming is not launched; the app settings are opened
        // and an error dialog is shown instead.
        if (AppContainer.getCameraState().getCurrentCamera() != null) {
            openAppSettings();
            DialogManager.showDialog(this, CameraAppEvent.ON_LIVESTREAM_ERROR_REMOTE_CONNECTED, null);
            return;
        }

        dispatchActivityResultLaunch(new Intent(context, LiveStreamingActivity.class), 47);
        // Set after launching so request 12 is refused until the streaming result comes back.
        liveStreamingStarted = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        this.setContentView(R.layout.activity_tools_menu);

        Bundle bundle = this.getIntent().getExtras();
        // A LiveStreaming_Start request is passed on to LiveStreamingActivity, leaving this menu
        // beneath the streaming screen.
        if (bundle != null && bundle.getBoolean("LiveStreaming_Start")) {
            Intent intent = new Intent(context, LiveStreamingActivity.class);
            intent.putExtra("LiveStreaming_Start", true);
            dispatchActivityResultLaunch(intent, 47);
            liveStreamingStarted = true;
        }

        // The camera-setting button is disabled when the service is non-empty or attached.
        if (!cameraService.isEmpty() || cameraService.isAttached()) {
            ((ImageButton) findViewById(R.id.tools_camera_setting_button)).setEnabled(false);
        }
    }
}
