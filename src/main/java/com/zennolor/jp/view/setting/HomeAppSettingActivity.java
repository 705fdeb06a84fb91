/*
 * Hosts the app setting menu: a preference fragment lists the menu items, and each click opens
 * another screen, shows a dialog through DialogManager, or sends a power off command. Dialog
 * answers come back to onPositive, onNeutral and onNegative, which check location service,
 * location permission and Wi-Fi in turn before opening the QR reader, the Bluetooth setting or a
 * system settings page. Results that onCameraActivityResult does not handle itself, and results
 * from the fragment's launchers passed on by forwardActivityResult, end in processActivityResult,
 * which copies flags into the session bundle of settingViewModel and usually finishes the
 * activity. The fragment reaches the activity through the static currentActivity and changes its
 * pending flags directly, and power off outcomes return through ResultCallback.
 */
package com.zennolor.jp.view.setting;

import app.bt.BtCommand;
import app.model.ConnectionManager;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.store.AppContainer;
import app.common.CommonDialog;
import app.log.AppUtils;
import app.base.BaseViewModel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.bluetooth.BluetoothSettingActivity;
import com.zennolor.jp.view.home.QrCodeReaderVisionActivity;

public class HomeAppSettingActivity extends SettingBaseActivity {

	/**
	 * Set in onCreate and read by every DialogManager call here and by the fragment's click
	 * listeners, which cast it to HomeAppSettingActivity; because it is static it refers to
	 * whichever instance ran onCreate last.
	 */
	private static Activity currentActivity;

	/**
	 * Set when the Wi-Fi panel is opened for ON_WIFI_DISABLED and cleared again on the next
	 * onResume.
	 */
	private boolean wifiDisabledPending;
	/**
	 * True from a Wi-Fi menu click until the next location permission result with request code 19,
	 * where it selects the Wi-Fi branch instead of the Bluetooth one; the Bluetooth menu click
	 * sets it back to false.
	 */
	private boolean wifiPermissionPending;
	/**
	 * True from a Wi-Fi menu click until the app details screen (request 45) returns with the
	 * location permission granted; then the Wi-Fi connect dialog is shown again instead of the
	 * Bluetooth setting opening.
	 */
	private boolean wifiConnectPending;

	/**
	 * Handed to settingViewModel in onCreate so that power off outcomes reach onResult; dropped in
	 * saveAndCleanup.
	 */
	protected ResultCallback resultCallback;


	/**
	 * Stops the camera service when one is returned, clears the current camera, writes the
	 * disconnected-message flag back to false with a synchronous commit so it is stored before the
	 * screen closes, and finishes. Reached from ResultCallback on "ok" and from the positive
	 * answer to ON_CFEXPRESS_TEMPERATURE.
	 */
	private void disconnectAndFinish() {
		CameraService cameraService = ConnectionManager.getService(context, true);
		if (cameraService != null) {
			cameraService.stop();
		}

		AppContainer.getCameraState().setCurrent(null);

		SharedPreferences preference = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("NoDeviceDisconnectedMessageKey", false).commit();

		finish();
	}

