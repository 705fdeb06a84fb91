/*
 * Steps the user through a pairing guide of up to five pages and then opens the Bluetooth scan
 * screen. Launch extras set a mode, which decides the starting page and what going back from the
 * first page does. currentPage holds the current step, and updateGuideLayout redraws the image,
 * the text and the progress bar from the mode and the page. Going forward needs location
 * permission, and the guide asks the system to turn Bluetooth on when it is off. Results from the
 * scan screen are copied into the view model's bundle before the guide closes.
 */
package com.zennolor.jp.view.setting;

import app.base.BaseViewModel;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;

import com.zennolor.jp.R;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.zennolor.jp.view.bluetooth.BluetoothSettingActivity;

import java.util.Locale;

public class PairingGuideActivity extends SettingBaseActivity {

	/**
	 * HOME and BTSETTINGS come from launch extras and start at GUIDE_PAGE1. HOWTOUSE is the
	 * default and starts at GUIDE_INIT.
	 */
	private enum PairingGuideMode {
		HOME,
		BTSETTINGS,
		HOWTOUSE,
	}

	/**
	 * The forward order is INIT, PAGE1, PAGE2A, PAGE2B, PAGE3, and OnClickPrev walks the same
	 * chain in reverse.
	 */
	private enum GuidePage {
		GUIDE_INIT,
		GUIDE_PAGE1,
		GUIDE_PAGE2A,
		GUIDE_PAGE2B,
		GUIDE_PAGE3,
	}

	private PairingGuideMode mode = PairingGuideMode.HOWTOUSE;
	private GuidePage currentPage = GuidePage.GUIDE_INIT;

	/**
	 * The two line views split the indicator width by weight, so the first one grows as the pages
	 * advance. In HOWTOUSE the weights sum to 6 over five pages, from 1/5 at INIT to 5/1 at PAGE3.
	 * In the other modes there is no intro, so they sum to 5 over four pages, from 1/4 to 4/1.
	 */
	private void updateGuideLayout() {

		ImageView img = (ImageView) ((Activity) context).findViewById(R.id.guide_img);
		TextView text = (TextView) ((Activity) context).findViewById(R.id.guide_text);

		View indicatorLayout = ((Activity) context).findViewById(R.id.layout_page_indicator);

		// A zero width lets the LinearLayout share the space purely by weight.
		LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.MATCH_PARENT);

		View line1 = ((Activity) context).findViewById(R.id.v_line_1);
		View line2 = ((Activity) context).findViewById(R.id.v_line_2);

		indicatorLayout.setVisibility(View.VISIBLE);

