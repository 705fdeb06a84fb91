package com.zennolor.jp.view.setting;

import app.dialog.CameraAppEvent;
import app.view.BaseWebActivity;
import app.view.RecordingState;
import com.zennolor.jp.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

/**
 * The firmware licence (EULA) page with agree / do-not-agree buttons (request 41, extra
 * "EulaUrl"). The result carries "ClickedButton": "AGREE" only when the agree button was pressed;
 * the other button, the back key and a page that fails to load all answer "DISAGREE", and the
 * caller downloads nothing then.
 */
public class FwUpdateEulaActivity extends BaseWebActivity {

    public static final String EXTRA_EULA_URL = "EulaUrl";
    public static final String EXTRA_CLICKED_BUTTON = "ClickedButton";
    public static final String AGREE = "AGREE";
    public static final String DISAGREE = "DISAGREE";

    /** The answer given so far; finish's cleanup would otherwise answer with the session bundle. */
    private Intent result;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fw_update_eula);
        // Replaces the plain OK result of the base: leaving by any other way declines.
        answer(DISAGREE);

        findViewById(R.id.fw_eula_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(AGREE);
                finish();
            }
        });
        findViewById(R.id.fw_eula_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(DISAGREE);
                finish();
            }
        });

        loadWebPage((WebView) findViewById(R.id.web_view), getIntent().getStringExtra(EXTRA_EULA_URL));
    }

    @Override
    public void onResume() {
        super.onResume();
        RecordingState.finishIfActive(this);
    }

    @Override
    public void onPositive(CameraAppEvent event) {
        switch (event) {
            // The licence could not be shown, so it cannot be agreed to.
            case ON_NO_CONNECT_ERROR:
            case ON_NO_CONNECT_HELP_ERROR:
                answer(DISAGREE);
                finish();
                break;
            default:
                super.onPositive(event);
                break;
        }
    }

    private void answer(String button) {
        result = new Intent();
        result.putExtra(EXTRA_CLICKED_BUTTON, button);
        setResult(RESULT_OK, result);
    }

    @Override
    protected void saveAndCleanup() {
        super.saveAndCleanup();
        setResult(RESULT_OK, result);
    }
}
