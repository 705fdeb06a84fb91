/*
 * Loads the intent's data URI into the layout's WebView through loadWebPage, passing null when the
 * intent has no data, and closes the screen after connection and disconnect dialogs.
 */
package com.zennolor.jp.view.setting;

import app.dialog.CameraAppEvent;
import app.view.BaseWebActivity;
import app.view.RecordingState;
import com.zennolor.jp.R;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

/**
 * Shows the link of an information entry (the intent's data URI) in a WebView (request 42).
 */
public class InformationWebViewActivity extends BaseWebActivity {

    public void onClickBackButton(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_information_webview);
        Uri uri = getIntent().getData();
        loadWebPage((WebView) findViewById(R.id.web_view), uri != null ? uri.toString() : null);
    }

    @Override
    public void onResume() {
        super.onResume();
        RecordingState.finishIfActive(this);
    }

    @Override
    public void onPositive(CameraAppEvent event) {
        switch (event) {
            // Only these three events close the screen; every other event keeps the base class
            // handling.
            case ON_NO_CONNECT_ERROR:
            case ON_DISCONNECT_BATTERY_LOW_FINISH:
            case ON_DISCONNECT_FINISH:
                finish();
                break;
            default:
                super.onPositive(event);
                break;
        }
    }
}
