/*
 * Shows the terms page, loaded from a bundled HTML asset, in a WebView under a fixed title. The
 * back button closes the screen. Most camera-event callbacks pass straight to the base class. The
 * exception is a positive answer to the two disconnect-finish events, which closes this screen.
 */
package com.zennolor.jp.view.setting;

import app.dialog.CameraAppEvent;
import app.view.RecordingState;

import com.zennolor.jp.R;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

public class MenuTermsActivity extends SettingBaseActivity {
	private WebView webView;

	@Override
	public void onCameraEventBasic(CameraAppEvent event) {
		super.onCameraEventBasic(event);
	}

	@Override
	public void onCameraEventCode(CameraAppEvent event, int errorCode) {
		super.onCameraEventCode(event, errorCode);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onNegative(CameraAppEvent event) {
		super.onNegative(event);
	}

	public void onClickBackButton(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_term_menu);
		context = this;
		handler = new Handler();

		TextView titleTextView = (TextView) findViewById(R.id.text_title);
		titleTextView.setText(R.string.menu_terms);
		String pageURL = String.format("file:///android_asset/%s.html", getString(R.string.lang_menu_terms));
		webView = (WebView) findViewById(R.id.web_view);
		webView.loadUrl(pageURL);

		// Registers for upload-finished, upload-error and subscribe-update events while this
		// screen is open.
		startCameraSession(false, CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY, CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR,
				CameraAppEvent.ON_SUBSCRIBE_UPDATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops the WebView's cached resources, including disk files, and its navigation history
		// when the screen is destroyed.
		webView.clearCache(true);
		webView.clearHistory();
	}

	@Override
	public void onPause() {
		super.onPause();
		RecordingState.reset();
	}

	@Override
	public void onResume() {
		super.onResume();
		RecordingState.finishIfActive(this);
	}

	@Override
	public void onAction(CameraAppEvent event) {
		super.onAction(event);
	}

	@Override
	public void onItemSelected(CameraAppEvent event, int index) {
		super.onItemSelected(event, index);
	}

	@Override
	public void onCameraEventFlagged(CameraAppEvent event, int flag, boolean enable) {
		super.onCameraEventFlagged(event, flag, enable);
	}

	@Override
	public void onNeutral(CameraAppEvent event) {
		super.onNeutral(event);
	}

	@Override
	public void onPositive(CameraAppEvent event) {
		// A positive answer to either disconnect-finish dialog leaves this screen; any other event
		// goes to the base handler.
		switch (event) {
			case ON_DISCONNECT_FINISH:
			case ON_DISCONNECT_BATTERY_LOW_FINISH:
				finish();
				break;

			default:
				super.onPositive(event);
				break;
		}
	}
}
