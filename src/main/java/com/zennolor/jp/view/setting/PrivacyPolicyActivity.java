/*
 * Loads an HTML page bundled in the app's assets into the terms layout, with the title replaced.
 * The asset's name comes from a string resource. The WebView's cache and history are cleared when
 * the activity is destroyed, and RecordingState is reset on pause and checked on resume.
 */
package com.zennolor.jp.view.setting;

import app.dialog.CameraAppEvent;
import app.view.RecordingState;

import com.zennolor.jp.R;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Privacy policy from the settings menu: the page the app ships, shown like MenuTermsActivity
 * shows the terms.
 */
public class PrivacyPolicyActivity extends SettingBaseActivity {
	private WebView webView;

	public void onClickBackButton(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_term_menu);

		TextView titleTextView = (TextView) findViewById(R.id.text_title);
		titleTextView.setText(R.string.privacy_policy_title);
		webView = (WebView) findViewById(R.id.web_view);
		// The string resource holds the asset's base name without an extension; ".html" is
		// appended and the name is resolved under the asset root.
		webView.loadUrl(String.format("file:///android_asset/%s.html", getString(R.string.privacy_policy_page)));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// webView is assigned in onCreate, so it is set by the time this cleanup runs.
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
	public void onPositive(CameraAppEvent event) {
		switch (event) {
			// Only the two disconnect-finish events close the screen; other events go to the base
			// handler.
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
