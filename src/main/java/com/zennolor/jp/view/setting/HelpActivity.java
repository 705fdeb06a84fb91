/*
 * Displays the help page from a URL string resource in a web view, keeps the screen on, and starts
 * a camera session while the screen is open. Most overrides only delegate to BaseWebActivity. The
 * behaviour changes are in finish, which releases the session before finishing, and in onPositive,
 * which closes the screen after a disconnect or low-battery disconnect dialog.
 */
package com.zennolor.jp.view.setting;

import app.base.CameraSession;
import app.dialog.CameraAppEvent;
import app.view.BaseWebActivity;
import app.view.RecordingState;
import com.zennolor.jp.R;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

public class HelpActivity extends BaseWebActivity {
    @Override
    public void finish() {
        // The session is released and set to null before super.finish, so a second call finds null
        // and skips the release.
        CameraSession cameraSession = this.cameraSession;
        if (cameraSession != null) {
            cameraSession.release();
            this.cameraSession = null;
        }
        super.finish();
    }

    @Override
    protected boolean canHandleRequest(int i) {
        return super.canHandleRequest(i);
    }

    @Override
    public void onCameraEventBasic(CameraAppEvent cameraAppEvent) {
        super.onCameraEventBasic(cameraAppEvent);
    }

    @Override
    public void onCameraEventCode(CameraAppEvent cameraAppEvent, int i) {
        super.onCameraEventCode(cameraAppEvent, i);
    }

    @Override
    public void onNegative(CameraAppEvent cameraAppEvent) {
        super.onNegative(cameraAppEvent);
    }

    @Override
    public void onCameraEventFlagged(CameraAppEvent cameraAppEvent, int i, boolean z) {
        super.onCameraEventFlagged(cameraAppEvent, i, z);
    }

    @Override
    public void onPositive(CameraAppEvent cameraAppEvent) {
        switch (cameraAppEvent) {
            case ON_DISCONNECT_BATTERY_LOW_FINISH:
            case ON_DISCONNECT_FINISH:
                finish();
                break;
            default:
                super.onPositive(cameraAppEvent);
                break;
        }
    }

    @Override
    public void onAction(CameraAppEvent cameraAppEvent) {
        super.onAction(cameraAppEvent);
    }

    @Override
    public void onItemSelected(CameraAppEvent cameraAppEvent, int i) {
        super.onItemSelected(cameraAppEvent, i);
    }

    @Override
    public void onNeutral(CameraAppEvent cameraAppEvent) {
        super.onNeutral(cameraAppEvent);
    }

    public void onClickBackButton(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Flag 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON. It is set alongside
        // allowScreenSleep being false.
        getWindow().addFlags(128);
        this.allowScreenSleep = false;
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(1);
        setContentView(R.layout.age_help);
        this.context = this;
        this.handler = new Handler();
        this.connectionMode = 0;
        loadWebPage((WebView) findViewById(R.id.id), getString(R.string.app_help_html_url));
        startCameraSession(
                false,
                CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY,
                CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR,
                CameraAppEvent.ON_SUBSCRIBE_UPDATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        RecordingState.finishIfActive(this);
    }
}
