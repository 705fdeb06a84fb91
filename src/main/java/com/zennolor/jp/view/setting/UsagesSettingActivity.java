package com.zennolor.jp.view.setting;

import app.dialog.CameraAppEvent;
import app.view.RecordingState;

import com.zennolor.jp.R;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.preference.PreferenceManager;

/**
 * Usage-data consent from the app settings (request 4). The choice is the "Auto" flag (the consent the app start reads) that
 * UsagesAcceptActivity sets on first run; the result carries the shared view model's bundle
 * (MoveToOtherKey, DeviceDisconnectedKey), which AppSettingActivity reads.
 */
public class UsagesSettingActivity extends SettingBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_usages_setting);

		CompoundButton usagesSwitch = (CompoundButton) findViewById(R.id.usages_switch);
		usagesSwitch.setChecked(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Auto", false));
		usagesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Auto", isChecked).commit();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		RecordingState.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		RecordingState.finishIfActive(this);
	}

	public void onClickBackButton(View view) {
		finish();
	}

	@Override
	public void onPositive(CameraAppEvent event) {
		switch (event) {
			case ON_DISCONNECT_FINISH:
			case ON_DISCONNECT_NO_FINISH:
				if (settingViewModel != null) {
					settingViewModel.getBundle().putBoolean("DeviceDisconnectedKey", true);
				}
				finish();
				break;
			default:
				super.onPositive(event);
				break;
		}
	}
}