		if (mode == PairingGuideMode.HOWTOUSE) {
			if (currentPage == GuidePage.GUIDE_INIT) {
				para1.weight = 1;
				para2.weight = 5;

				img.setImageResource(R.drawable.bg_guide_search_page1_manga);
				text.setText(getString(R.string.pairing_txt_pre_maturing));
			}
			else if (currentPage == GuidePage.GUIDE_PAGE1) {
				para1.weight = 2;
				para2.weight = 4;

				img.setImageResource(R.drawable.bg_howtouse_search_page1);
				text.setText(getString(R.string.pairing_txt_pairing_guide_01));
			}
			else if (currentPage == GuidePage.GUIDE_PAGE2A) {
				para1.weight = 3;
				para2.weight = 3;

				img.setImageResource(R.drawable.bg_howtouse_search_page2_camera);
				text.setText(getString(R.string.pairing_txt_pairing_guide_02_bt_press));
			}
			else if (currentPage == GuidePage.GUIDE_PAGE2B) {
				para1.weight = 4;
				para2.weight = 2;

				// Locale.JAPANESE.toString() is "ja", so a Japanese device gets the localized
				// camera image.
				if (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.toString())) {
					img.setImageResource(R.drawable.bg_howtouse_search_page2_camera_bt_ja);
				}
				else {
					img.setImageResource(R.drawable.bg_howtouse_search_page2_camera_bt);
				}
				text.setText(getString(R.string.pairing_txt_pairing_guide_03_bt_press));
			}
			else if (currentPage == GuidePage.GUIDE_PAGE3) {
				para1.weight = 5;
				para2.weight = 1;

				img.setImageResource(R.drawable.bg_howtouse_search_page3_camera);
				text.setText(getString(R.string.pairing_txt_pairing_guide_04_list));
			}
		}
		else {
			// There is no GUIDE_INIT branch here, because these modes start at PAGE1 and going
			// back from PAGE1 leaves or asks to stop rather than returning to the intro.
			if (currentPage == GuidePage.GUIDE_PAGE1) {
				para1.weight = 1;
				para2.weight = 4;

				img.setImageResource(R.drawable.bg_howtouse_search_page1);
				text.setText(getString(R.string.pairing_txt_pairing_guide_01));
			}
			else if (currentPage == GuidePage.GUIDE_PAGE2A) {
				para1.weight = 2;
				para2.weight = 3;

				img.setImageResource(R.drawable.bg_howtouse_search_page2_camera);
				text.setText(getString(R.string.pairing_txt_pairing_guide_02_bt_press));
			}
			else if (currentPage == GuidePage.GUIDE_PAGE2B) {
				para1.weight = 3;
				para2.weight = 2;

				if (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.toString())) {
					img.setImageResource(R.drawable.bg_howtouse_search_page2_camera_bt_ja);
				}
				else {
					img.setImageResource(R.drawable.bg_howtouse_search_page2_camera_bt);
				}
				text.setText(getString(R.string.pairing_txt_pairing_guide_03_bt_press));
			}
			else if (currentPage == GuidePage.GUIDE_PAGE3) {
				para1.weight = 4;
				para2.weight = 1;

				img.setImageResource(R.drawable.bg_howtouse_search_page3_camera);
				text.setText(getString(R.string.pairing_txt_pairing_guide_04_list));
			}
		}
		line1.setLayoutParams(para1);
		line2.setLayoutParams(para2);
	}

	/**
	 * Without location permission the page stays put and a confirmation dialog is shown instead.
	 */
	public void OnClickNext(View v) {
		if (!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, context)) {
			DialogManager.showDialog(this, CameraAppEvent.ON_GPS_PERMISSION_CONFIRM, null);
			return;
		}
		advanceGuide();
	}

	public void OnClickPrev(View v) {

		// From INIT the guide closes. From PAGE1, HOME asks for confirmation, BTSETTINGS closes
		// and HOWTOUSE returns to the intro. Later pages step back one page.
		if (currentPage == GuidePage.GUIDE_INIT) {
			finish();
			return;
		}
		else if (currentPage == GuidePage.GUIDE_PAGE1) {
			if (mode == PairingGuideMode.HOME) {
				DialogManager.showDialog(this, CameraAppEvent.ON_PARING_GUIDE_STOP, null);
				return;
			}
			else if (mode == PairingGuideMode.BTSETTINGS) {
				finish();
				return;
			}
			else {
				currentPage = GuidePage.GUIDE_INIT;
			}
		}
		else if (currentPage == GuidePage.GUIDE_PAGE2A) {
			currentPage = GuidePage.GUIDE_PAGE1;
		}
		else if (currentPage == GuidePage.GUIDE_PAGE2B) {
			currentPage = GuidePage.GUIDE_PAGE2A;
		}
		else if (currentPage == GuidePage.GUIDE_PAGE3) {
			currentPage = GuidePage.GUIDE_PAGE2B;
		}

		updateGuideLayout();
	}

	/**
	 * Called from the Next button, from a granted permission request 19, and on return from app
	 * settings (request 45). Leaving INIT also asks to enable Bluetooth if it is off, using
	 * request 8. The page still advances and redraws before that answer arrives.
	 */
	public void advanceGuide() {
		if (currentPage == GuidePage.GUIDE_INIT) {
			currentPage = GuidePage.GUIDE_PAGE1;

			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			if (!bluetoothAdapter.isEnabled()) {
				Intent intentOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				dispatchActivityResultLaunch(intentOn, 8);
			}
		}
		else if (currentPage == GuidePage.GUIDE_PAGE1) {
			currentPage = GuidePage.GUIDE_PAGE2A;
		}
		else if (currentPage == GuidePage.GUIDE_PAGE2A) {
			currentPage = GuidePage.GUIDE_PAGE2B;
		}
		else if (currentPage == GuidePage.GUIDE_PAGE2B) {
			currentPage = GuidePage.GUIDE_PAGE3;
		}
		else if (currentPage == GuidePage.GUIDE_PAGE3) {
			// From PAGE3, opens the scan screen with no transition animation and returns without a
			// redraw, so currentPage stays at PAGE3.
			Intent intent = new Intent(this, BluetoothSettingActivity.class);
			intent.putExtra("BluetoothSettingType", BluetoothSettingActivity.SettingType.TYPE_SCAN.code);
			dispatchActivityResultLaunch(intent, 31);
			overridePendingTransition(0, 0);
			return;
		}

		updateGuideLayout();
	}

	@Override
	protected void onCameraActivityResult(int requestCode, int resultCode, Intent data) {
		super.onCameraActivityResult(requestCode, resultCode, data);

		Bundle extras = null;
		if (data != null) {
			extras = data.getExtras();
		}

		// Request codes: 8 is the Bluetooth enable prompt, 31 the scan screen and 45 the app
		// settings page.
		if (requestCode == 8) {
			// If the user refuses, HOME shows a stop dialog whose positive answer closes the
			// guide. HOWTOUSE closes directly, and BTSETTINGS stays on the page.
			if (resultCode != Activity.RESULT_OK) {
				// Bluetooth無効
				if (mode == PairingGuideMode.HOME) {
					DialogManager.showDialog(this, CameraAppEvent.ON_PARING_GUIDE_STOP_BLE_DISABLED, null);
				}
				else if (mode == PairingGuideMode.HOWTOUSE) {
					finish();
				}
			}
		}
		else if (requestCode == 31) {
			if (extras == null) {
				return;
			}

			// The flags are checked in order (success, failure, close, auto-send) and the first
			// one that is true wins. It is recorded in the view model's bundle before the guide
			// finishes.
			boolean isSuccess = extras.getBoolean("BluetoothPairingSuccess");
			if (isSuccess) {
				BaseViewModel settingViewModel = this.settingViewModel;
				if (settingViewModel != null) {
					this.settingViewModel.getBundle().putBoolean("BluetoothPairingSuccess", true);
				}
				finish();
				return;
			}

			boolean isFaild = extras.getBoolean("BluetoothPairingFaild");
			if (isFaild) {
				settingViewModel.getBundle().putBoolean("BluetoothPairingFaild", true);
				finish();
				return;
			}

			boolean isActivityClose = extras.getBoolean("BluetoothPairingClose");
			if (isActivityClose) {
				// In HOWTOUSE, closing the scan screen restarts the guide at the intro instead of
				// finishing.
				if (mode == PairingGuideMode.HOWTOUSE) {
					currentPage = GuidePage.GUIDE_INIT;
					updateGuideLayout();
					return;
				}
				settingViewModel.getBundle().putBoolean("BluetoothPairingClose", true);
				finish();
				return;
			}

			boolean msSended = extras.getBoolean("BluetoothAutoSend");
			if (msSended) {
				settingViewModel.getBundle().putBoolean("BluetoothAutoSend", true);
				finish();
			}
		}
		else if (requestCode == 45) {
			// チェックOKの場合は以降の処理を実行
			if (AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, context)) {
				advanceGuide();
			}
		}
	}

	@Override
	public void onNegative(CameraAppEvent event) {
		switch (event) {
			default:
				break;
		}
		super.onNegative(event);
	}

	@Override
	public void onBackPressed() {
		// The back key follows the same rules as the on-screen previous button. OnClickPrev
		// ignores its view argument, so null is fine.
		OnClickPrev(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pairing_guide_activity);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null)
		{
			// If both flags are set, HOME wins. If neither is set, the guide stays in HOWTOUSE at
			// GUIDE_INIT and this method does not redraw the layout.
			boolean menuStartFlag = extras.getBoolean("PairngGuidePage1", false);
			boolean menuStartBTFlag = extras.getBoolean("PairngGuidePage1_BT", false);
			if (menuStartFlag || menuStartBTFlag) {
				if (menuStartFlag) {
					mode = PairingGuideMode.HOME;
				} else {
					mode = PairingGuideMode.BTSETTINGS;
				}
				currentPage = GuidePage.GUIDE_PAGE1;

				updateGuideLayout();

				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

				if (!bluetoothAdapter.isEnabled()) {
					Intent intentOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					dispatchActivityResultLaunch(intentOn, 8);
				}
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// Records "Bluetooth" as true in the default preferences each time the guide opens
				// in HOME or BTSETTINGS mode.
				prefs.edit().putBoolean("Bluetooth", true).apply();
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch (requestCode) {
			// Request 19 is the location permission. If it is granted, the guide advances. If it
			// is denied, or the results are empty because the request was cancelled, the denial
			// dialog appears, and its positive answer opens the app settings.
			case 19: {
				// ユーザーが受け入れたかどうかチェック
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// チェックOKの場合は以降の処理を実行
					advanceGuide();
				}
				else {
					// アラート表示
					DialogManager.showDialog(this, CameraAppEvent.ON_GPS_PERMISSION_DENIED, null);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onNeutral(CameraAppEvent event) {
		switch (event) {
			default:
				break;
		}
		super.onNeutral(event);
	}

	@Override
	public void onPositive(CameraAppEvent event) {
		switch (event) {
			case ON_PARING_GUIDE_STOP:
				// A confirmed stop at PAGE1 outside HOWTOUSE closes the guide; otherwise the guide
				// goes back to the intro page.
				if (currentPage == GuidePage.GUIDE_PAGE1 && mode != PairingGuideMode.HOWTOUSE) {
					finish();
					return;
				}

				currentPage = GuidePage.GUIDE_INIT;
				updateGuideLayout();
				break;
			case ON_PARING_GUIDE_STOP_BLE_DISABLED:
				finish();
				break;
			case ON_GPS_PERMISSION_DENIED:
				// Opens this app's system details page so the user can grant location by hand, and
				// request 45 checks it again on return.
				String packageName = "package:" + this.getPackageName();
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(packageName));
				this.dispatchActivityResultLaunch(intent, 45);
				break;
			default:
				super.onPositive(event);
				break;
		}
	}
}
