/*
 * Shows the firmware update history page, loaded by FwHistoryLoader from the URL passed in the
 * HistoryUrl extra. Loader errors come back through FwDownloadErrorCallback. It posts to the main
 * thread via handler2 and opens one of two error dialogs. Pressing the positive button on either
 * dialog finishes the activity, as do the back button and the NEGATIVE button.
 */
package com.zennolor.jp.view.setting;

import app.base.BaseConnectActivity;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.view.RecordingState;
import app.web.FwHistoryLoader;
import com.zennolor.jp.R;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

public class FwUpdateHistoryActivity extends BaseConnectActivity {
    private Handler handler2 = null;

    @Override
    public void finish() {
        super.finish();
    }

    public void onClickBackButton(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE. It is requested before setContentView, as Android
        // requires for window features.
        requestWindowFeature(1);
        String stringExtra = getIntent().getStringExtra("HistoryUrl");
        // Assigned before the loader is built, because the loader's error callback posts through
        // this handler.
        this.handler2 = new Handler();
        setContentView(R.layout.age_fwupdatehistory);
        FwDownloadErrorCallback fwDownloadErrorCallback = new FwDownloadErrorCallback();
        FwHistoryLoader fwHistoryLoader = new FwHistoryLoader(this, fwDownloadErrorCallback);
        fwHistoryLoader.setTitleResource(R.id.loading_waiting_box);
        fwHistoryLoader.setUrl(stringExtra);
        ((Button) findViewById(R.id.NEGATIVE)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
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

    @Override
    public void onPositive(CameraAppEvent cameraAppEvent) {
        switch (cameraAppEvent) {
            case ON_NO_CONNECT_ERROR:
            case ON_BROWSE_FW_DL_SERVER_ERROR:
                finish();
                break;
            default:
                super.onPositive(cameraAppEvent);
                break;
        }
    }

    /**
     * Maps loader error codes to dialogs on the main thread. Codes -6 and -2 show the
     * no-connection dialog; any other code shows the server error dialog. Both dialogs close the
     * screen through onPositive.
     */
    public class FwDownloadErrorCallback implements FwHistoryLoader.ErrorCallback {
        @Override
        public void onError(final int errorCode) {
            FwUpdateHistoryActivity.this.handler2.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            int errorCode2 = errorCode;
                            if (errorCode2 == -6 || errorCode2 == -2) {
                                DialogManager.showDialog(
                                        FwUpdateHistoryActivity.this, CameraAppEvent.ON_NO_CONNECT_ERROR, null);
                            } else {
                                DialogManager.showDialog(
                                        FwUpdateHistoryActivity.this,
                                        CameraAppEvent.ON_BROWSE_FW_DL_SERVER_ERROR,
                                        null);
                            }
                        }
                    });
        }
    }
}