	@Override
	protected void onCameraActivityResult(int inRequest, int inResult, Intent inData) {
		// super runs first, then this method adds its own handling for request codes 43, 10 and 45
		// and forwards everything else.
		super.onCameraActivityResult(inRequest, inResult, inData);

		// Back from the Wi-Fi panel
		if( 43 == inRequest ) {
			// The Wi-Fi check applies only when the view model has a device service; without one
			// the QR reader opens even with Wi-Fi off. Request 1 is the code processActivityResult
			// checks for the QR result.
			DeviceService deviceService = settingViewModel.getService();
			if( (deviceService != null) && !AppUtils.isWifiOn(context) ) {
				DialogManager.showDialog(currentActivity, CameraAppEvent.ON_WIFI_DISABLED, null);
			} else {
				dispatchActivityResultLaunch(new Intent(getApplication(), QrCodeReaderVisionActivity.class), 1);
			}
		} else if( 10 == inRequest ) {
			// On return from location settings (request 10), the same order applies as
			// ON_WIFI_CONNECT_SELECT in onNeutral: location service first, then Wi-Fi.
			if(!AppUtils.isLocationEnabled(context)) {
				DialogManager.showDialog(currentActivity, CameraAppEvent.ON_LOCATION_SERVICE_DISABLED, null);
			} else {
				DeviceService deviceService = settingViewModel.getService();
				if( (deviceService != null) && !AppUtils.isWifiOn(context) ) {
					DialogManager.showDialog(currentActivity, CameraAppEvent.ON_WIFI_DISABLED, null);
				} else {
					dispatchActivityResultLaunch(new Intent(getApplication(), QrCodeReaderVisionActivity.class), 1);
				}
			}
		} else if( 45 == inRequest && AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, context) ) {
			// Back from the app details settings with the location permission granted
			if( wifiConnectPending ) {
				// Cleared before the dialog so that a later return from the app details screen
				// without a new Wi-Fi click takes the Bluetooth branch.
				wifiConnectPending = false;

				DialogManager.showDialog(currentActivity, CameraAppEvent.ON_WIFI_CONNECT_SELECT, null);
			} else {
				// Same Bluetooth launch as after a granted permission request; its request 31
				// result comes back here and is forwarded to processActivityResult.
				final Intent btIntent = new Intent(context, BluetoothSettingActivity.class);
				btIntent.putExtra("BluetoothSettingType", BluetoothSettingActivity.SettingType.TYPE_SETTING_MENU.code);
				dispatchActivityResultLaunch(btIntent, 31);
			}
		} else {
			// Forward
			AppSettingPrefsFragment prf = (AppSettingPrefsFragment) getSupportFragmentManager().findFragmentByTag("NewAppSettingPrefsFragment");
			// Reached by every request code not handled above, including 45 while the permission
			// is still missing, 13, 1, 31 and 4; the fragment is the one added under this tag in
			// onCreate, and nothing happens if it is not found.
			if( null != prf ) {
				prf.processActivityResult(inRequest, inResult, inData);
			}
		}
	}

	@Override
	public void onNegative(CameraAppEvent inEvent){
		// These two events are consumed here and never reach super. Their follow-up runs in
		// onNeutral and onPositive.
		switch (inEvent) {
			case ON_WIFI_CONNECT_SELECT:
			case ON_WIFI_DISABLED:
				break;
			default:
				super.onNegative(inEvent);
				break;
		}
	}


	public void onClickBackButton(View inView) {
		// Closes the screen without writing any flag into the session bundle.
		finish();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(2131492979);

		// Set before the fragment is added so its listeners and every dialog shown from here use
		// this instance.
		currentActivity = this;

		resultCallback = new ResultCallback();
		settingViewModel.setResultCallback(resultCallback);

		// cameraService comes from the base class; when it reports finished, auto send is switched
		// off in the view model.
		if( cameraService.isFinished() ) {
			settingViewModel.setAutoSendEnabled(false);
		}

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();
		// The tag is how onCameraActivityResult and forwardActivityResult find this fragment
		// later; replace keeps a single menu fragment in the content view.
		trans.replace(android.R.id.content, new AppSettingPrefsFragment(), "NewAppSettingPrefsFragment");
		trans.commit();

		Intent intent = this.getIntent();
		if( intent != null ) {
			// Opened from a push alert, the information screen is launched at once with request 4,
			// whose result processActivityResult checks for DeviceDisconnectedKey.
			boolean toInformation = intent.getBooleanExtra("PushAlertMove", false);
			if( toInformation ) {
				Intent infIntent = new Intent(this, InformationActivity.class);
				dispatchActivityResultLaunch(infIntent, 4);
			}
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * Handles the result of the location permission request made for the Bluetooth or the Wi-Fi setting.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The pending flag set by the menu click decides whether the Wi-Fi or the Bluetooth flow
		// continues after this permission result.
		if (19 == requestCode) {
			// In the case of Wifi permission setting
			if(wifiPermissionPending == true) {
				wifiPermissionPending = false;
	
				// An empty grantResults, as delivered when the request is interrupted, counts as
				// denied.
				if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
					DialogManager.showDialog(currentActivity, CameraAppEvent.ON_WIFI_CONNECT_SELECT, null);
				} else {
					DialogManager.showDialog(currentActivity, CameraAppEvent.ON_GPS_PERMISSION_DENIED_FOR_WIFI, null);
				}
			} else {
				if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
					// When granted, open the Bluetooth setting.
					final Intent btIntent = new Intent(context, BluetoothSettingActivity.class);
					btIntent.putExtra("BluetoothSettingType", BluetoothSettingActivity.SettingType.TYPE_SETTING_MENU.code);
					dispatchActivityResultLaunch(btIntent, 31);
				} else {
					// The positive answer to this dialog opens the app details settings with
					// request 45.
					DialogManager.showDialog(currentActivity, CameraAppEvent.ON_GPS_PERMISSION_DENIED, null);
				}
			}
		}
	}


	@Override
	protected BaseViewModel getSessionArgs() {
		// processActivityResult reads the session bundle through this, and it returns null once
		// saveAndCleanup has run.
		return settingViewModel;
	}


	@Override
	protected void onResume() {
		super.onResume();

		if (wifiDisabledPending) {
			wifiDisabledPending = false;
		}
	}


	@Override
	public void onNeutral(CameraAppEvent inEvent){
		switch(inEvent){
	
			// Neutral answer to the Wi-Fi connect dialog; the Wi-Fi check again applies only when
			// a device service exists, and the QR reader opens with request 1.
			case ON_WIFI_CONNECT_SELECT:
				if(!AppUtils.isLocationEnabled(context)) {
					DialogManager.showDialog(currentActivity, CameraAppEvent.ON_LOCATION_SERVICE_DISABLED, null);
				} else {
					DeviceService deviceService = settingViewModel.getService();
					if( (deviceService != null) && !AppUtils.isWifiOn(context) ) {
						DialogManager.showDialog(currentActivity, CameraAppEvent.ON_WIFI_DISABLED, null);
					} else {
						dispatchActivityResultLaunch(new Intent(getApplication(), QrCodeReaderVisionActivity.class), 1);
					}
				}
				break;

			default:
				super.onNeutral(inEvent);
				break;
		}
	}


	@Override
	public void onPositive(CameraAppEvent inEvent){
		switch(inEvent){
	
			case ON_WIFI_CONNECT_SELECT:
				// The positive answer opens the system Wi-Fi settings with request 13; on return
				// processActivityResult sets APConnect and finishes whatever the result code.
				dispatchActivityResultLaunch(new Intent(Settings.ACTION_WIFI_SETTINGS), 13);
				break;
		
			case ON_POWER_OFF_SELECT:
			case ON_BT_AUTOSEND_NOT_SEND_IMAGE_POWEROFF:
				// Checked because saveAndCleanup sets settingViewModel to null.
				if (settingViewModel != null) {
					SharedPreferences preference = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = preference.edit();
					// Set before powerOff. ResultCallback or the ON_CFEXPRESS_TEMPERATURE
					// handler sets it back to false.
					editor.putBoolean("NoDeviceDisconnectedMessageKey", true).commit();

					// The outcome arrives later through ResultCallback.onResult.
					settingViewModel.powerOff();
				}
				break;
		
			// Location service is off
			case ON_LOCATION_SERVICE_DISABLED:
				// On return, request 10 repeats the location and Wi-Fi checks in
				// onCameraActivityResult.
				dispatchActivityResultLaunch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10);
				break;

			case ON_WIFI_DISABLED:
				wifiDisabledPending = true;
				// Open the Wi-Fi panel of Android.
				dispatchActivityResultLaunch(new Intent(Settings.Panel.ACTION_WIFI), 43);
				break;

			// When the location permission is denied, open the app details settings
			case ON_GPS_PERMISSION_DENIED:
				// Opens this app's details page so the user can grant location; request 45 is
				// handled in onCameraActivityResult.
				String packName = "package:" + getPackageName();
				dispatchActivityResultLaunch(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(packName)), 45);
			break;

			case ON_GPS_PERMISSION_DENIED_FOR_WIFI:
				// packName is declared in the previous case and still in scope here, but it is not
				// assigned on this path, so it is set again.
				packName = "package:" + getPackageName();
				dispatchActivityResultLaunch(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(packName)), 45);
				break;

			case ON_CFEXPRESS_TEMPERATURE:
				// Answer to the temperature dialog that ResultCallback shows.
				disconnectAndFinish();
				break;

			default:
				// ON_GPS_PERMISSION_CONFIRM, shown by the menu listeners, and every other event
				// not listed here go to the base class.
				super.onPositive(inEvent);
				break;
		}
	}


	/**
	 * Receives the power off outcome from the view model. Matching ignores case, so "OK" also
	 * disconnects, and resultMessage must not be null. Any other text, for example "timeout",
	 * shows the network error dialog and resets the disconnected-message flag that onPositive set
	 * before powerOff.
	 */
	public class ResultCallback{
		public void onResult(String resultMessage){
			// Based upon result will perform pop
			if(resultMessage.equalsIgnoreCase("ok")){
				disconnectAndFinish();
			}else if(resultMessage.equalsIgnoreCase("err_temperature")){
				// Handling this dialog leads to disconnectAndFinish via onPositive.
				DialogManager.showDialog(currentActivity, CameraAppEvent.ON_CFEXPRESS_TEMPERATURE, null);
			}else{
				DialogManager.showDialog(currentActivity, CameraAppEvent.ON_CAMERA_SETTING_NET_ERROR, null);
				SharedPreferences preference = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = preference.edit();
				editor.putBoolean("NoDeviceDisconnectedMessageKey", false).commit();
			}
		}
	}


	@Override
	protected void saveAndCleanup() {
		// super runs first; afterwards getSessionArgs returns null, so processActivityResult stops
		// at its guard.
		super.saveAndCleanup();
		resultCallback = null;
		if (settingViewModel != null) {
			settingViewModel.release();
			settingViewModel = null;
		}
	}


	/**
	 * Preference fragment for the app setting menu.
	 */
	public static class AppSettingPrefsFragment extends androidx.preference.PreferenceFragmentCompat {

		/**
		 * Assigned in onCreateRecyclerView; onStart, processActivityResult and the push receiver
		 * call getAdapter on it, so it must be set before any of them runs.
		 */
		private RecyclerView recyclerView = null;
		private androidx.activity.result.ActivityResultLauncher<Intent> bluetoothLauncher;
		private androidx.activity.result.ActivityResultLauncher<Intent> settingsLauncher;
		/**
		 * Set in bindPreferences; onStart reads the Bluetooth flag from it.
		 */
		private SharedPreferences preferences;
		/**
		 * Replaced with a new receiver on every onStart and unregistered in onStop.
		 */
		private BroadcastReceiver messageReceiver;

		/**
		 * Each launcher carries its request code in the lambda, so results reach
		 * forwardActivityResult like request codes: 31 for Bluetooth and the other screens. A
		 * null result is ignored.
		 */
		private androidx.activity.result.ActivityResultLauncher<Intent> createActivityLauncher(int requestCode) {
			// registerForActivityResult has to run before the fragment is started, which is why
			// onCreate calls this.
			return registerForActivityResult(
					new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
					result -> onLauncherResult(requestCode, result));
		}

		private void onLauncherResult(int requestCode, androidx.activity.result.ActivityResult result) {
			if (result == null) {
				return;
			}
			int resultCode = result.getResultCode();
			Intent resultData = result.getData();
			forwardActivityResult(requestCode, resultCode, resultData);
		}

		private void bindPreferences(String inRootKey) {
			setPreferencesFromResource(2131886085, inRootKey);

			preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());

			// BT Usage
			findPreference("ImageApp.Bluetooth.Setting").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					((HomeAppSettingActivity) currentActivity).wifiPermissionPending = false;
					((HomeAppSettingActivity) currentActivity).wifiConnectPending = false;

					// Without the location permission, ask the user for it first.
					if( !AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, getActivity()) ) {
						DialogManager.showDialog(currentActivity, CameraAppEvent.ON_GPS_PERMISSION_CONFIRM, null);
						return false;
					}
					// With the permission already granted, the Bluetooth screen opens through the
					// fragment's launcher, so its result reaches forwardActivityResult as request
					// 31.
					final Intent btIntent = new Intent(getActivity(), BluetoothSettingActivity.class);
					btIntent.putExtra("BluetoothSettingType", BluetoothSettingActivity.SettingType.TYPE_SETTING_MENU.code);
					bluetoothLauncher.launch(btIntent);
					return false;
				}
			});

			findPreference("ImageApp.Wi-Fi.Setting").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				// Both flags are set even when the permission is already granted.
				// ON_WIFI_CONNECT_SELECT then continues in onNeutral or
				// onPositive.
				@Override
				public boolean onPreferenceClick(Preference preference) {
					((HomeAppSettingActivity) currentActivity).wifiPermissionPending = true;
					((HomeAppSettingActivity) currentActivity).wifiConnectPending = true;

					// Without the location permission, ask the user for it first.
					if( !AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, getActivity()) ) {
						DialogManager.showDialog(currentActivity, CameraAppEvent.ON_GPS_PERMISSION_CONFIRM, null);
						return false;
					}

					// With the permission granted the dialog is shown directly, and
					// wifiPermissionPending stays true until a later code 19 result.
					DialogManager.showDialog(currentActivity, CameraAppEvent.ON_WIFI_CONNECT_SELECT, null);
					return false;
				}
			});

			findPreference("ImageApp.Power.Off").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// With Bluetooth enabled and connected, power off is sent over Bluetooth
					// without confirmation. Otherwise the confirmation dialog leads to
					// powerOff on the view model.
					if (AppUtils.isBluetoothEnabled(currentActivity)
							&& ((HomeAppSettingActivity) currentActivity).cameraService.isFinished()) {
						((HomeAppSettingActivity) currentActivity).cameraService.formatPacket(42, BtCommand.POWER_OFF);
					} else {
						// Confirm the power off; handled in onPositive()
						DialogManager.showDialog(currentActivity, CameraAppEvent.ON_POWER_OFF_SELECT, null);
					}
					return false;
				}
			});

			// App Setting
			findPreference("ImageApp.App.Function").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = new Intent(getActivity(), AppSettingActivity.class);
					// settingsLauncher also reports request 31, so this screen's result is checked
					// against the Bluetooth keys in processActivityResult.
					settingsLauncher.launch(intent);
					return false;
				}
			});
			
			// Information
			findPreference("ImageApp.Info.Setting").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = new Intent(getActivity(), InformationActivity.class);
					settingsLauncher.launch(intent);
					return false;
				}
			});

			// Firmware update
			findPreference("ImageApp.FW.update").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
					// Offline, the error dialog is shown on the UI thread and its texts are set in
					// the setup callback.
					if( AppUtils.isNetworkAvailable(getActivity()) ) {
						Intent intent = new Intent(getActivity(), FwUpdateActivity.class);
						// Marks that the update screen was opened from this menu.
						intent.putExtra("TRANSITION_BY_MENU", true);
						settingsLauncher.launch(intent);
					} else {
						DialogManager.showDialogOnUiThread(getActivity(), CameraAppEvent.ON_NO_CONNECT_ERROR, null, new CommonDialog.DialogSetup() {
							@Override
							public void setUp() {
								DialogManager.callSetTextResource(getActivity(), CameraAppEvent.ON_NO_CONNECT_ERROR, 2131297398, 2131690996);
							}	
						});
					}
					return false;
				}
			});
			
			// PrivacyPolicy
			findPreference("ImageApp.PrivacyPolicy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
					settingsLauncher.launch(intent);
					return false;
				}
			});

			// Help
			findPreference("ImageApp.Help.Function").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = new Intent(getActivity(), HelpActivity.class);
					settingsLauncher.launch(intent);
					return false;
				}
			});

			// Terms
			findPreference("ImageApp.Setup.Terms").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = new Intent(getActivity(), MenuTermsActivity.class);
					settingsLauncher.launch(intent);
					return false;
				}
			});

			// ICP number
			findPreference("ImageApp.ICPNumber").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The link comes from a string resource and opens in a viewer app; its result
					// also arrives as request 31.
					Uri prmUri = Uri.parse(getActivity().getString(2131691041));
					Intent intent = new Intent(Intent.ACTION_VIEW, prmUri);
					settingsLauncher.launch(intent);
					return false;
				}
			});
		}


		/**
		 * Registered in onStart and unregistered in onStop. Each onStart creates a new receiver, so the two
		 * calls must stay paired.
		 */
		private void registerMessageReceiver() {
			// The field holds only the latest receiver, which onStop unregisters.
			messageReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent == null) {
						return;
					}

					// Refresh the list when a push message arrives
					boolean fb_message = intent.getBooleanExtra("FirebaseMessage", false);
					if (fb_message == true) {
						// Relies on recyclerView having been set in onCreateRecyclerView.
						recyclerView.getAdapter().notifyDataSetChanged();
						// Changes only the intent that was just received.
						intent.putExtra("FirebaseMessage", false);
					}
				}
			};

			// The form taking RECEIVER_NOT_EXPORTED exists only from API 33, so older releases use
			// the two-argument form.
			if (Build.VERSION.SDK_INT >= 33) {
				getActivity().registerReceiver(messageReceiver, new IntentFilter("MessagingService"), Context.RECEIVER_NOT_EXPORTED );
			} else {
				getActivity().registerReceiver(messageReceiver, new IntentFilter("MessagingService"));
			}
		}


		@Override
		public void onCreate(Bundle inSavedInstanceState) {
			super.onCreate(inSavedInstanceState);

			// Both launchers report request 31, so which one started a screen makes no difference
			// in processActivityResult.
			bluetoothLauncher = createActivityLauncher(31);
			settingsLauncher = createActivityLauncher(31);
		}


		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String inRootKey) {
			bindPreferences(inRootKey);
		}


		@Override
		public void onStart() {
			// Guards against the item missing from the screen and against preferences not yet
			// bound.
			if (null != findPreference("ImageApp.Bluetooth.Setting")
					&& null != preferences) {

				// A missing "Bluetooth" key reads as false, so the summary shows OFF.
				boolean isBluetoothOn = preferences.getBoolean("Bluetooth", false);
				findPreference("ImageApp.Bluetooth.Setting").setSummary(isBluetoothOn ? "ON" : "OFF");
			}

			// The power off item is shown only while a camera is set
			if (null == AppContainer.getCameraState().getCurrentCamera()) {
				if (null != findPreference("ImageApp.Power.Off")) {
					Preference preferencePowerOff = findPreference("ImageApp.Power.Off");

					PreferenceGroup customPreference2 = getPreferenceScreen();
					if (customPreference2 != null && preferencePowerOff != null) {
						// Removal lasts for this fragment's screen, so the item stays hidden on
						// later onStart calls even after a camera is set.
						customPreference2.removePreference(preferencePowerOff);
					}
				}
			}

			if (!AppUtils.isIcpNumberRequired()) {
				if (null != findPreference("ImageApp.ICPNumber")) {
					Preference preferenceIcpNumber = findPreference("ImageApp.ICPNumber");

					PreferenceGroup customPreference = getPreferenceScreen();
					if (customPreference != null && preferenceIcpNumber != null) {
						customPreference.removePreference(preferenceIcpNumber);
					}
				}
			}

			super.onStart();

			// The list is refreshed on every onStart before listening for push messages.
			recyclerView.getAdapter().notifyDataSetChanged();
			registerMessageReceiver();
		}


		@Override
		public void onStop() {
			// Unregistering a receiver that is not registered throws IllegalArgumentException, so
			// this must follow an onStart.
			getActivity().unregisterReceiver(messageReceiver);

			super.onStop();
		}


		/**
		 * Pads the list by a fifteenth of the screen height, or of the width in landscape or when the width is smaller on a tablet.
		 */
		@Override
		public RecyclerView onCreateRecyclerView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {

			recyclerView = super.onCreateRecyclerView(arg0, arg1, arg2);

			if(null != recyclerView) {

				Resources resource = getActivity().getResources();
				DisplayMetrics displayMetrics = resource.getDisplayMetrics();

				Configuration config = getResources().getConfiguration();

				// Integer division. A phone in portrait at 1080x2400 gets 2400/15 = 160; in
				// landscape, width 2400, also 160. A tablet in portrait at 1600x2560 gets min(170,
				// 106) = 106.
				int prefPadding = displayMetrics.heightPixels / 15;

				if (AppUtils.isTablet(getActivity())) {
					if(prefPadding > displayMetrics.widthPixels / 15){
						prefPadding = displayMetrics.widthPixels / 15;
					}
				} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					prefPadding = displayMetrics.widthPixels / 15;
				}
				// The list is moved down by the padding and gets the same padding at its bottom.
				recyclerView.setPadding(0, 0, 0, prefPadding);
				recyclerView.setY(prefPadding);
			}
			return recyclerView;
		}


		public void forwardActivityResult(int inRequest, int inResult, Intent inData) {

			// getBoolean returns false for a missing key, so results without FromImageApp take the
			// else branch.
			BaseBundle bundle = null;
			if( inData != null ) {
				bundle = inData.getExtras();
			}
			if (null != bundle && bundle.getBoolean("FromImageApp")) {

				// The flag is copied to the view model's bundle before finishing, so it is kept
				// after this screen closes.
				if (getActivity() != null && ((HomeAppSettingActivity) getActivity()).getSessionArgs() != null) {
					((HomeAppSettingActivity) getActivity()).getSessionArgs().getBundle().putBoolean("FromImageApp", true);
				}
				getActivity().finish();

			} else {
				FragmentManager manager = getParentFragmentManager();
				// The tag normally finds this same instance; results reach processActivityResult
				// only while it is attached under that tag.
				AppSettingPrefsFragment prf = (AppSettingPrefsFragment) manager.findFragmentByTag("NewAppSettingPrefsFragment");
				if (null != prf) {
					prf.processActivityResult(inRequest, inResult, inData);
				}
			}
		}


		public void processActivityResult(int inRequest, int inResult, Intent inData) {
			// Runs before any guard, so every result refreshes the list; recyclerView must already
			// be set.
			recyclerView.getAdapter().notifyDataSetChanged();

			if (getActivity() == null
					|| ((HomeAppSettingActivity) getActivity()).getSessionArgs() == null
					|| ((HomeAppSettingActivity) getActivity()).getSessionArgs() == null
					|| ((HomeAppSettingActivity) getActivity()).getSessionArgs().getBundle() == null) {
				return;
			}

			Bundle menuBundle = ((HomeAppSettingActivity) getActivity()).getSessionArgs().getBundle();

			// Request 13 is the Wi-Fi settings screen opened from onPositive; it is handled before
			// the inData check because that screen need not return data, and
			// BluetoothPairingSuccess is removed so the bundle does not also report a pairing.
			if (inRequest == 13) {
				menuBundle.putBoolean("APConnect", true);
				menuBundle.remove("BluetoothPairingSuccess");
				getActivity().finish();
				return;
			}

			if (inData == null) {
				return;
			}
			BaseBundle moveToOtherBundle = inData.getExtras();
			if (moveToOtherBundle == null) {
				return;
			}

			// A live view request wins over every request code checked below.
			if (((HomeAppSettingActivity) getActivity()).cameraSession.isLiveViewRequested(inData)) {
				if (((HomeAppSettingActivity) getActivity()).getSessionArgs() != null) {
					((HomeAppSettingActivity) getActivity()).getSessionArgs().getBundle().putString("MoveToOtherKey", "LiveView");
					getActivity().finish();
				}
				return;
			}

			// Result from the QR reader
			if( (inRequest == 1) && (inResult == Activity.RESULT_OK) ) {
				// Only RESULT_OK from the QR reader copies QrKey; a cancelled scan falls through
				// and matches none of the later checks.
				menuBundle.putString("QrKey", moveToOtherBundle.getString("QrKey"));
				getActivity().finish();
				return;
			}

			// Keys are checked in this order: AutoSend, PairingSuccess, PairingClose,
			// DeviceChanged, DeviceDisconnected. The first true one is copied and finishes, except
			// DeviceChanged, which only marks the bundle. refreshViewModel runs in every case.
			if (inRequest == 31) {
				// Example: a result with BluetoothPairingClose true and the two earlier keys false
				// copies BluetoothPairingClose, finishes, then still calls refreshViewModel.
				boolean isAutoSend = moveToOtherBundle.getBoolean("BluetoothAutoSend");
				if (isAutoSend) {
					menuBundle.putBoolean("BluetoothAutoSend", true);
					getActivity().finish();
				} else {
					// Pairing success
					boolean isPairingSuccess = moveToOtherBundle.getBoolean("BluetoothPairingSuccess");
					if (isPairingSuccess) {
						menuBundle.putBoolean("BluetoothPairingSuccess", true);
						getActivity().finish();
					} else {
						// Pairing close
						boolean isPairingClose = moveToOtherBundle.getBoolean("BluetoothPairingClose");
						if (isPairingClose) {
							menuBundle.putBoolean("BluetoothPairingClose", true);
							getActivity().finish();
						} else {
							// Camera change
							boolean isDeviceChanged = moveToOtherBundle.getBoolean("DeviceChangedKey");
							// A changed device on its own does not finish; the menu stays open
							// unless DeviceDisconnectedKey is also true.
							if( isDeviceChanged ) {
								menuBundle.putBoolean("DeviceChangedKey", true);
							}
							// Camera disconnected while the Bluetooth screen was open
							if (moveToOtherBundle.getBoolean("DeviceDisconnectedKey")) {
								menuBundle.putBoolean("DeviceDisconnectedKey", true);
								getActivity().finish();
							}
						}
					}
				}
				((HomeAppSettingActivity) getActivity()).refreshViewModel();
			} else if (inRequest == 4) {
				// Camera disconnected
				boolean isDeviceChanged = moveToOtherBundle.getBoolean("DeviceDisconnectedKey");
				// Request 4 arrives from the information screen opened in onCreate.
				if (isDeviceChanged) {
					menuBundle.putBoolean("DeviceDisconnectedKey", true);
					getActivity().finish();
				}
			}
		}
	}
}
