/*
 * Shows a guide menu whose buttons open the pairing guide with request 31 or a how-to pager with a
 * type extra and request 30, then turns their results into flags in the view model's bundle before
 * closing. For request 31 onCameraActivityResult reads BluetoothPairingSuccess,
 * BluetoothPairingFaild and BluetoothAutoSend; for 30 it reads only BluetoothAutoSend. The dialog
 * callbacks pass every event to the base class.
 */
package com.zennolor.jp.view.setting;

import app.dialog.CameraAppEvent;
import app.base.BaseViewModel;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

public class HowToUseGuideActivity extends SettingBaseActivity {

	/**
	 * Cleared in onDestroy only while it still points at this instance, so a newer instance's
	 * reference survives.
	 */
	private static Activity currentActivity;


	@Override
	protected void onCameraActivityResult(int inRequest, int inResult, Intent inData) {
		super.onCameraActivityResult(inRequest, inResult, inData);
		// A result with no data or no extras changes nothing.
		if( inData != null ) {
			BaseBundle moveToOtherBundle = inData.getExtras();
			if( moveToOtherBundle == null ) {
				return;
			}

			if ( inRequest == 31 ) {
				//
				// Processing the screen transition
				//
				boolean isPairingSuccess = inData.getExtras().getBoolean("BluetoothPairingSuccess");
				// Checked in order: success sets the flag and finishes, a failure finishes without
				// a flag, and only otherwise is auto send checked; with none of them true the
				// guide stays open.
				if( isPairingSuccess ) {
					// Pairing success
					if (settingViewModel != null) {
						// settingViewModel may be null, in which case the flag is skipped but
						// finish still runs.
						settingViewModel.getBundle().putBoolean("BluetoothPairingSuccess", true);
					}
					finish();
				} else if (inData.getExtras().getBoolean("BluetoothPairingFaild")) {
					finish();
				} else {
					// Auto send
					boolean isAutoSend = inData.getExtras().getBoolean("BluetoothAutoSend");
					if (isAutoSend) {
						if (settingViewModel != null) {
							settingViewModel.getBundle().putBoolean("BluetoothAutoSend", true);
						}
						finish();
					}
				}
			} else if (inRequest == 30) {
				// Auto send
				boolean isAutoSend = inData.getExtras().getBoolean("BluetoothAutoSend");
				if (isAutoSend) {
					if (settingViewModel != null) {
						settingViewModel.getBundle().putBoolean("BluetoothAutoSend", true);
					}
					finish();
				}
			}
		}
	}


	@Override
	public void onNegative(CameraAppEvent inEvent){
		switch(inEvent){
			default:
				super.onNegative(inEvent);
				break;
		}
	}


	public void onClickBackButton(View inView) {
		finish();
	}


	public void onClickButton1(View inView) {
		Intent intent = new Intent(context, PairingGuideActivity.class);
		// Its result is read under request 31.
		dispatchActivityResultLaunch(intent, 31);
	}

	public void onClickButton2(View inView) {
		Intent intent = new Intent(context, HowToUsePagerActivity.class);
		intent.putExtra("HowToUseType", HowToUsePagerActivity.HowToUseType.TYPE_AUTO_WIRELESS.code);
		// Every pager button uses request 30 and differs only in the type extra, so their results
		// are handled alike in onCameraActivityResult.
		dispatchActivityResultLaunch(intent, 30);
	}
	public void onClickButton3(View inView) {
		Intent intent = new Intent(context, HowToUsePagerActivity.class);
		intent.putExtra("HowToUseType", HowToUsePagerActivity.HowToUseType.TYPE_IMAGE_TRANSFER.code);
		dispatchActivityResultLaunch(intent, 30);
	}
	public void onClickButton4(View inView) {
		Intent intent = new Intent(context, HowToUsePagerActivity.class);
		intent.putExtra("HowToUseType", HowToUsePagerActivity.HowToUseType.TYPE_HIGHSPEED_TRANSFER.code);
		dispatchActivityResultLaunch(intent, 30);
	}
	public void onClickButton5(View inView) {
		Intent intent = new Intent(context, HowToUsePagerActivity.class);
		intent.putExtra("HowToUseType", HowToUsePagerActivity.HowToUseType.TYPE_REMOTE_CAMERA.code);
		dispatchActivityResultLaunch(intent, 30);
	}
	public void onClickButton6(View inView) {
		Intent intent = new Intent(context, HowToUsePagerActivity.class);
		intent.putExtra("HowToUseType", HowToUsePagerActivity.HowToUseType.TYPE_COLLECT_PICTURE.code);
		dispatchActivityResultLaunch(intent, 30);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131492981);

		currentActivity = this;
	}


	//============================================================================
	// Lifecycle processing
	//============================================================================
    @Override
	protected void onResume() {
		super.onResume();
    }

	@Override
	protected void onDestroy() {
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}


	@Override
	public void onNeutral(CameraAppEvent inEvent){
		switch(inEvent){
			default:
				super.onNeutral(inEvent);
				break;
		}
	}


	@Override
	protected BaseViewModel getSessionArgs() {
		return settingViewModel;
	}


	@Override
	public void onPositive(CameraAppEvent inEvent){
		switch(inEvent){
			default:
				super.onPositive(inEvent);
				break;
		}
	}
}
