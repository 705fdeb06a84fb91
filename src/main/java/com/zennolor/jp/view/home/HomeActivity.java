/*
 * Runs the home screen, which tracks one camera link over Bluetooth and Wi-Fi and hands the user
 * on to the playback, live view, transfer, remote-control and settings screens. Lifecycle methods
 * (onCreate, onStart, onResume) choose the starting connection state. updateConnectionView stores
 * the new ConnectionState, has the matching onXxxState helper post a view-model update, and then
 * posts updateStatusViews to redraw the icons. Three nested listeners feed state in:
 * CameraConnectionCallback takes Wi-Fi and camera-connect results, BleCallbackListener takes
 * Bluetooth events and notifications, and ConnectionCallback handles the end of a link. Dialog
 * answers return through onPositive, onNegative, onNeutral and onItemSelected, and screen results
 * through onCameraActivityResult by request code. connectedAddress, sleepMode, btState and
 * connectDlgMode are shared by all these paths, and UI work from them is posted to handler.
 */
package com.zennolor.jp.view.home;

import app.log.AppUtils;
import app.log.Logger2;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;
import app.base.ActivityResultHelper;
import app.base.BaseConnectActivity;
import app.bt.BtCommand;
import app.dialog.CameraAppEvent;
import app.dialog.DialogKey;
import app.dialog.DialogManager;
import app.layout.HomeLayoutHelper;
import app.model.ConnectionManager;
import app.model.ConnectionState;
import app.model.WifiAccessPoint;
import app.store.AppContainer;
import app.store.AppPreferences;
import app.wifi.WifiEntry;
import com.zennolor.jp.core.dlna.DlnaWrapper;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.service.NetworkStatus;
import com.zennolor.jp.view.liveview.LiveViewLumixActivity;
import com.zennolor.jp.view.play.browser.PlayActivity;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import app.camera.CameraInfo;
import app.dialog.PairingDialogs;
import app.store.CameraLensDbHelper;
import app.wifi.ApListItem;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import com.adobe.marketing.mobile.MobileCore;
import com.zennolor.jp.CameraLensProvider;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import app.base.ViewModelRegistry;
import app.common.CommonDialog;
import com.zennolor.jp.view.setting.PairingGuideActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.view.View;
import java.util.Hashtable;
import android.content.res.Configuration;
import app.log.SyncLock;
import app.stream.StreamSettings;
import com.zennolor.jp.view.setting.HomeAppSettingActivity;
import com.zennolor.jp.view.setting.HowToUseGuideActivity;
import com.zennolor.jp.view.setting.ToolsMenuActivity;
import app.renrotro.AppliEntry;
import firmware.FirmwareChecker;
import com.zennolor.jp.R;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.util.Timer;
import java.util.TimerTask;
import app.base.BaseViewModel;
import app.wifi.ConnectListener;
import android.text.Editable;
import com.zennolor.jp.InformationProvider;
import com.zennolor.jp.service.BluetoothCameraService;
import app.renrotro.CameraConfig;
import app.dialog.DialogFlag;
import java.util.UUID;
import com.zennolor.jp.view.bluetooth.BluetoothRemoteControllerActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewpager.widget.PagerAdapter;
import app.renrotro.FuncAppList;
import com.zennolor.jp.view.home.hm_parts.HomeListItem;

/**
 * ホーム画面クラス
 *
 * ホーム画面。
 * 接続確認・メインメニュー（再生、LiveView）の表示。
 *
 * ホーム画面.
 *
 * Home screen that drives camera connection over Bluetooth and Wi-Fi; the nested callback below
 * reacts to each stage and decides which dialog or connection view comes next.
 */
@SuppressLint({"StringFormatMatches", "StringFormatInvalid", "InflateParams"})
public class HomeActivity extends BaseConnectActivity {
    // Evaluated once, when the class is initialised, with the same integer quotient as
    // RETRY_INTERVAL_MS and CONNECTING_WAIT below. A SCALE of 5 gives 15 and a SCALE of 1 gives
    // 75.
    private static final int CONNECT_STATUS_CHECK_TIMEOUT_CNT = 75 / DlnaWrapper.SCALE;

    // Created in onCreate as a ConnectionCallback and passed, with connectListener and btCallback,
    // to each viewModel.initialize call in this class. ConnectionCallback.onResult is the path
    // that handles the end of a link.
    private ActivityResultHelper activityResultHelper;
    private Toast toast;
    private CameraInfo mCurrent;
    private HomeViewModel viewModel;
    private HomeLayoutHelper homeLayoutHelper;
    private List<CameraInfo> mCameraList;
    // The CameraConnectionCallback built in onCreate and handed to the view model on each
    // initialize; its methods turn the Wi-Fi, access-point, scan and camera-connect results into
    // view states and dialogs.
    private CameraConnectionCallback connectListener;
    private BluetoothCameraService.ServiceCameraListener mServiceListener;
    /**
     * プッシュ通知受信レシーバー
     */
    private BroadcastReceiver connectionReceiver;

    // Stores the selected page index in mCurrentTopPagerItem; in this class that index is read
    // only by the debug log line in updateConnectionView.
    private ViewPager.OnPageChangeListener mTopPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int pos) {
            Logger2.debug("HomeActivity", "Page changed (TopViewPager): Page = " + pos);
            mCurrentTopPagerItem = pos;
        }
    };

    private boolean mIsAutoConnect = true;
    private boolean active = true;
    // The last state passed to updateConnectionView, starting as Unknown. updateConnectionView
    // compares against it to tell a real change from a refresh, onSaveInstanceState saves it as a
    // code under CURRENT_DISP_KEY, onCreate restores it when the view model is reused, and
    // onStart, onStopped and onOpened read it to choose their step.
    private ConnectionState connectionState = ConnectionState.Unknown;
    private int mCurrentTopPagerItem = 0;
	/* 状態フラグ */
    private boolean isReviewShown = false;
    private boolean mOnStartBleConnect = false;
    private boolean mIsResumed = false;
    private boolean mIsDialogShown = false;
    private boolean mIsStarting = false;
    private int mShowWifiSelectCount = 0;
    private boolean mIsBleScanning = false;
    private boolean mIsWifiConnecting = false;
    private boolean mIsPendingConnect = false;
    private boolean mIsDestroyed = false;
    private boolean mIsPermissionRequested = false;
    private String mLastSSID = "";
    private boolean mIsQrRequested = false;
    private boolean mIsFirstLaunch = true;
    private boolean mIsReconnecting = false;
    private String mAppVersion = "";
    private String mLastAddress = "";
    private int bluetoothDeviceState = 0;
    private int mRetryCount = 0;

    /**
     * Wi-Fi設定： リクエストコード
     */
    private static final int WIFI_SETTING_REQUEST_CODE = 15;

    /**
     * カメラレデイ準備中フラグ
     */
    private boolean cameraReady = false;

    // Holds the last cameraService.isOpen() result, taken in updateViewModel and when the
    // remote-controller screen returns (request 8). onError and the request 8 reset set it back to
    // false. updateViewModel uses it when deciding whether the movie area is ready.
    private boolean bleDisconnectedFlag = false;
    // Set when the remote-control confirm or start packet is sent (onClickBTRemoteController and
    // the positive answer to ON_BT_REMOTE_CONTROL_WIFI_CONFIRM). While it is true,
    // ConnectionCallback.onResult skips its openAppSettings call, and the same posted runnable
    // clears it at its end.
    private boolean btRemoteActive = false;
	/** パーミッション要求を行ったかどうかのフラグ */
    private boolean btConnected = false;
    // Connect date of the oldest numbered camera or lens row, written by findFirstCameraName and
    // findFirstLensName. updateConnectedCameras compares it with a new row's connect date before
    // reusing that oldest number. It keeps its previous value when no numbered row is found.
    private String deviceName = "";
    // Together with network availability it gates both the app-list fetch thread and the update
    // dialog in onCreate.
    private boolean autoConnectEnabled = true;
    // OS bounds taken from the app-list entry by the fetch thread in onCreate and read after
    // thread.join. isVersionInRange compares the running OS major number against them with both
    // ends inclusive.
    private int minOsVersion = 0;
	private static final String TAG = "HomeActivity";

	/* キー定数 */
	private static final String KEY_DMS_ACTION = "IsDmsReceiving";
	// The BleCallbackListener built in onCreate and given to the view model.
	// onBluetoothStateChanged and the request 8 result also call its onError(19) directly, so a
	// switched-off adapter and a remote-controller disconnect run the same handling as a lost
	// Bluetooth link.
	private BleCallbackListener btCallback;
	// Cameras gathered when the menu screen (request 28) reports a device change. onItemSelected
	// for ON_BT_AP_LIST builds its list from them once and then sets this back to null, so a later
	// selection builds the list from the service alone.
	private List<CameraInfo> cameraList;
	/** 再接続をするかのフラグ */
	private boolean isAutoConnect = true;
	private int retryCount = 0;
	// Set when an access-point choice comes back through request 11. With no current camera,
	// onStart turns it into one Connecting view and clears it; finishConnect and the Bluetooth
	// error path also clear it.
	private boolean connectStarted = false;
	// A one-shot skip flag. While it is true, onPause returns before resetting the
	// disconnect-message key and wake-up state, and the next onResume clears it and returns at
	// once. The liveview button sets it; the send button and the remote wake-up notification clear
	// it; onConnectInfo and onComplete read it when choosing the next step.
	private boolean dialogShowing = false;
	private boolean isImageAppChecked = false;
    // 1 while the transfer right after shooting is running, 0 otherwise
    // Values: 0 or 1, set only in onConnectInfo.
	private int btSendState = 0;
	// True while the pairing request sent for connect reason 14 is outstanding.
	// ConnectionCallback.onResult treats it like a running shooting transfer. onConnectInfo clears
	// it on entry and canHandleRequest clears it for request 18.
	private boolean awaitingBtConfirm = false;
	private boolean isBTConnected = false;
    //after pairing flag
	private boolean afterPairing = false;
	// Written by the fetch thread in onCreate after the version and OS bounds are stored, and read
	// after thread.join. It stays false when the fetch fails, throws, or has not finished when the
	// join times out.
	private boolean appUpdateListed = false;
	// Version string of the listed app entry; isVersionInRange turns it into a number with
	// parseVersion.
	private String latestAppVersion = "";
	private static final String LOG_TAG = "HomeActivity";

	/**
	 * アプリ一覧のURL
	 */
	private static final String FIRM_URL = "https://vendor.example/support/software/apli_list.xml";

    private boolean sendTrigger = false;

	// This package's versionName, read in onCreate and compared with latestAppVersion.
	private String appVersion = "";

	private int maxOsVersion = 0;
    private boolean isBluetoothChecked = false;

    private boolean permissionCheck = false;
    // Set before the system Wi-Fi panel opens with request 43 from the Bluetooth and auto-send
    // Wi-Fi confirmations.
    private boolean autoConnectAllowed = false;
    private CameraInfo connectedCamera;
    // The one-second timer that onStart starts while the service is waiting. Starting a new one
    // cancels the previous one, and its task cancels itself when the context or view model is gone
    // or the shooting transfer has ended.
    private Timer sendStateTimer;

    private static final int RETRY_INTERVAL_MS = 75 / DlnaWrapper.SCALE;
   // Integer division truncates, so a SCALE of 4 gives 18, not 18.75. A SCALE of zero
   // throws ArithmeticException when the class is initialised.
   private static final int CONNECTING_WAIT = 75 / DlnaWrapper.SCALE;
private CameraInfo selectedCamera;
private boolean connectPending = false;
    // Last cameraService.isConnected() result, stored by HomePagerAdapter.instantiateItem to
    // decide whether the camera control is enabled.
    private boolean cameraConnected = false;

    // Acts on the command code from connectCameraChecked. 0 posts a runnable that picks and starts
    // the next screen and finishes Home. 1, 2, 4 and 5 keep Home in front through
    // restoreHome(false). Any other code does nothing, and code 0 does nothing without a handler.
    // The two string arguments are carried from the caller's id and lens.
    private void handleStartAction(int flag, String str, String str2) {
        if (flag == 0) {
            if (handler == null) {
                return;
            }
            // The current camera is read before posting, so the runnable works on the camera held
            // at this moment. resolveShootingMode runs right away on the calling thread.
            CameraInfo current = AppContainer.getCameraState().getCurrentCamera();
            viewModel.resolveShootingMode(current);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String alongURL = "";
                    Intent intent;
                    // Trace of the choice: no camera, or a camera without live view, opens
                    // PlayActivity. Otherwise the view model's live-view check opens live view; a
                    // last activity of "MainBrowserActivity" opens playback; a lens-out warning
                    // preference that is off (default on), or a lens that is not out, opens live
                    // view; and only the remaining case sends ON_WARN_LENS_OUT and returns without
                    // starting anything.
                    if (current == null || !current.isLiveViewAvailable()) {
                        Logger2.event(2105345, "");
                        intent = new Intent(HomeActivity.this.getApplication(), PlayActivity.class);
                    } else {
                        Logger2.event(2105345, "");
                        // A null last-activity name leaves alongURL empty, so the
                        // "MainBrowserActivity" comparison below simply fails.
                        String sCURRENT_ACTIVITY = AppPreferences.getLastActivity(HomeActivity.this.getApplication().getApplicationContext());
                        if (sCURRENT_ACTIVITY != null) {
                            alongURL = sCURRENT_ACTIVITY;
                        }
                        if (HomeActivity.this.viewModel.isLiveViewAvailable()) {
                            intent = new Intent(HomeActivity.this.getApplication(), LiveViewLumixActivity.class);
                        } else if (alongURL.equals("MainBrowserActivity")) {
                            intent = new Intent(HomeActivity.this.getApplication(), PlayActivity.class);
                        } else if (!PreferenceManager.getDefaultSharedPreferences(HomeActivity.this.getApplication().getApplicationContext()).getBoolean("menu_item_id_warn_lens_out", true) || !current.isLensOut()) {
                            intent = new Intent(HomeActivity.this.getApplication(), LiveViewLumixActivity.class);
                        } else {
                            HomeActivity.this.sendEvent(CameraAppEvent.ON_WARN_LENS_OUT, null);
                            return;
                        }
                    }
                    // Only a PlayActivity start gets the start-mode extras and the transfer state,
                    // so the chosen component's class name is compared here.
                    if (PlayActivity.class.getName().equals(intent.getComponent().getClassName())) {
                        // Playback starts as startPlaybackActivity starts it: the list reads these extras.
                        addStartExtras(intent);
                        intent.putExtra(KEY_DMS_ACTION, btSendState);
                    }
                    // finish() here releases the view model and removes it from ViewModelRegistry.
                    // When startActivity throws, finish is skipped and restoreHome(false) redraws
                    // the status views instead.
                    try {
                        HomeActivity.this.startActivity(intent);
                        HomeActivity.this.finish();
                    } catch (Exception unused) {
                        HomeActivity.this.restoreHome(false);
                    }
                }
            });
        } else if (flag == 1 || flag == 2) {
            restoreHome(false);
        } else if (flag == 4) {
            restoreHome(false);
        } else if (flag == 5) {
            restoreHome(false);
        }
    }

    // Hands over to the separate image app. It first sets NoDeviceDisconnectedMessageKey, stops
    // the camera service from ConnectionManager and disconnects or stops the session's device
    // service, then launches the app when it is installed and opens its store page when it is not.
    // The bundle argument is not read.
    private void launchImageApp(Bundle bundle) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("NoDeviceDisconnectedMessageKey", true).commit();
        CameraService cameraService = ConnectionManager.getService(this, false);
        if (cameraService != null) {
            cameraService.stop();
        }
        DeviceService service = getSessionArgs().createService();
        if (service != null) {
            // The two checks are independent: a finished service is disconnected, a locked one
            // stopped, and one that is both gets both calls.
            if (service.isFinished()) {
                service.disconnect();
            }
            if (service.isLocked()) {
                service.stop();
            }
        }
        PackageManager packageManager = getPackageManager();
        if (packageManager != null) {
            try {
                // 128 is the value of PackageManager.GET_META_DATA, the flag onPositive passes by
                // name for the same package. A package that is not installed makes getPackageInfo
                // throw NameNotFoundException, and the catch opens the store page; the else branch
                // covers a null return.
                PackageInfo packageInfo = packageManager.getPackageInfo("com.zennolor.avc.cng.imageapp", 128);
                if (packageInfo != null) {
                    Intent intent = packageManager.getLaunchIntentForPackage("com.zennolor.avc.cng.imageapp");
                    startActivity(intent);
                } else {
                    String sb = "market://details?id=" +
                            "com.zennolor.avc.cng.imageapp";
                    Intent intent2 = new Intent();
                    intent2.setAction(Intent.ACTION_VIEW);
                    intent2.setData(Uri.parse(sb));
                    startActivity(intent2);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                String sb2 = "market://details?id=" +
                        "com.zennolor.avc.cng.imageapp";
                Intent intent3 = new Intent();
                intent3.setAction(Intent.ACTION_VIEW);
                intent3.setData(Uri.parse(sb2));
                startActivity(intent3);
            }
        }
    }

    // Starts the given screen and finishes Home. If starting throws, restoreHome(false) keeps
    // Home, and an exception thrown by that is swallowed.
    private void openActivity(Class<?> cls) {
        try {
            startActivity(new Intent(context, cls));
            finish();
        } catch (Exception unused) {
            try {
                restoreHome(false);
            } catch (Exception unused2) {
            }
        }
    }

    // Packs the first three version components into a six-digit number, two digits each.
    private int parseVersion(String str) {
        // Returns 0 when the look-ahead reads run past the end of the string (for example "1") or
        // anything else throws, because the summing loop below is then never reached.
        int i = 0;
        try {
            char[] charArray = str.toCharArray();
            int length = charArray.length;
            int i2 = 6;
            int[] iArr = new int[6];
            int i3 = 0;
            int i4 = 0;
            // Each branch moves i5 past the digits it read, and the loop's own increment then
            // steps over one separator. Trace of "1.2.3": '.' after '1' gives 0 and 1, '.' after
            // '2' gives 0 and 2, the third part meets the end and gives 0 and 3, so the digits
            // 0,1,0,2,0,3 make 10203. "10.12.5" gives 1,0 then 1,2 then 0,5, which is 101205.
            for (int i5 = 0; i5 < length; i5++) {
                if (i3 < 2) {
                    if (charArray[i5 + 1] < '0' || charArray[i5 + 1] > '9') {
                        iArr[i4] = Character.getNumericValue('0');
                        iArr[i4 + 1] = Character.getNumericValue(charArray[i5]);
                        i5++;
                    } else {
                        iArr[i4] = Character.getNumericValue(charArray[i5]);
                        iArr[i4 + 1] = Character.getNumericValue(charArray[i5 + 1]);
                        i5 += 2;
                    }
                    i4 += 2;
                    i3++;
                } else if (i3 == 2) {
                    if (i5 + 1 >= length || charArray[i5 + 1] < '0' || charArray[i5 + 1] > '9') {
                        iArr[i4] = Character.getNumericValue('0');
                        iArr[i4 + 1] = Character.getNumericValue(charArray[i5]);
                    } else {
                        iArr[i4] = Character.getNumericValue(charArray[i5]);
                        iArr[i4 + 1] = Character.getNumericValue(charArray[i5 + 1]);
                    }
                    break;
                }
            }
            for (int i6 = 0; i6 < 6; i6++) {
                // i2 is 6, so digit i6 is weighted by 10 to the power 5 minus i6: 100000 for the
                // first digit down to 1 for the last.
                i += (int) (iArr[i6] * Math.pow(10.0d, i2 - (i6 + 1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    // Acts only while the service reports connecting: it calls showWifiSearch with the session's
    // SSID, or an empty one when there is no session. The first-boot close button, the positive
    // ON_REVIEW_DIALOG answer and restoreHome(true) call it.
    private void connectLastDevice() {
        if (cameraService != null && cameraService.isConnecting()) {
            NetworkStatus session = cameraService.getSession();
            showWifiSearch(session != null ? session.getSsid() : "", false);
        }
    }

    private boolean isVersionInRange(String latest, String current, int osMin, int osMax, int os) {
        try {
            // Worked case: latest "2.1.0" gives 20100 and current "2.0.5" gives 20005, so with
            // bounds 8 and 14 an OS of 12 returns true, while an OS of 15 returns false.
            int parseVersion = parseVersion(latest);
            int parseVersion2 = parseVersion(current);
            // True only when latest is strictly newer than current and os lies in [osMin, osMax],
            // both ends inclusive. A version that fails to parse counts as 0, so it is never newer.
            if (parseVersion > parseVersion2 && osMin <= os && os <= osMax) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Redraws three icon and text pairs found by resource id: the Wi-Fi pair, the Bluetooth pair
    // and the signal pair. Each gets an on or off image and one of two text colours, chosen from
    // the current camera, connectionState, the service's connecting, finished and waiting states,
    // sleepMode and isCameraConnected. updateConnectionView posts it after each change, and
    // restoreHome, refreshHomeState and updateCameraInfo call it directly.
    private void updateStatusViews() {
        boolean z = false;
        // A finished service hands over its device first, so the Bluetooth name shown below is
        // current.
        if (cameraService != null && cameraService.isFinished()) {
            bluetoothDevice = cameraService.getDevice();
        }
        ImageView wifiIcon = (ImageView) findViewById(2131297550);
        TextView wifiText = (TextView) findViewById(2131297554);
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        // With a current camera, only Connected and ConnectedBt turn the Wi-Fi pair on;
        // Connecting, NotConnected and Unknown turn it off.
        if (cameraInfo != null) {
            if (connectionState == ConnectionState.Connected || connectionState == ConnectionState.ConnectedBt) {
                wifiIcon.setImageResource(2131239514);
            } else {
                wifiIcon.setImageResource(2131239513);
            }
            if (connectionState == ConnectionState.Connected || connectionState == ConnectionState.ConnectedBt) {
                wifiText.setTextColor(-1);
            } else {
                wifiText.setTextColor(-12303292);
            }
        } else if (!cameraService.isConnecting() && !cameraService.isFinished() && !cameraService.isWaiting()) {
            wifiIcon.setImageResource(2131239513);
            wifiText.setTextColor(-12303292);
        } else if (cameraService.isConnecting()) {
            // While the service connects, the pair is on only when the connected device name
            // equals the session's SSID. A finished or waiting service that is not connecting
            // falls to the last branch and turns it on.
            NetworkStatus session = cameraService.getSession();
            String alongURL = session != null ? session.getSsid() : "";
            if (getConnectedDeviceName().equals(alongURL)) {
                wifiIcon.setImageResource(2131239514);
                wifiText.setTextColor(-1);
            } else {
                wifiIcon.setImageResource(2131239513);
                wifiText.setTextColor(-12303292);
            }
        } else {
            wifiIcon.setImageResource(2131239514);
            wifiText.setTextColor(-1);
        }
        ImageView bleIcon = (ImageView) findViewById(2131296602);
        TextView bleText = (TextView) findViewById(2131296604);
        if (bleIcon != null) {
            // With a camera the Bluetooth text is the camera name. Without one and with an idle
            // service, a linked device is looked up in the saved devices by the current address,
            // compared without case, and the first match's name is shown.
            if (cameraInfo != null) {
                if (connectionState == ConnectionState.Connected || connectionState == ConnectionState.ConnectedBt) {
                    bleIcon.setImageResource(2131239481);
                } else {
                    bleIcon.setImageResource(2131239480);
                }
                bleText.setText(cameraInfo.name);
            } else if (!cameraService.isConnecting() && !cameraService.isFinished() && !cameraService.isWaiting()) {
                // The saved-device lookup needs both a Bluetooth link and a held device; a
                // sleep-mode camera shows the held device's name instead, and anything else shows
                // the off image and a fixed string.
                if (isCameraConnected() && bluetoothDevice != null) {
                    bleIcon.setImageResource(2131239481);
                    List<WifiEntry> entries = AppUtils.getSavedDevices(getApplicationContext());
                    if (entries != null) {
                        String address = getCurrentAddress();
                        for (int i = 0; i < entries.size(); i++) {
                            if (entries.get(i).getAddress().equalsIgnoreCase(address)) {
                                bleText.setText(entries.get(i).getName());
                                break;
                            }
                        }
                    }
                } else if (isSleepMode(sleepMode)) {
                    bleIcon.setImageResource(2131239481);
                    BluetoothDevice device = bluetoothDevice;
                    if (device != null) {
                        bleText.setText(device.getName());
                    }
                } else {
                    bleIcon.setImageResource(2131239480);
                    bleText.setText(2131690182);
                }
            } else {
                bleIcon.setImageResource(2131239481);
                BluetoothDevice device = bluetoothDevice;
                if (device != null) {
                    bleText.setText(device.getName());
                } else {
                    NetworkStatus session = cameraService.getSession();
                    bleText.setText(session != null ? session.getSsid() : "");
                }
            }
        }
        ImageView signalIcon = (ImageView) findViewById(2131296565);
        TextView signalText = (TextView) findViewById(2131296586);
        if (cameraService != null) {
            z = isCameraConnected();
        }
        // The signal pair is on with a Bluetooth link or a sleep-mode camera; z stays false when
        // there is no service.
        if (z || isSleepMode(sleepMode)) {
            signalIcon.setImageResource(2131239475);
            signalText.setTextColor(-1);
        } else {
            signalIcon.setImageResource(2131239474);
            signalText.setTextColor(-12303292);
        }
    }

    // Moves the screen to a ConnectionState. A change stores the state and hands it to the
    // matching helper; the same state again only refreshes the view model. In both cases the
    // status icons are redrawn on the handler afterwards, provided a handler exists.
    private void updateConnectionView(final ConnectionState nextState) {
        Logger2.debug("HomeActivity", "HomeActivity.updateView: current = " + connectionState + ", next = " + nextState);
        Logger2.debug("HomeActivity", "HomeActivity.updateView: _currentTopPagerItem = " + mCurrentTopPagerItem);
        // A change stores the state before switching, so Unknown and any other unlisted state is
        // recorded but returns before any redraw. Each helper posts its view-model update before
        // this method posts updateStatusViews, so the handler runs them in that order and the
        // icons are drawn from the updated model.
        if (connectionState != nextState) {
            connectionState = nextState;
            switch (nextState) {
                case Connecting:
                    onConnectingState();
                    break;
                case Connected:
                    onConnectedState();
                    break;
                case ConnectedBt:
                    onConnectedUpdate();
                    break;
                case NotConnected:
                    onDisconnectedState();
                    break;
                default:
                    return;
            }
            Handler handler = HomeActivity.this.handler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        HomeActivity.this.updateStatusViews();
                    }
                });
            }
            return;
        }
        // The same state again: for Connected and ConnectedBt the view model is refreshed only
        // when connectedAddress is "Connected"; for NotConnected it is refreshed whenever the view
        // model exists. The redraw that follows runs inside a try, so an exception there is
        // printed and dropped.
        switch (nextState) {
            case Connected:
            case ConnectedBt:
                Handler handler2 = handler;
                if (handler2 != null) {
                    handler2.post(new Runnable() {
                        @Override
                        public void run() {
                            if (HomeActivity.this.viewModel == null) {
                                Logger2.warn("HomeActivity", "ViewModel is null!!");
                                return;
                            }
                            if (HomeActivity.this.connectedAddress.equals("Connected")) {
                                HomeActivity.this.updateViewModel(false);
                            }
                        }
                    });
                    break;
                }
                break;
            case NotConnected:
                Handler handler3 = handler;
                if (handler3 != null) {
                    handler3.post(new Runnable() {
                        @Override
                        public void run() {
                            if (HomeActivity.this.viewModel == null) {
                                Logger2.warn("HomeActivity", "ViewModel is null!!");
                                return;
                            }
                            if (HomeActivity.this.connectedAddress.equals("Connected")) {
                                PreferenceManager.getDefaultSharedPreferences(HomeActivity.this.context).getString("CurrentConnectedAddress", "");
                                if (HomeActivity.this.bluetoothDevice == null && HomeActivity.this.cameraService != null) {
                                    HomeActivity.this.bluetoothDevice = HomeActivity.this.cameraService.getDevice();
                                }
                            } else if (!HomeActivity.this.cameraService.isConnecting() && !HomeActivity.this.cameraService.isFinished()) {
                                HomeActivity.this.cameraService.isWaiting();
                            }
                            HomeActivity.this.updateViewModel(false);
                        }
                    });
                    break;
                }
                break;
            default:
                break;
        }
        Handler handler4 = HomeActivity.this.handler;
        if (handler4 != null) {
            handler4.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        HomeActivity.this.updateStatusViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // Tells whether today falls between two yyyy/MM/dd strings, both ends included.
    // updateInfoIconVisibility uses it to hide notices outside their period.
    private boolean isWithinDateRange(String openDate, String endDate) {
        Date toDay = new Date(System.currentTimeMillis());
        Date openDay = parseDate(openDate);
        Calendar cal = Calendar.getInstance();
        Date endDay = parseDate(endDate);
        if (endDay == null) return false;
        cal.setTime(endDay);
        // The end date counts as a whole day.
        cal.add(Calendar.DATE, 1);
        // The end is moved to the start of the following day, so a range ending on day D passes at
        // any time during D, and, because compareTo may return 0, at the exact start of the next
        // day too.
        endDay = cal.getTime();

        if (openDay == null || endDay == null) return false;

        // A date that fails to parse (parseDate gives null) makes the whole range false.
        return toDay.compareTo(openDay) >= 0 && toDay.compareTo(endDay) <= 0;
    }

    // Decides whether to show ON_REVIEW_DIALOG. It needs a network, a use counter of at least 10
    // and at least four months since the last time the dialog was shown. Returns true only when it
    // showed the dialog.
    private boolean checkReviewPrompt() {
        // Without a phone network, cameraService.isInitialized() stands in for the network check.
        boolean networkAvailable = AppUtils.isNetworkAvailable(context);
        if (!networkAvailable) {
            networkAvailable = cameraService.isInitialized();
        }
        Logger2.info("HomeActivity", "isNetWorkEnabled:" + networkAvailable);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        int counter = pref.getInt("review_use_counter", 0);
        Logger2.info("HomeActivity", "counter:" + counter);
        // A missing review_prev_day reads as 0, which makes prevDay the epoch; AppUtils.diffMonths
        // then counts from that instant.
        long preDay_ = pref.getLong("review_prev_day", 0);
        Date prevDay = new Date(preDay_);
        Date nowDay = new Date(System.currentTimeMillis());
        int elapsedMonths = AppUtils.diffMonths(prevDay, nowDay);
        Logger2.info("HomeActivity", "diffMonth:" + elapsedMonths);
        // All three must hold. A counter of 12 with 5 elapsed months shows the dialog, while a
        // counter of 9, or only 3 elapsed months, does not. Only a shown dialog stores the current
        // time, which restarts the month count.
        if (networkAvailable && counter >= 10 && elapsedMonths >= 4) {
            DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_REVIEW_DIALOG, null);
            AppUtils.markReviewShown(context);
            editor.putLong("review_prev_day", System.currentTimeMillis()).commit();
            return true;
        }
        return false;
    }

    // Builds a message from two string resources, a blank line, a labelled SSID line and a
    // labelled key line, and shows it in ON_WIFI_QR_ERROR. onResult calls it for access-point
    // status 7 after storing the access point, and the positive answer opens Wi-Fi settings with
    // request 48.
    private void showWifiQrMessage(WifiAccessPoint accessPoint) {
        String mainMessage = getString(2131690664) + "\n" + getString(2131690663);
        String ssid = accessPoint.getSsid();
        String pass = accessPoint.getKey();
        String message = mainMessage + "\n\n";
        message += getString(2131689520) + ssid + "\n";
        message += getString(2131689519) + pass + "\n";
        Bundle bundle = new Bundle();
        bundle.putString(DialogKey.MESSAGE_STRING.name(), message);
        DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_WIFI_QR_ERROR, bundle);
    }

    // Shows the Bluetooth connecting dialog for the held device, taking the device from the
    // service when none is held, then builds the action-mode packet. onStep uses it for an idle or
    // busy service, and the BluetoothAutoSend result uses it too.
    private void logActionMode() {
        String State = "";
        if (bluetoothDevice == null) {
            bluetoothDevice = cameraService.getDevice();
        }
        BluetoothDevice device = bluetoothDevice;
        if (device != null) {
            String deviceName = device.getName();
            showBtConnecting(AppUtils.formatDeviceName(deviceName));
        }

        // The packet uses command 4 with the idle data while connecting and the busy data when
        // finished, and it is only written to the debug log here; a service in neither state
        // leaves State empty.
        if (cameraService.isConnecting()) {
            State = cameraService.formatPacket(4, BtCommand.STATE_IDLE);
        } else if (cameraService.isFinished()) {
            State = cameraService.formatPacket(4, BtCommand.STATE_BUSY);
        }
        Logger2.debug("HomeActivity", "ACTION_MODE writeData:" + State);
    }

    /**
     * 接続処理実行判定
     *
     * @param isConnected  接続状態
     * @param commandCount 実行コマンド
     */
    private void connectCamera(boolean isConnected, int commandCount) {
        // Short form of connectCameraChecked with empty id and lens strings. The command code
        // reaches handleStartAction, where 0 opens the next screen and 1, 2, 4 and 5 keep Home.
        connectCameraChecked(isConnected, commandCount, "", "");
    }

    /**
     * 接続処理実行判定 録画開始処理の場合はカメラの状態も確認する
     *
     * @param isConnected  接続状態
     * @param commandCount 実行コマンド
     */
    private void connectCameraChecked(boolean isConnected, int commandCount, String id, String szLens) {
        // isConnected true runs the command at once. Otherwise the camera is checked first: an
        // uninitialised camera that is not recording, paused, in error or in the "recording"
        // camera state gets ON_PROGRESS sent, unless one of three dialogs is already up, and a
        // re-initialise.
        if (isConnected) {
            handleStartAction(commandCount, id, szLens);
        } else {
            if (viewModel == null) {
                return;//NOSONAR
            }
            CameraService service = ConnectionManager.getService(context, true);
            if (null == service) {
                return;//NOSONAR
            }

            // A missing view model, service (from ConnectionManager.getService(context, true)) or
            // camera info ends the call with nothing shown.
            CameraInfo cameraInfo = service.getCameraInfo();
            if (null == cameraInfo) {
                return;//NOSONAR
            }

            // recording,paused以外は、チェック追加
            if ( !viewModel.isCameraInitialized()
                    && !cameraInfo.getRecState().equalsIgnoreCase("rec")
                    && !cameraInfo.getRecState().equalsIgnoreCase("pause")
                    && !cameraInfo.isErrorState() && !cameraInfo.getCameraState().equalsIgnoreCase("recording")) {
                // 該当ダイアログが表示中でなければ
                if (!DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_PROGRESS)
                        && !DialogManager.isDialogShowing(this, CameraAppEvent.ON_BT_AP_LIST)
                        && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_CAMERA_BUSY_NO_CANCEL)) {
                    // ダイアログ表示
                    sendEvent(CameraAppEvent.ON_PROGRESS, null);
                }

                // カメラをリトライして初期化
                viewModel.retryCameraInitialize();

            } else {
                // Reached when the camera is initialised or busy recording. An uninitialised
                // camera whose rec state is "rec" still runs the command straight away, with no
                // re-initialise.
                handleStartAction(commandCount, id, szLens);
            }
        }
    }

    /**
     * アクティブフラグをオフにする
     */
    private void disable() {
        // The active flag gates onBackPressed and the rest of onResume. startConnection and the QR
        // connect paths clear it; the access-point answers, onResult and the return from Wi-Fi
        // settings after the neutral access-point answer set it again.
        active = false;
    }

    /**
     * アクティブフラグをオンにする
     */
    private void enable() {
        active = true;
    }

    private boolean isActive() {
        return active;
    }

    /**
     * プッシュ通知受信レシーバー登録
     */
    private void registerMessageReceiver() {
        // An existing receiver is unregistered first so at most one stays registered; a
        // RuntimeException from that, for example when it was never registered, is ignored.
        // onResume calls this and onStop unregisters.
        if (connectionReceiver != null) {
            try {
                unregisterReceiver(connectionReceiver);
                connectionReceiver = null;
            } catch (RuntimeException e) {
                // エラーは無視する
            }
        }

        // For a MessagingService broadcast whose boolean message extra is true, the information
        // badge is refreshed; writing false back only changes this received Intent object.
        connectionReceiver = new BroadcastReceiver() {
            /**
             * ブロードキャストを受け取ります。
             *
             * @param context 受信したコンテキスト
             * @param intent  受信したインテント
             */
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null == intent) {
                    return;//NOSONAR
                }
                if (intent.getBooleanExtra("FirebaseMessage", false)) {
                    updateInfoIconVisibility();
                    // FirebaseMessageフラグFalseリセット
                    intent.putExtra("FirebaseMessage", false);
                }
            }
        };

        // The overload that takes RECEIVER_NOT_EXPORTED exists from API 33, so older versions
        // register with the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectionReceiver, new IntentFilter("MessagingService"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectionReceiver, new IntentFilter("MessagingService"));
        }
    }

    /**
     * 一覧表示
     *
     * @param aps AP情報
     */
    private void showList(ArrayList<ApListItem> aps) {
        // Nothing is shown for a null or empty list. Otherwise the Bluetooth access-point dialog
        // opens with this activity as host and listener, so the answer returns through
        // onItemSelected, onPositive or onNegative for ON_BT_AP_LIST.
        if (null == aps || aps.size() <= 0) {
            return;//NOSONAR
        }
        PairingDialogs.showBtApListDialog(this, this, aps);
    }

    private boolean isAlive() {
        return !isFinishing();
    }

    /**
     * 接続ダイアログ表示
     */
    private void startConnection() {

        // Disabling first keeps back and onResume inactive until an answer to the access-point
        // dialog enables the activity again.
        disable();

        // ダイアログ表示処理
        if (null == wifiAccessPoints) {
            // The access points are fetched from the service only while the cached list is null;
            // onItemSelected for ON_AP_LIST indexes into this same list.
            wifiAccessPoints = cameraService.getServices();
        }
        PairingDialogs.showApListDialog(this, this, wifiAccessPoints);
    }

    /**
     * 接続中ダイアログの更新
     */
    private void onConnectingCamera(int commandCount, int connectTime) {
        // While the connecting dialog is up, its text becomes the formatted device name plus a
        // second string and its state moves to Wi-Fi search. The timeout is set whenever a service
        // exists. onDataBundle calls this with CONNECTING_WAIT when the camera answers with 0.
        if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
            DialogManager.callSetText(this, CameraAppEvent.ON_CONNECTING_CAMERA,
                    2131296348,
                    String.format(getString(2131690256), AppUtils.formatDeviceName(bluetoothDevice.getName())) + "\n" + getString(2131689665));

            updateConnectDlgState(ConnectDlgState.CONNECT_DLG_ST_WIFI_SEACH);
        }

        if (null != cameraService) {
            cameraService.setTimeout(connectTime);
        }
    }

    /**
     * 画面表示の更新
     *
     */
    private void updateViewModel(boolean bConnectState) {
        // Sets the view model's LiveData flags from the connection. true comes only from
        // onConnectedState; false splits into a sleep-mode or "Connected" branch and a plain
        // disconnected branch. A null view model only logs.
        if (viewModel == null) {
            Logger2.log("HomeActivity", "ViewModel is null!!");
            return;
        }
        CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
        // The true case: every flag is set, and remote watch follows the service's characteristic
        // check, forced on when a device is bound and the camera's address is not the current
        // connection. Without a Bluetooth link remote watch is simply on.
        if (bConnectState) {
            viewModel.isCameraConnected.setValue(true);
            viewModel.isRecording.setValue(true);
            viewModel.isBusy.setValue(true);
            viewModel.isPlayMode.setValue(true);
            viewModel.isMovieMode.setValue(true);
            if (isCameraConnected()) {
                if (cameraService != null) {
                    viewModel.isRemoteWatch.setValue(cameraService.hasCharacteristic(
                            "054ac620-3214-11e6-0001-0002a5d5c51b",
                            "054ac621-3214-11e6-0001-0002a5d5c51b"));
                }
                if (camera != null) {
                    if (cameraService != null && cameraService.getDevice() != null
                            && !AppUtils.isSameConnection(context, getCurrentSsid(), getCurrentAddress(), camera.address)) {
                        viewModel.isRemoteWatch.setValue(true);
                    }
                }
            } else {
                viewModel.isRemoteWatch.setValue(true);
            }

        } else if (isSleepMode(sleepMode) || connectedAddress.equals("Connected")) {
            viewModel.isCameraConnected.setValue(true);
            viewModel.isRecording.setValue(true);
            viewModel.isBusy.setValue(false);
            if (cameraService != null) {
                bleDisconnectedFlag = cameraService.isOpen();
            }
            // Worked case: isOpen true, sleep mode off, and a service neither idle, active nor
            // started gives cameraReady true and shows the movie area; a started service gives
            // false, since the last term requires it not started.
            cameraReady = (bleDisconnectedFlag || cameraService.isStarted() || isSleepMode(sleepMode)) && !cameraService.isIdle() && !cameraService.isActive() && !cameraService.isStarted();
            viewModel.isMovieMode.setValue(cameraReady);//ReadyのときだけMovieエリアが表示する
            viewModel.isRemoteWatch.setValue(!cameraService.isIdle() && !cameraService.isActive() && !cameraService.isStarted());
            viewModel.isPlayMode.setValue(false);

            // An idle, active or started service hides play mode and shows busy only when it is
            // both busy and idle. Otherwise connectedAddress is checked first, then the sleep
            // mode.
            if (cameraService.isIdle() || cameraService.isActive() || cameraService.isStarted()) {
                viewModel.isBusy.setValue(cameraService.isBusy() && cameraService.isIdle());
                viewModel.isPlayMode.setValue(false);
            } else {
                if (connectedAddress.equals("Connected")) {
                    viewModel.isBusy.setValue(true);
                    viewModel.isPlayMode.setValue(true);
                    viewModel.isMovieMode.setValue(true);
                    viewModel.isRemoteWatch.setValue(cameraService.hasCharacteristic(
                            "054ac620-3214-11e6-0001-0002a5d5c51b",
                            "054ac621-3214-11e6-0001-0002a5d5c51b"));
                    if (camera != null) {
                        if (cameraService != null && cameraService.getDevice() != null
                                && !AppUtils.isSameConnection(context, getCurrentSsid(), getCurrentAddress(), camera.address)) {
                            viewModel.isRemoteWatch.setValue(true);
                        }
                    }
                } else if (isSleepMode(sleepMode)) {
                    // connectedSsid holds a Bluetooth address here, because onDeviceBonded stores
                    // scanDeviceAddress in it, so it is compared with the saved
                    // CurrentConnectedAddress without case.
                    if (bluetoothDevice != null && PreferenceManager.getDefaultSharedPreferences(context).getString("CurrentConnectedAddress", "").equalsIgnoreCase(connectedSsid)) {
                        viewModel.isBusy.setValue(true);
                        // The three auto-transfer sleep modes hide play and movie; the other sleep
                        // modes show both.
                        if ("sleep_pow_on_autotrans".equals(sleepMode)
                                || "sleep_pow_off_fast_autotrans".equals(sleepMode)
                                || "sleep_pow_on_fast_autotrans".equals(sleepMode)) {
                            viewModel.isPlayMode.setValue(false);
                            viewModel.isMovieMode.setValue(false);
                        } else {
                            viewModel.isPlayMode.setValue(true);
                            viewModel.isMovieMode.setValue(true);
                        }
                        viewModel.isRemoteWatch.setValue(false);
                    }
                } else if (connectedAddress.equals("Disconnected")) {
                    viewModel.isBusy.setValue(false);
                    viewModel.isPlayMode.setValue(false);
                    viewModel.isMovieMode.setValue(false);
                    viewModel.isRemoteWatch.setValue(false);
                }
            }
        } else {
            // Neither sleep mode nor a "Connected" address: busy, play, movie and remote watch are
            // all set off.
            viewModel.isCameraConnected.setValue(true);
            viewModel.isRecording.setValue(true);
            viewModel.isBusy.setValue(false);
            viewModel.isPlayMode.setValue(false);
            viewModel.isMovieMode.setValue(false);
            viewModel.isRemoteWatch.setValue(false);
        }
    }

    // Collects the Bluetooth and location types that are missing, in that order, and passes the
    // list to AppUtils.requestPermissions. It is the fallback of the positive
    // ON_GPS_PERMISSION_CONFIRM answer.
    private void requestBluetoothLocationPermissions() {
        ArrayList<AppUtils.PermissionType> lstPermission = new ArrayList<>();
        // Bluetooth
        if (!AppUtils.hasPermission(AppUtils.PermissionType.BLUETOOTH, context)) {
            lstPermission.add(AppUtils.PermissionType.BLUETOOTH);
        }

        // 位置情報権限要求・取得
        if (!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, context)) {
            lstPermission.add(AppUtils.PermissionType.LOCATION);
        }
        AppUtils.requestPermissions(lstPermission, context);
    }

    // Like requestBluetoothLocationPermissions with camera and storage added; the order is
    // Bluetooth, camera, storage when isStoragePermissionDenied reports true, then location.
    // onCreate calls it after the notification request when some base permission is missing.
    private void requestPermissions() {
        ArrayList<AppUtils.PermissionType> lstPermission = new ArrayList<>();
        // Bluetooth
        if (!AppUtils.hasPermission(AppUtils.PermissionType.BLUETOOTH, context)) {
            lstPermission.add(AppUtils.PermissionType.BLUETOOTH);
        }

        // カメラ
        if (!AppUtils.hasPermission(AppUtils.PermissionType.CAMERA, context)) {
            lstPermission.add(AppUtils.PermissionType.CAMERA);
        }

        // ストレージ
        if (AppUtils.isStoragePermissionDenied(context)) {
            lstPermission.add(AppUtils.PermissionType.STORAGE);
        }

        // 位置情報権限要求・取得
        if (!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, context)) {
            lstPermission.add(AppUtils.PermissionType.LOCATION);
        }
        AppUtils.requestPermissions(lstPermission, context);
    }

    /**
     * WiFi自動接続フラグを確認処理
     */

    private boolean checkWifiAutoConnect() {
        // WifiAutoConnect defaults to true. When it is off, Wi-Fi settings open with request 15
        // and the caller stops its own connect; the request 15 return waits for an SSID on a
        // worker thread and connects from there.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean bWiFiAuto = sharedPref.getBoolean("WifiAutoConnect", true);
        if (!bWiFiAuto) {
            Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
            dispatchActivityResultLaunch(i, HomeActivity.WIFI_SETTING_REQUEST_CODE);
            return false;
        }
        return true;
    }

    // Finds the oldest camera row that already has a number and returns that number, so
    // updateConnectedCameras can reuse it once more than eight cameras are numbered.
    private String findFirstCameraName() {
        CameraLensDbHelper helper = new CameraLensDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        String strNumber = "Camera01";
        // Rows come sorted by connect_date ascending, so the first qualifying row is the oldest
        // one.
        Cursor cursor = db.query(
                "camera_lens",    // テーブル名
                null,    // 取得列名
                null,        // 選択列
                null,        // 選択引数
                null,        // グループ条件
                null,        // 集計後の条件
                "connect_date asc"        // ソート
        );
        if (cursor != null) {
            boolean isEof = cursor.moveToFirst();
            while (isEof) {
                String devid = cursor.getString(cursor.getColumnIndex("distinction"));
                int idx;
                // Only rows whose distinction equals AppUtils.CAMERA_DISTINCTION count; a number
                // other than "0" stores the row's connect_date in deviceName and stops the scan.
                if (null != devid && devid.equals(AppUtils.CAMERA_DISTINCTION)) {

                    idx = cursor.getColumnIndex("nember");
                    if (idx >= 0) {
                        strNumber = cursor.getString(idx);
                        if (null != strNumber && !strNumber.equals("0")) {
                            deviceName = cursor.getString(cursor.getColumnIndex("connect_date"));
                            break;
                        }
                    }
                }
                isEof = cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        // With no camera row at all, the default "Camera01" is returned.
        return strNumber;
    }

    // Parses yyyy/MM/dd with the default locale. A string that does not parse prints the stack
    // trace and returns null, which isWithinDateRange treats as out of range.
    private Date parseDate(String date) {

        try {
            return new SimpleDateFormat("yyyy/MM/dd").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Lens counterpart of findFirstCameraName: rows with AppUtils.LENS_DISTINCTION, the default
    // "Lens01", and the same write of the connect date into deviceName.
    private String findFirstLensName() {
        CameraLensDbHelper helper = new CameraLensDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        String strNumber = "Lens01";
        Cursor cursor = db.query(
                "camera_lens",    // テーブル名
                null,    // 取得列名
                null,        // 選択列
                null,        // 選択引数
                null,        // グループ条件
                null,        // 集計後の条件
                "connect_date asc"        // ソート
        );
        if (cursor != null) {
            boolean isEof = cursor.moveToFirst();
            while (isEof) {
                String devid = cursor.getString(cursor.getColumnIndex("distinction"));
                int idx;
                if (null != devid && devid.equals(AppUtils.LENS_DISTINCTION)) {

                    idx = cursor.getColumnIndex("nember");
                    if (idx >= 0) {
                        strNumber = cursor.getString(idx);
                        if (null != strNumber && !strNumber.equals("0")) {
                            deviceName = cursor.getString(cursor.getColumnIndex("connect_date"));
                            break;
                        }
                    }
                }
                isEof = cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return strNumber;
    }

    // Parses both strings as yyyy-MM-dd hh:mm:ss, where hh is SimpleDateFormat's 1 to 12 hour
    // field, and returns false only when the first time is later. Equal times, or a string that
    // fails to parse, give true, so updateConnectedCameras then goes ahead with reusing the oldest
    // number.
    private Boolean isDateBefore(String first, String second) {
        boolean isBefore = true;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date1 = dateFormat.parse(first);
            Date date2 = dateFormat.parse(second);
            if (date1.compareTo(date2) > 0) {
                isBefore = false;
            }

        } catch (ParseException e) {
            System.out.println(e);
        }
        return isBefore;
    }

    // Returns its argument unchanged, null included; onCreate passes the app-list address through
    // it.
    private String normalizeString(String str) {
        if (null == str) {
            return null;
        }

        return str;
    }

    // Gives numbers to newly connected cameras and lenses in the camera_lens data. A first pass
    // counts the rows already numbered; a second pass numbers each row still at "0" as Camera01 to
    // Camera08 or Lens01 to Lens12 and reuses the oldest number past those limits. The numbered
    // names can then be sent to analytics. It runs on the calling thread from onCreate and the
    // menu return.
    private void updateConnectedCameras() {

        // HashMapクラスのオブジェクトを生成
        HashMap<String, String> values = new HashMap<>();

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Nothing is read or written without a network.
        if (AppUtils.isNetworkAvailable(context)) {

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            int addedCam = 0;
            boolean bAutoConnect = sharedPref.getBoolean("Auto", false);
            if (bAutoConnect) {
                AppUtils.initAnalytics(this);
            }

            // コンテントリゾルバを取得
            final ContentResolver resolver = context.getContentResolver();
            // コンテントプロバイダからデータ取得
            Cursor cursor = resolver.query(CameraLensProvider.CONTENT_URI, null, null, null, null, null);

            if (cursor != null) {
                int idx;
                String strAction, devid;
                int ncam = 0;
                int nlen = 0;
                for (boolean isEof = cursor.moveToFirst(); isEof; isEof = cursor.moveToNext()) {
                    devid = cursor.getString(cursor.getColumnIndex("distinction"));
                    if (null != devid && devid.equals(AppUtils.CAMERA_DISTINCTION)) {
                        idx = cursor.getColumnIndex("nember");
                        if (idx >= 0) {
                            strAction = cursor.getString(idx);
                            if (null != strAction && !strAction.equals("0")) {
                                ++ncam;
                            }
                        }
                    } else if (null != devid && devid.equals(AppUtils.LENS_DISTINCTION)) {
                        idx = cursor.getColumnIndex("nember");
                        if (idx >= 0) {
                            strAction = cursor.getString(idx);
                            if (null != strAction && !strAction.equals("0")) {
                                ++nlen;
                            }
                        }
                    }
                }
                String strName;
                String strNumber;
                String strFw;
                String strCount;
                int addedLen = 0;
                for (boolean isEof = cursor.moveToFirst(); isEof; isEof = cursor.moveToNext()) {
                    int nUpdatenumber;
                    boolean isAutoCamera = true;
                    devid = cursor.getString(cursor.getColumnIndex("distinction"));
                    if (null != devid && devid.equals(AppUtils.CAMERA_DISTINCTION)) {
                        idx = cursor.getColumnIndex("nember");
                        if (idx >= 0) {
                            strNumber = cursor.getString(idx);
                            if (null != strNumber && strNumber.equals("0")) {

                                nUpdatenumber = addedCam + 1;
                                strName = cursor.getString(cursor.getColumnIndex("model_name"));
                                strFw = cursor.getString(cursor.getColumnIndex("fw_ver"));
                                strFw = AppUtils.formatFirmwareVersion(strFw);

                                if ((ncam + nUpdatenumber) > 8) {
                                    strNumber = findFirstCameraName();
                                    strCount = cursor.getString(cursor.getColumnIndex("connect_date"));
                                    if (!deviceName.equals("")) {
                                        isAutoCamera = isDateBefore(deviceName, strCount);
                                    }
                                } else {
                                    strNumber = String.format(Locale.getDefault(), "Camera%02d", (ncam + nUpdatenumber));
                                }
                                if (isAutoCamera && null != strName && !strName.equals("")) {
                                    strCount = cursor.getString(cursor.getColumnIndex("count"));
                                    CameraLensDbHelper helper = new CameraLensDbHelper(HomeActivity.this);
                                    SQLiteDatabase db = helper.getWritableDatabase();
                                    if ((ncam + nUpdatenumber) > 8) {
                                        ContentValues supdate = new ContentValues();
                                        supdate.put("nember", "0");
                                        String[] args1 = {strNumber};
                                        db.update(
                                                "camera_lens",    //テーブル名
                                                supdate,    //保存するレコード
                                                "nember = ?",        //条件
                                                args1    //条件の置換文字列
                                        );

                                    }

                                    ContentValues updateValues = new ContentValues();

                                    updateValues.put("nember", strNumber);
                                    String[] args = {strCount, strName};

                                    db.update(
                                            "camera_lens",    // テーブル名
                                            updateValues,    // 保存するレコード
                                            "count = ? AND model_name = ?",        //条件
                                            args    // 条件の置換文字列
                                    );

                                    db.close();
                                    values.put("CameraName", strName);
                                    if (null != strFw && !strFw.equals("")) {
                                        values.put("CameraFW", strFw);
                                    }//NOSONAR
                                    addedCam = nUpdatenumber;
                                }
                            }
                        }
                    }
                    if (null != devid && devid.equals(AppUtils.LENS_DISTINCTION)) {
                        idx = cursor.getColumnIndex("nember");
                        if (idx >= 0) {
                            strNumber = cursor.getString(idx);
                            if (null != strNumber && strNumber.equals("0")) {

                                nUpdatenumber = addedLen + 1;
                                strName = cursor.getString(cursor.getColumnIndex("model_name"));
                                strFw = cursor.getString(cursor.getColumnIndex("fw_ver"));
                                strFw = AppUtils.formatFirmwareVersion(strFw);

                                if ((nlen + nUpdatenumber) > 12) {
                                    strNumber = findFirstLensName();
                                    strCount = cursor.getString(cursor.getColumnIndex("connect_date"));
                                    if (!deviceName.equals("")) {
                                        isAutoCamera = isDateBefore(deviceName, strCount);
                                    }
                                } else {
                                    strNumber = String.format(Locale.getDefault(), "Lens%02d", (nlen + nUpdatenumber));
                                }
                                if (isAutoCamera && null != strName && !strName.equals("")) {
                                    strCount = cursor.getString(cursor.getColumnIndex("count"));
                                    CameraLensDbHelper helper = new CameraLensDbHelper(HomeActivity.this);
                                    SQLiteDatabase db = helper.getWritableDatabase();
                                    if ((nlen + nUpdatenumber) > 12) {
                                        ContentValues supdate = new ContentValues();
                                        supdate.put("nember", "0");
                                        String[] args1 = {strNumber};
                                        db.update(
                                                "camera_lens",    //テーブル名
                                                supdate,    //保存するレコード
                                                "nember = ?",        //条件
                                                args1    //条件の置換文字列
                                        );
                                    }

                                    ContentValues updateValues = new ContentValues();

                                    updateValues.put("nember", strNumber);
                                    String[] args = {strCount, strName};

                                    db.update(
                                            "camera_lens",    // テーブル名
                                            updateValues,    // 保存するレコード
                                            "count = ? AND model_name = ?",        //条件
                                            args    // 条件の置換文字列
                                    );

                                    db.close();
                                    values.put("LensName", strName);
                                    if (null != strFw && !strFw.equals(""))    //NOSONAR
                                    {
                                        values.put("LensFW", strFw);
                                    }
                                    addedLen = nUpdatenumber;
                                }
                            }
                        }
                    }
                }
                if (bAutoConnect && !values.isEmpty()) {
                    MobileCore.trackAction("ConnectedCameraLens", values);
                }

                values.clear();
                cursor.close();
            }
        }
    }

    /**
     * カメラ接続完了
     */
    private void onConnectedState() {
        btState = ConnectionState.Connected;
        if (null != handler) {
            handler.post(new Runnable() {
                public void run() {

                    if (viewModel == null) {
                        Logger2.log("HomeActivity", "ViewModel is null!!");
                        return;
                    }

                    CameraInfo dev = AppContainer.getCameraState().getCurrentCamera();
                    if (null != dev && null != viewModel) {

                        if (!cameraService.isStarted()) {
                            updateViewModel(true);
                        }

                    } else if (!cameraService.isStarted()) {
                        Logger2.log("HomeActivity", "Device or ViewModel is null!!");
                    }
                }
            });
        }
    }

    /**
     * 接続状態の画面更新
     */
    private void onConnectedUpdate() {
        btState = ConnectionState.Connected;
        if (null != handler) {
            handler.post(new Runnable() {
                public void run() {

                    if (viewModel == null) {
                        Logger2.log("HomeActivity", "ViewModel is null!!");
                        return;
                    }

                    if (isSleepMode(sleepMode)) {
                        if (bluetoothDevice == null) {
                            if (cameraService != null) {
                                bluetoothDevice = cameraService.getDevice();
                            }
                        }

                        updateViewModel(false);
                    } else if (sleepMode.equalsIgnoreCase("normal") || connectedAddress.equals("Connected")) {
                        updateViewModel(false);
                    }
                }
            });
        }
    }

    /**
     * 接続中
     */
    private void onConnectingState() {
        btState = ConnectionState.Connecting;
        if (null != handler) {
            handler.post(new Runnable() {
                public void run() {

                    if (viewModel == null) {
                        Logger2.log("HomeActivity", "ViewModel is null!!");
                        return;
                    }

                    updateViewModel(false);
                }
            });
        }
    }

    /**
     * 未接続
     */
    private void onDisconnectedState() {
        btState = ConnectionState.NotConnected;
        if (null != handler) {
            handler.post(new Runnable() {
                public void run() {

                    if (viewModel == null) {
                        Logger2.log("HomeActivity", "ViewModel is null!!");
                        return;
                    }
                    updateViewModel(false);
                }
            });
        }
    }

    /**
     * InApp
     */
    private void sendTriggerInApp() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (AppUtils.isNetworkAvailable(context)) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            boolean bAutoConnect = sharedPref.getBoolean("Auto", false);
            if (bAutoConnect) {
                // HashMapクラスのオブジェクトを生成
                HashMap<String, String> values = new HashMap<>();
                MobileCore.trackAction("TriggerInApp", values);
            }
        }
    }

    /**
     * 先頭2桁の数値を取り出す
     *
     * @param src 入力文字列
     * @return 数値（失敗時は0）
     */
    private int parseTwoDigitNumber(String src) {
        int result = 0;
        try {
            char[] chars = src.toCharArray();
            int length = chars.length;
            int[] digits = new int[2];
            if (chars.length <= 2) {
                result = Integer.parseInt(src);
            } else {
                char second = chars[1];
                if (second >= '0' && second <= '9') {
                    digits[0] = Character.getNumericValue(chars[0]);
                    digits[1] = Character.getNumericValue(chars[1]);
                } else {
                    // 1桁のみの場合は十の位を0とする
                    digits[0] = Character.getNumericValue('0');
                    digits[1] = Character.getNumericValue(chars[0]);
                }
                int value = 0;
                for (int i = 0; i < 2; i++) {
                    value = (int) (value + digits[i] * Math.pow(10.0, 1 - i));
                }
                result = value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 接続完了後の処理を行う。
     */
    @Override
    public void finishWithReconnect() {

        if (null == handler) {
            return;//NOSONAR
        }

        handler.post(new Runnable() {

            @Override
            public void run() {

                if (viewModel != null && viewModel.isCameraInitialized()) {
                    connectCamera(true, 0);
                }
                updateConnectionView(ConnectionState.Connected);
            }
        });
    }

	/**
	 * 再生画面起動処理.
	 */
	protected void startPlaybackActivity(boolean allFiles) {
		Intent intent = new Intent(this, PlayActivity.class);
		if (allFiles) {
			addStartExtras(intent);
		}

		intent.putExtra(KEY_DMS_ACTION, btSendState);
		finish();
		startActivity(intent);
	}

	/**
	 * LiveView画面表示処理.
	 */
	public void startLiveView(boolean forBackground, boolean isSubscribeBusy) {
		if (!isAlive()) {
			return;
		}
		CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
		if (info != null) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			boolean capAvail = pref.getBoolean("menu_item_id_warn_lens_out", true);
			boolean warnLens = info.isLensDetached();
			// LensWarning
			if (!forBackground) {
				if (capAvail && warnLens) {
					sendEvent(CameraAppEvent.ON_WARN_LENS_OUT, null);
					return;
				}
			}
		}

		if (cameraService.isIdle() && cameraService.isStopped() && info != null) {
			registerCamera(info);
		}
		Intent intent = new Intent(this, LiveViewLumixActivity.class);

		if (isSubscribeBusy) {
			intent.putExtra("IsShowSubscribeBusyDialog", true);
		}
		if (forBackground) {
			intent.putExtra("LiveviewReasonLumixSubscribeKey", true);
		}
		intent.putExtra(KEY_DMS_ACTION, btSendState);
		finish();
		startActivity(intent);
	}

	/**
	 * Bluetooth 状態変更時受信.
	 */
	@Override
	protected void onBluetoothStateChanged(Context context, Intent intent) {
		int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);

		switch (bluetoothState) {
		case BluetoothAdapter.STATE_ON:
			Logger2.debug(TAG, "STATE_ON");
			// ******* Bluetooth ON *******
			if (cameraService != null) {
				if (AppUtils.isNetworkAvailable(this.context)) {
					cameraService.seekTo(5000L);
				}
			}
			break;
		case BluetoothAdapter.STATE_OFF:
			Logger2.debug(TAG, "STATE_OFF");
			if (cameraService != null) {
				cameraService.disconnect();
			}
			if (btCallback != null) {
				btCallback.onError(19);
			}
			break;
		}
	}

	/**
	 * 初回起動ダイアログ 閉じるボタンクリック
	 */
	public void OnClickFirstTipsClose(View view) {
		DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_PARING_GUIDE_START);
		connectLastDevice();
	}

	/**
	 * 初回起動ダイアログ 次へボタンクリック
	 */
	public void OnClickFirstTipsNext(View view) {
		DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_PARING_GUIDE_START);
		Intent data = new Intent(getApplication(), PairingGuideActivity.class);
		data.putExtra("PairngGuidePage1", true);
		dispatchActivityResultLaunch(data, 31);
	}

	@Override
	public void openAppSettings() {
		if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_PARING_GUIDE_START)
				|| DialogManager.isDialogShowing(this, CameraAppEvent.ON_REVIEW_DIALOG)) {
			Logger2.debug(TAG, "初回起動DLGは消さない");
			return;
		}
		super.openAppSettings();
	}

	/**
	 * 初回起動ダイアログ確認と再接続.
	 */
	void onResumeCheck() {
		isBTConnected = false;
		showFirstBootDialogIfNeeded();
		if (!isAutoConnect) {
			checkReviewPrompt();
		}

		CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
		if (info == null) {
			return;
		}
		connectCamera(false, 0);
	}

	/**
	 * アクティビティ結果受信.
	 */
	@Override
	protected void onCameraActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger2.verbose(TAG, "onActivityResult()"); // アクティビティ結果
		super.onCameraActivityResult(requestCode, resultCode, intent);

		isReviewShown = true;
		DeviceService deviceService = cameraService;
		if (deviceService == null) {
			this.cameraService = viewModel.getService();
		}
		Bundle extras = null;
		if (intent != null) {
			extras = intent.getExtras();
		}
		// Image App戻り時
		if (extras != null && extras.getBoolean("FromImageApp")) {
			launchImageApp(extras);
			return;
		}

		// Viewモデルの再初期化
		if (viewModel != null) {
			viewModel.initialize(context, handler, connectListener, btCallback, activityResultHelper);
		}

		CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
		if (cameraService != null && isCameraConnected()) {
			connectedAddress = "Connected";
			bluetoothDevice = cameraService.getDevice();
		} else {
			connectedAddress = "Disconnected";
			cameraService.seekTo(5000L);
		}
		if (info != null) {
			btState = ConnectionState.Connected;
		} else {
			btState = ConnectionState.NotConnected;
		}
		if (cameraSession.handleResult(intent)) {
			cameraSession.reconnect(false, true);
			return;
		}
		if (extras != null) {
			int action = extras.getInt(KEY_DMS_ACTION, btSendState);
			cameraService.setVolume(action);

			String param = extras.getString("MoveToOtherKey");
			if (param != null) {
				if (param.equalsIgnoreCase("LiveView")) {
					startLiveView(true, false);
				}
			}
			if (extras.getBoolean("BluetoothAutoSend")) {
				logActionMode();
				return;
			}
			// BTペアリング成功
			boolean isPairing = extras.getBoolean("BluetoothPairingSuccess");

			if (isPairing) {
				afterPairing = true;
				if (isCameraConnected()) {
					updateConnectionView(ConnectionState.ConnectedBt);
				} else {
					cameraService.seekTo(5000L);
					updateConnectionView(ConnectionState.NotConnected);
				}
				return;
			}
		}
		if (requestCode == 28) {
			boolean connect = false;
			if (extras != null) {
				connect = extras.getBoolean("APConnect");
			}
			if (connect) {
				if (cameraService == null) {
					return;
				}
				new Thread() {
					public void run() {
						boolean isConnected = waitForSsid();
						if (isConnected) {
							cameraService.setVolume(0);
							btSendState = 0;
							connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_SEACH;
							handler.post(new Runnable() {
								public void run() {
									NetworkStatus status = cameraService.getSession();
									String SSID = "";
									if (status != null) {
										SSID = status.getSsid();
									}
									showConnectDialog(2131230958, SSID);
									cameraService.setTimeout(20);
								}
							});
						}
					}
				}.start();
			}
			updateConnectedCameras();
			if (extras != null) {
				boolean isDeviceChange = extras.getBoolean("DeviceChangedKey");
				if (isDeviceChange) {
					if (info != null) {
						String connectedDevice = getConnectedDeviceName();
						if (!connectedDevice.equalsIgnoreCase("")) {
							if (connectedDevice.equalsIgnoreCase(info.name)) {
								updateConnectionView(ConnectionState.NotConnected);
							} else {
								connectedSsid = getCurrentAddress();
								if (cameraList == null) {
									cameraList = new ArrayList<>();
								}
								cameraList.add(info);
								ArrayList<ApListItem> apList = cameraService.buildApList(cameraList);
								if (!cameraService.hasConnection()) {
									showList(apList);
								}

							}
						}
					}
				}
			}
			if (resultCode == Activity.RESULT_OK) {
				if (extras == null) {
					return;
				}
				String strQr = extras.getString("QrKey");
				if (strQr == null) {
					return;
				}
				Hashtable<String, String> content = parseQrPayload(strQr);

				String strSSID = "";
				String strPW = "";
				if (content != null) {
					if (content.containsKey("SSID")) {
						strSSID = content.get("SSID");
						strPW = content.get(content.containsKey("PW") ? "PW" : "PASS");
					}
				}
				// 接続確認
				disable();
				updateConnectionView(ConnectionState.Connecting);

				connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_AP;
				final String SSID = strSSID;
				final String password = strPW;
				handler.post(new Runnable() {
					public void run() {
						showConnectDialog(2131231020, SSID);
						if (cameraService != null) {
							cameraService.startPairing(SSID, password, true);
						}
					}
				});
			}
		} else if (requestCode == 1) {
			// QR Return
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

			if (resultCode == Activity.RESULT_OK && extras != null) {
				String response = extras.getString("QrKey");

				// QR認証
				Hashtable<String, String> content = parseQrPayload(response);

				String strSSID = "";
				String strPW = "";
				if (content != null) {
					if (content.containsKey("SSID")) {
						strSSID = content.get("SSID");
						strPW = content.get(content.containsKey("PW") ? "PW" : "PASS");
					}
				}
				disable();
				// 接続確認
				updateConnectionView(ConnectionState.Connecting);
				connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_AP;
				final String SSID = strSSID;
				final String password = strPW;
				handler.post(new Runnable() {
					public void run() {
						showConnectDialog(2131231020, SSID);
						if (cameraService != null) {
							cameraService.startPairing(SSID, password, true);
						}
					}
				});
			}
		} else if (requestCode == 6) {
			if (resultCode == Activity.RESULT_OK) {
				if (extras != null) {
					if (extras.getBoolean("AssistCopyIsFinish", false)) {
						finish();
					} else {
						if (extras.getBoolean("TransferAssistMainBrowser", false)) {
							startPlaybackActivity(false);
						}
					}
				}
			}
		} else if (requestCode == 13) {
			if (isImageAppChecked) {
				isReviewShown = false;
				enable();
			}
		} else if (requestCode == 15) {
			sendEvent(CameraAppEvent.ON_PROGRESS, null);
			cameraService.cancel();
			new Thread() {
				public void run() {
					waitForSsid();
					connectDlgMode = ConnectDlgMode.CONNECT_DLG_BT_CONNECT;
					showConnectDialog(2131231020, getConnectedDeviceName());
					showWifiApConnectingBySsid(getConnectedDeviceName(), getWifiSsid(), false, true, 60);
				}
			}.start();
		} else if (requestCode == 36) {
			if (cameraService == null) {
				return;
			}
			sendEvent(CameraAppEvent.ON_PROGRESS, null);
			cameraService.cancel();
			new Thread() {
				public void run() {
					boolean isConnected = waitForSsid();
					if (isConnected) {
						NetworkStatus status = cameraService.getSession();
						String SSID = "";
						if (status != null) {
							SSID = status.getSsid();
						}
						showConnectDialog(2131230958, SSID);
						cameraService.setTimeout(-1);
					}
				}
			}.start();

		} else if (requestCode == 48) {
			new Thread() {
				public void run() {
					sendEvent(CameraAppEvent.ON_PROGRESS, null);
					cameraService.cancel();
					waitForSsid();
					showConnectDialog(2131231020, selectedAccessPoint.getSsid());

					showWifiApConnecting(selectedAccessPoint, false, 60);
				}
			}.start();
		} else if (requestCode == 16) {
			showConnectErrorDialog(true);
		} else if (requestCode == 10) {
			boolean isLocationEnabled = false;
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// GPSプロバイダーの確認
			isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isLocationEnabled) {
				cameraService.refresh();
			}
		} else if (requestCode == 8) {
			if (extras != null) {
				String status = extras.getString("RemoteControlBleStatus");
				if (status != null) {
					if (status.equals("Disconnected")) {
						BleCallbackListener listener = this.btCallback;
						if (listener != null) {
							listener.onError(19);
						}
					}
				}
			}
			if (extras != null) {
				boolean isDeviceChange = extras.getBoolean("DeviceChangedKey");
				if (isDeviceChange) {
					String connectedDevice = getConnectedDeviceName();
					if (!connectedDevice.equalsIgnoreCase("")) {
						if (info != null) {
							if (connectedDevice.equalsIgnoreCase(info.name)) {
								updateConnectionView(ConnectionState.NotConnected);
							} else {
								connectedSsid = PreferenceManager.getDefaultSharedPreferences(context)
										.getString("CurrentConnectedAddress", "");
								if (cameras == null) {
									cameras = new ArrayList<>();
								}
								cameras.add(info);
								ArrayList<ApListItem> apList = cameraService.buildApList(cameras);
								Logger2.debug(TAG, "_NetworkManager.IsBTConnecting():" + cameraService.hasConnection());
								if (!cameraService.hasConnection()) {
									showList(apList);
								}
							}
						} else {
							updateConnectionView(ConnectionState.NotConnected);
							ArrayList<ApListItem> apList = cameraService.buildApList(null);
							Logger2.debug(TAG, "_NetworkManager.IsBTConnecting():" + cameraService.hasConnection());
							if (!cameraService.hasConnection()) {
								showList(apList);
							}
						}
					}
				}
			}
			if (extras != null) {

				bleDisconnectedFlag = cameraService.isOpen();
				boolean isBT = extras.getBoolean("BTShutterStop");
				if (isBT) {
					Logger2.verbose(TAG, "BTRemoteControllerFinish\u3000writeData:"
							+ cameraService.formatPacket(39, BtCommand.REMOTE_FINISH));
				}

				boolean isBTDisconnect = extras.getBoolean("BTDisconnect");
				if (isBTDisconnect) {
					if (handler != null) {
						handler.post(new Runnable() {
							public void run() {
								openAppSettings();
								checkBtAutoSendPermission();
							}
						});
					}
				}

				if ((!searchDone) || (!AppUtils.isNetworkAvailable(context))) {
					connectedAddress = "Disconnected";
					sleepMode = "none";
					bleDisconnectedFlag = false;
					updateConnectionView(ConnectionState.NotConnected);
				}
				Logger2.debug(TAG, "_isBTRemoteControllerSupported:" + bleDisconnectedFlag);
			}
		} else if (requestCode == 11) {

			HomeViewModel homeViewModel = viewModel;
			if (homeViewModel != null) {
				viewModel.initialize(context, handler, connectListener, btCallback, activityResultHelper);
			}
			if (extras == null) {
				return;
			}
			boolean isFinish = extras.getBoolean("DmsNewFileBrowser_Finish", false);
			if (isFinish) {
				return;
			} else {

				boolean isAPConected = extras.getBoolean("APConnect", false);

				if (isAPConected) {
					ScanResult tmpScanResult = extras.getParcelable("ScanResult");

					String apPassword = extras.getString("APPassword");
					boolean isNowConnecting = extras.getBoolean("isNowConnecting");
					boolean isConnect = extras.getBoolean("ConnectCamera");
					WifiAccessPoint tmpItem = new WifiAccessPoint(tmpScanResult);
					tmpItem.setKey(apPassword);
					tmpItem.setSelected(isNowConnecting);
					selectedAccessPoint = tmpItem;

					isReviewShown = false;
					connectStarted = true;
					String strSSID = "";
					if (tmpScanResult != null) {
						strSSID = tmpScanResult.SSID;
					}
					if (isConnect) {
						connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_SEACH;
						final String SSID = strSSID;
						handler.post(new Runnable() {
							public void run() {
								showConnectDialog(2131230958, SSID);
								if (cameraService != null) {
									cameraService.setTimeout(-1);
								}
							}
						});
					} else {
						connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_AP;
						final String SSID = strSSID;
						handler.post(new Runnable() {
							public void run() {
								showConnectDialog(2131231020, SSID);
								if (cameraService != null) {
									cameraService.startPairing(SSID, apPassword, false);
								}
							}
						});
					}
				}
			}
		} else if (requestCode == 43) {
			if (cameraService != null) {
				cameraService.cancel();
				cameraService.isPlaying();
			}
		}
	}

	/**
	 * 終了処理.
	 */
	@Override
	public void finish() {
		Logger2.verbose(TAG, "finish()"); // アクティビティ終了

		super.finish();
		if (viewModel != null) {
			if (btState == ConnectionState.Connecting) {
				cancelSession();
			}
			viewModel.release();
			viewModel = null;
		}
		ViewModelRegistry.remove("HomeViewModel");
	}

	/**
	 * リクエスト別の処理.
	 */
	@Override
	protected boolean canHandleRequest(int request) {
		switch (request) {
		case 2:
			if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_DMS_RECEIVING)) {
				openAppSettings();
			}
			return false;
		case 7:
			if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_DMS_RECEIVING)) {
				openAppSettings();
			}
			return false;
		case 4:
			if (btState == ConnectionState.Connecting) {
				cancelSession();
			}
			return false;
		case 12:
			startLiveView(true, false);
			return false;
		case 3:
			if (btState == ConnectionState.Connecting) {
				cancelSession();
			}
			if (cameraService != null) {
				cameraService.pause();
			}
			restartWifiCheck();
			return false;
		case 1:
			if (cameraService != null) {
				cameraService.pause();
			}
			DialogManager.showDialogOnUiThread(this, CameraAppEvent.ON_DMS_RECEIVING, null,
					new CommonDialog.DialogSetup() {
						@Override
						public void setUp() {
							DialogManager.callSetTextResource(HomeActivity.this, CameraAppEvent.ON_DMS_RECEIVING,
									2131297398, 2131690852);
						}
					});

			return false;
		case 18:
			openAppSettings();
			awaitingBtConfirm = false;
			return false;
		default:
			return false;
		}
	}

	/**
	 * トースト表示切替.
	 */
	protected boolean toggleToast() {
		final int toastMsg = 2131689612;

		if (toast == null) {
			if (this.isFinishing()) {
				return true;
			}
			toast = Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT);
			int toastDuration;
			if (toast.getDuration() == Toast.LENGTH_SHORT) {
				toastDuration = 2000;
			} else {
				toastDuration = 3500;
			}
			toast.show();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					toast = null;
				}
			}, toastDuration);
			return false;
		} else {
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			return true;
		}
	}

	/**
	 * 権限確認とBT転送のWi-Fi接続確認表示.
	 */
	void checkBtAutoSendPermission() {
		if (AppUtils.hasStoragePermission(context)) {
			if (AppUtils.waitForConnection(cameraService, handler, 5000L)) {
				updateConnectionView(ConnectionState.NotConnected);
				connectedAddress = "Disconnected";
			}
			DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);
		} else {
			if (cameraService.isBusy()) {
				DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_TRANSFER_WIFI_CONNECT_CONFIRM, null);
			} else {
				DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM,
						null);
			}
		}
	}

	/**
	 * QRコード解析.
	 */
	public Hashtable<String, String> parseQrPayload(String strRes) {
		if (strRes == null) {
			return null;
		} else {
			try {
				int count = 0;
				Hashtable<String, String> ret = null;
				String detectionStr = "MV-1";
				String mode = "PLANE";
				String passkey = "";
				String ssid = "";
				String[] strSplit = strRes.split("\n");
				if (strSplit.length == 0) {
					return null;
				} else if (strSplit.length == 1) {
					// QR認証(旧形式)
					strSplit = strRes.split(" ");
					for (String s : strSplit) {
						if (s.indexOf("PASS:") == 0) {
							if (s.length() > 5) {
								passkey = s.substring(5);
							}
						} else if (s.indexOf("SSID:") == 0) {
							if (s.length() > 5) {
								ssid = s.substring(5);
							}
						} else {
							if (s.length() == 0) {
								break;
							}
						}
					}
					if (ssid.equals("")) {
						return null;
					}

					ret = new Hashtable<String, String>();
					ret.put("SSID", ssid);
					ret.put("PW", passkey);
					return ret;
				} else {
					// QR認証(新形式)
					for (String s : strSplit) {
						count++;
						if (s.indexOf("MDL: ") == 0) {
							if (s.length() > 4) {
								detectionStr = s.substring(5);
							}
						} else if (s.indexOf("CRYPT: ") == 0) {
							if (s.length() > 6) {
								mode = s.substring(7);
							}
						} else {
							if (s.length() == 0) {
								break;
							}
						}
					}
					if (strSplit.length <= count) {
						return null;
					}
					ret = new Hashtable<String, String>();
					ret.put("MDL", detectionStr);
					ret.put("CRYPT", mode);
					if (mode.equalsIgnoreCase("PLANE")) {
						while (count < strSplit.length) {
							String value = "";
							if (strSplit[count].indexOf("SSID: ") == 0) {
								if (strSplit[count].length() > 5)
									value = strSplit[count].substring(6);
								ret.put("SSID", value);
							} else if (strSplit[count].indexOf("PW: ") == 0) {
								if (strSplit[count].length() > 3)
									value = strSplit[count].substring(4);
								ret.put("PW", value);
							} else if (strSplit[count].indexOf("PASS: ") == 0) {
								if (strSplit[count].length() > 5)
									value = strSplit[count].substring(6);
								ret.put("PASS", value);
							} else if (strSplit[count].indexOf("DeviceID: ") == 0) {
								if (strSplit[count].length() > 9)
									value = strSplit[count].substring(10);
								ret.put("DeviceID", value);
							}

							count++;
						}
					} else if (mode.equalsIgnoreCase("BASE64") || mode.equalsIgnoreCase("AES")) {
						// BASE64 or AESの場合について
						if (strSplit.length <= count) {
							return ret;
						}
						ret.put("BODY", strSplit[count]);
					}
				}
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

    @Override
    public void onNegative(CameraAppEvent event) {
        if (this.cameraService == null) {
            return;
        }
        switch (event) {
            case ON_AP_LIST:
                enable();
                this.cameraService.seekTo(5000L);
                return;
            case ON_INPUT_AP_PASSWORD:
                startConnection();
                return;
            case ON_RE_INPUT_AP_PASSWORD:
                this.btConnectedFlag = true;
                this.cameraService.setFlags(!true, true);
                this.cameraService.seekTo(5000L);
                return;
            case ON_SYNC_ID_TO_CAMERA:
            case ON_SYNC_ID_FROM_CAMERA:
                connectCamera(false, 0);
                return;
            case ON_BT_AUTOSEND_WIFI_CONNECT_CONFIRM:
            case ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM:
                DialogManager.showDialog(this, CameraAppEvent.ON_BT_AUTOSEND_CONFIRM_CONNECT_ANOTHER_PHONE, null);
                return;
            case ON_BT_AP_LIST: {
                this.btSearching = true;
                CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
                if (isCameraConnected()) {
                    updateConnectionView(ConnectionState.ConnectedBt);
                    if (cameraInfo != null) {
                        DeviceService cameraService = this.cameraService;
                        // Without a bound device the camera counts as already on the same network
                        boolean sameNetwork = cameraService != null && cameraService.getDevice() != null
                                ? AppUtils.isSameNetwork(this.context, getCurrentSsid(), getCurrentAddress(), cameraInfo.getSsid())
                                : true;
                        if (sameNetwork) {
                            return;
                        }
                    }
                    DeviceService deviceService = ConnectionManager.getEventService(this.context, handler);
                    if (deviceService != null) {
                        deviceService.refresh();
                    }
                    if (this.cameraService != null) {
                        if (isSleepPowerOnFast(this.sleepMode) || isSleepPowerOffFast(this.sleepMode)) {
                            this.cameraService.setPriority(BtCommand.PRIORITY_FAST[0]);
                        } else {
                            this.cameraService.setPriority(BtCommand.PRIORITY_NORMAL[0]);
                        }
                    }
                    if (this.cameraService != null) {
                        this.cameraService.cancel();
                        this.cameraService.isPlaying();
                    }
                    return;
                }
                if (this.cameraService != null) {
                    this.cameraService.seekTo(5000L);
                }
                if (cameraInfo == null) {
                    updateConnectionView(ConnectionState.NotConnected);
                    return;
                }
                if (AppUtils.isSameNetwork(this.context, getCurrentSsid(), getCurrentAddress(), cameraInfo.getSsid())) {
                    return;
                }
                DeviceService deviceService = ConnectionManager.getEventService(this.context, handler);
                if (deviceService != null) {
                    deviceService.refresh();
                }
                return;
            }
            case ON_BT_TRANSFER_WIFI_CONNECT_CONFIRM:
                if (this.cameraService != null) {
                    this.cameraService.disconnect();
                    this.connectedAddress = "Disconnected";
                    updateConnectionView(ConnectionState.NotConnected);
                    this.cameraService.seekTo(5000L);
                }
                return;
            case ON_BT_REMOTE_CONTROL_WIFI_CONFIRM:
                Logger2.debug("HomeActivity", "BTRemoteControllerFinish writeData:" + this.cameraService.formatPacket(39, BtCommand.REMOTE_CONTROL_FINISH));
                return;
            case ON_BT_AUTOSEND_CONFIRM_CONNECT_ANOTHER_PHONE:
                if (this.cameraService.isStopped()) {
                    DialogManager.showDialog(this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF_EX, null);
                    return;
                } else {
                    DialogManager.showDialog(this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF, null);
                    return;
                }
            case ON_BT_AUTOSEND_PLEASE_OFF_EX:
                DialogManager.showDialog(this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF, null);
                return;
            case ON_BT_WIFI_CONNECT_ERROR:
            case ON_BT_WIFI_CONNECT_ERROR_BT_TETHERING:
                updateConnectionView(ConnectionState.ConnectedBt);
                return;
            case ON_REVIEW_DIALOG: {
                DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_REVIEW_DIALOG);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=com.zennolor.jp.lumixsync"));
                dispatchActivityResultLaunch(intent, 38);
                return;
            }
            case ON_WIFI_AP_CHANGED:
                dispatchActivityResultLaunch(new Intent("android.settings.WIFI_SETTINGS"), 15);
                return;
            case ON_CAMERA_LIST:
                connectCamera(false, 1);
                updateConnectionView(ConnectionState.NotConnected);
                return;
            case ON_PWDLESS_UNDER_RESEARCH:
                this.cameraService.setPriority(BtCommand.PRIORITY_DEFAULT[0]);
                this.cameraService.setMirrored(false);
                this.wifiSearching = false;
                cancelSession();
                connectCamera(false, 2);
                return;
            case ON_BT_CONNECTING:
                return;
            case ON_BT_WAKEUP_CONNECTING:
                if (this.cameraService.isAttached()) {
                    Handler handler = this.handler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                HomeActivity.this.sendEvent(CameraAppEvent.ON_PROGRESS, null);
                            }
                        });
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (SyncLock.getLock()) {
                                HomeActivity.this.cancelSession();
                            }
                        }
                    }).start();
                }
                this.cameraService.setPriority(BtCommand.PRIORITY_DEFAULT[0]);
                this.cameraService.setMirrored(false);
                this.wifiSearching = false;
                if (this.btState == ConnectionState.Connecting) {
                    Handler handler2 = this.handler;
                    if (handler2 != null) {
                        handler2.post(new Runnable() {
                            @Override
                            public void run() {
                                HomeActivity.this.sendEvent(CameraAppEvent.ON_PROGRESS, null);
                            }
                        });
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (SyncLock.getLock()) {
                                HomeActivity.this.cancelSession();
                            }
                        }
                    }).start();
                    if (this.cameraService.isIdle() || this.cameraService.isBusy()) {
                        this.cameraService.disconnect();
                        return;
                    }
                    return;
                }
                return;
            default:
                super.onNegative(event);
                return;
        }
    }

    @Override
    public void onBackPressed() {
        Logger2.debug("HomeActivity", "onBackPressed()");
        // Nothing happens unless the active flag allows it. The service is synced before the activity
        // goes back, and the shared container is cleared only after super has handled back.
        if (isActive()) {
            if (this.cameraService != null) {
                Logger2.info("Test", "stopNetworkConnectWatcher");
                this.cameraService.sync();
            }
            super.onBackPressed();
            AppContainer.clearAll();
        }
    }

    public void onClickBTRemoteController(View view) {
        boolean cameraConnected;
        this.afterPairing = false;
        if (!isAlive()) {
            return;
        }
        if (this.cameraService != null) {
            cameraConnected = isCameraConnected();
        } else {
            cameraConnected = false;
        }
        this.cameraService.setMirrored(true);
        if (this.sleepMode.equalsIgnoreCase("sleep_pow_on") || this.sleepMode.equalsIgnoreCase("sleep_pow_on_fast")) {
            if (this.bluetoothDevice != null) {
                showBtWakeupRemote(AppUtils.formatDeviceName(this.bluetoothDevice.getName()));
            }
            if (this.sleepMode.equalsIgnoreCase("sleep_pow_on_fast")) {
                this.cameraService.setPriority(BtCommand.PRIORITY_FAST[0]);
            }
            if (this.bluetoothDevice == null && this.cameraService != null) {
                this.bluetoothDevice = this.cameraService.getDevice();
            }
            BluetoothDevice bluetoothDevice = this.bluetoothDevice;
            if (bluetoothDevice != null) {
                Logger2.event(3153938, bluetoothDevice.getName());
            }
            updateConnectedDevice(this.bluetoothDevice, this.connectedSsid, false);
            return;
        }
        if (this.sleepMode.equalsIgnoreCase("sleep_pow_off") || this.sleepMode.equalsIgnoreCase("sleep_pow_off_fast")) {
            this.cameraService.setPriority(BtCommand.PRIORITY_DEFAULT[0]);
            this.cameraService.setMirrored(false);
            DialogManager.showDialog(this, CameraAppEvent.ON_BT_REMOTE_CONTROL_CANNOT_USE_FOR_SW_OFF, null);
            return;
        }
        if (this.connectedAddress.equals("Connected") || cameraConnected) {
            if (AppContainer.getCameraState().getCurrentCamera() != null) {
                this.cameraService.setMirrored(true);
                if (this.bluetoothDevice == null && this.cameraService != null) {
                    this.bluetoothDevice = this.cameraService.getDevice();
                }
                BluetoothDevice bluetoothDevice2 = this.bluetoothDevice;
                if (bluetoothDevice2 != null) {
                    showBtWakeupRemote(AppUtils.formatDeviceName(bluetoothDevice2.getName()));
                }
                this.btRemoteActive = true;
                Logger2.debug("HomeActivity", "BTRemoteControllerConfirm writeData:" + this.cameraService.formatPacket(39, BtCommand.REMOTE_CONTROL_CONFIRM));
                return;
            }
            if (this.cameraService != null) {
                this.cameraService.formatPacket(39, BtCommand.REMOTE_CONTROL_CONFIRM);
                return;
            }
            return;
        }
        if (cameraConnected || AppContainer.getCameraState().getCurrentCamera() == null) {
            return;
        }
        DialogManager.showDialog(this, CameraAppEvent.ON_BT_REMOTE_CONTROL_CANNOT_USE_WIFI, null);
    }

    public void onClickCameraSetting(View view) {
        this.afterPairing = false;
        if (!isAlive()) {
            return;
        }
        dispatchActivityResultLaunch(new Intent(this.context, ToolsMenuActivity.class), 46);
    }

    public void onClickHowToUseGuide(View view) {
        this.afterPairing = false;
        if (!isAlive()) {
            return;
        }
        dispatchActivityResultLaunch(new Intent(this, HowToUseGuideActivity.class), 30);
    }

    public void onClickLiveviewButton(View view) {
        this.afterPairing = false;
        // With camera info present, liveview starts at once. Otherwise the device service is
        // refreshed. In any sleep mode, in "normal" mode, or with a "Connected" address, a pending
        // session is cancelled instead of starting liveview. Only other mode strings reach the
        // final startLiveView.
        if (AppContainer.getCameraState().getCurrentCamera() != null) {
            Logger2.event(3153923, "");
            startLiveView(false, false);
            return;
        }
        DeviceService deviceService = ConnectionManager.getEventService(this.context, handler);
        if (deviceService != null) {
            deviceService.refresh();
        }
        if (isSleepMode(this.sleepMode) || this.sleepMode.equalsIgnoreCase("normal") || this.connectedAddress.equals("Connected")) {
            Logger2.event(3153936, "");
            this.dialogShowing = true;
            if (this.cameraService != null) {
                if (isSleepPowerOnFast(this.sleepMode) || isSleepPowerOffFast(this.sleepMode)) {
                    this.cameraService.setPriority(BtCommand.PRIORITY_FAST[0]);
                } else {
                    this.cameraService.setPriority(BtCommand.PRIORITY_NORMAL[0]);
                }
            }
            if (this.btState == ConnectionState.Connecting) {
                Handler handler = this.handler;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            HomeActivity.this.sendEvent(CameraAppEvent.ON_PROGRESS, null);
                        }
                    });
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (SyncLock.getLock()) {
                            HomeActivity.this.cancelSession();
                            if (HomeActivity.this.cameraService != null) {
                                HomeActivity.this.cameraService.cancel();
                                HomeActivity.this.cameraService.isPlaying();
                            }
                        }
                    }
                }).start();
                return;
            }
            DeviceService cameraService = this.cameraService;
            if (cameraService != null) {
                cameraService.cancel();
                this.cameraService.isPlaying();
                return;
            }
            return;
        }
        Logger2.event(3153923, "");
        startLiveView(false, false);
    }

    public void onClickMenu(View view) {
        this.afterPairing = false;
        if (!isAlive()) {
            return;
        }
        dispatchActivityResultLaunch(new Intent(this, HomeAppSettingActivity.class), 28);
    }

    public void onClickSend(View view) {
        this.afterPairing = false;
        if (!isAlive()) {
            return;
        }
        if (AppContainer.getCameraState().getCurrentCamera() != null) {
            if (this.cameraService != null && !this.cameraService.isFinished()) {
                DeviceService deviceService = ConnectionManager.getEventService(this.context, handler);
                if (deviceService != null) {
                    StreamSettings streamSettings = deviceService.getStreamSettings();
                    if (streamSettings != null && streamSettings.getStatus().equals("on")) {
                        DialogManager.showDialog(this, CameraAppEvent.ON_LIVESTREAM_NOT_CONNECT_BT, null);
                        return;
                    }
                }
            }
            if (this.cameraService != null) {
                this.cameraService.stop();
            }
            Logger2.event(3153924, "");
            startSendPhoto(true);
            return;
        }
        DeviceService deviceService2 = ConnectionManager.getEventService(this.context, handler);
        if (deviceService2 != null) {
            deviceService2.refresh();
        }
        if (isSleepMode(this.sleepMode) || this.sleepMode.equalsIgnoreCase("normal") || this.connectedAddress.equals("Connected")) {
            Logger2.event(3153937, "");
            this.dialogShowing = false;
            if (this.cameraService != null) {
                if (!this.sleepMode.equalsIgnoreCase("sleep_pow_on_fast") && !this.sleepMode.equalsIgnoreCase("sleep_pow_off_fast")) {
                    this.cameraService.setPriority(BtCommand.PRIORITY_NORMAL[0]);
                } else {
                    this.cameraService.setPriority(BtCommand.PRIORITY_FAST[0]);
                }
            }
            if (this.btState == ConnectionState.Connecting) {
                Handler handler = this.handler;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            HomeActivity.this.sendEvent(CameraAppEvent.ON_PROGRESS, null);
                        }
                    });
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (SyncLock.getLock()) {
                            HomeActivity.this.cancelSession();
                            if (HomeActivity.this.cameraService != null) {
                                HomeActivity.this.cameraService.isPlaying();
                            }
                        }
                    }
                }).start();
                return;
            }
            DeviceService cameraService = this.cameraService;
            if (cameraService != null) {
                cameraService.isPlaying();
                return;
            }
            return;
        }
        Logger2.event(3153924, "");
        startSendPhoto(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.debug("HomeActivity", "onConfigurationChanged()");
        setContentView(2131492905);
        if (this.homeLayoutHelper == null) {
            this.homeLayoutHelper = new HomeLayoutHelper();
        }
        this.homeLayoutHelper.attach(this, this.viewModel);
        new HomePagerAdapter();
        updateConnectionView(this.connectionState);
        updateInfoIconVisibility();
        CameraAppEvent cameraAppEvent = CameraAppEvent.ON_PARING_GUIDE_START;
        if (DialogManager.isDialogShowing(this, cameraAppEvent)) {
            DialogManager.dismissDialogOnUiThread(this, cameraAppEvent);
            PairingDialogs.showPairingGuide(this);
        }
    }

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger2.info(LOG_TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		// アプリ一覧を別スレッドで取得する
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				appUpdateListed = false;

				try {
					if(autoConnectEnabled && AppUtils.isNetworkAvailable()){
						FirmwareChecker fcc = new FirmwareChecker();
						String ret;
						ret = fcc.fetchFirmList(normalizeString(FIRM_URL));
					if (ret.equalsIgnoreCase("OK_FIRMLIST_GET")) {
						ArrayList<AppliEntry> targetProductList = null;
						targetProductList = (ArrayList<AppliEntry>)fcc.getFirmList().get("modelList");

						if ( null != targetProductList && targetProductList.size() > 0 ) {
						    AppliEntry f = new AppliEntry();
						    f = targetProductList.get(1);

						    latestAppVersion = f.version;
                            // A non-numeric bound throws NumberFormatException, which the catch
                            // below handles by leaving appUpdateListed false.
                            minOsVersion = Integer.parseInt(f.osMin);
                            maxOsVersion = Integer.parseInt(f.osMax);

						    appUpdateListed = true;
					    }
					}

					}
				}catch(Exception e){
					e.printStackTrace();
					appUpdateListed = false;
				}
			}
		});

		thread.start();

		setContentView(R.layout.activity_home);

		context = this;
		handler = new Handler();
		connectListener = new CameraConnectionCallback();
		btCallback = new BleCallbackListener();
		activityResultHelper = new ConnectionCallback();
		// 既にViewModelが存在する場合にはViewModelRegistryから取得する
		viewModel = (HomeViewModel)ViewModelRegistry.get("HomeViewModel");
		if (viewModel == null) {
			// 初回起動の場合
			isAutoConnect = getIntent().getBooleanExtra("Reconnect", true);

			viewModel = new HomeViewModel(context, handler, connectListener, btCallback, activityResultHelper);
			viewModel.initialize(context, handler, connectListener, btCallback, activityResultHelper);
			ViewModelRegistry.put("HomeViewModel", viewModel);
		}
		else {
			if (savedInstanceState != null) {
				// 画面回転の場合
				isAutoConnect = savedInstanceState.getBoolean("Reconnect", true);
				connectionState = ConnectionState.fromCode(savedInstanceState.getInt("CURRENT_DISP_KEY"));
			}
			viewModel.initialize(context, handler, connectListener, btCallback, activityResultHelper);
		}

		cameraService = viewModel.getService();

		if (!isAutoConnect) {
			if (cameraService != null) {
				Logger2.debug(LOG_TAG, "startNetworkConnectWatcher");
				cameraService.startSession();
			}
			AppUtils.startNetworkWatcher(context);
		}

		Intent intent = getIntent();
		if(intent != null) {
			btSendState = intent.getIntExtra("IsDmsReceiving", 0);
			if (intent.getBooleanExtra("AutoSendConfirmMessage", false)) {
				if (handler != null) {
                    handler.post(new Runnable() {
                            @Override
                            public void run() {
                                openAppSettings();
                                startAutoSend();
                            }
                        }
					);
				}
			}

			// プッシュ通知からの遷移
			if (intent.getBooleanExtra("PushAlertMove", false)) {
				Intent newIntent = new Intent(this, HomeAppSettingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("PushAlertMove", true);
				newIntent.putExtras(bundle);
				dispatchActivityResultLaunch(newIntent, 28);
			}

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean isShowSubscribeBusyDialog = bundle.getBoolean("IsShowSubscribeBusyDialog", false);
				if (isShowSubscribeBusyDialog) {
					DialogManager.showDialog((Activity)context, CameraAppEvent.ON_CAMERA_BUSY_NO_CANCEL, null);
				}
			}
		}

		startCameraSession(false,
					CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY,
					CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR,
					CameraAppEvent.ON_SUBSCRIBE_UPDATE);

		// Viewのセットアップと表示更新部
		homeLayoutHelper = new HomeLayoutHelper();
		homeLayoutHelper.attach(this, viewModel);

		BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();
		if (AppUtils.isBluetoothSupported(context) && bleAdapter !=  null) {
			searchDone = true;
		}
		// BLE自動起動から自動送信再開の場合
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		if (sp.getBoolean("background_sauto_send_start", false)) {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
						public void run() {
						startAutoSend();
					}
				} );
			}
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("background_sauto_send_start", false);
		editor.commit();
		updateConnectedCameras();

		if (autoConnectEnabled && (AppUtils.isNetworkAvailable())) {

			PackageInfo pInfo = null;

			try {
			    pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			}catch(PackageManager.NameNotFoundException e) {
			    e.printStackTrace();
			}
		    appVersion = pInfo.versionName;

		    String dts = Build.VERSION.RELEASE;
		    int os = parseTwoDigitNumber(dts);

			// join(1000) bounds the wait to one second. If the fetch is still running,
			// appUpdateListed is still false and no update dialog is shown on this launch.
			try{
				// アプリ一覧の取得を最大1秒待つ
				thread.join(1000);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			if ( appUpdateListed &&  isVersionInRange( latestAppVersion, appVersion, minOsVersion, maxOsVersion, os) ) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(this.getString(R.string.alert_dialog_title)); // タイトル
				builder.setMessage(this.getString(R.string.alert_dialog_message2)); // 本文
				// ボタンを設定    PLAY STOREアドレス
				builder.setPositiveButton(this.getString(R.string.alert_dialog_positive_button_text2), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("market://details?id=com.zennolor.jp.lumixsync"));
						startActivity(i);
					}
				});
				builder.setNegativeButton(this.getString(R.string.alert_dialog_negative_button_text2), null);
				builder.show(); // ダイアログを表示
			}
		}

		if (AppUtils.hasStoragePermission(context)){
			btConnected = true;
			String[] permissionList=new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE
			};
			ActivityCompat.requestPermissions(this, permissionList, 24);
		} else if (!AppUtils.hasPermission(AppUtils.PermissionType.CAMERA, context)){
			btConnected = true;
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 17);
		} else if(
                AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, context) &&
                AppUtils.hasPermission(AppUtils.PermissionType.BLUETOOTH, context) &&
                AppUtils.hasPermission(AppUtils.PermissionType.LOCATION_BG, context)){
            if(!AppUtils.hasStoragePermission(context)
                    && AppUtils.hasPermission(AppUtils.PermissionType.BLUETOOTH, context)
                    && AppUtils.hasPermission(AppUtils.PermissionType.CAMERA, context)
                    && (Build.VERSION.SDK_INT < 33 || AppUtils.hasPermission(AppUtils.PermissionType.NOTIFICATION, context))){
                checkReviewPrompt();
                if (!isAutoConnect) {
                    showFirstBootDialogIfNeeded();
                }

                // ペアリング済み端末があり、Bluetooth設定がオンで、位置情報サービスがオフの場合
                if (AppUtils.getSavedDevices(context).size() != 0
                        && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Bluetooth", false)
                        && !AppUtils.isLocationEnabled(context)) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_LOCATION_SETTING_ON, null);
                        }

                    });
                }
            }else{
                btConnected = true;
                if(Build.VERSION.SDK_INT>=33 && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
	                    List<String> neededPermissions1 = new ArrayList<>();
					    neededPermissions1.add(Manifest.permission.POST_NOTIFICATIONS);
                    ActivityCompat.requestPermissions(this, neededPermissions1.toArray(new String[0]), 50);
                }
                requestPermissions();
            }
        } else {
        	 btConnected = true;
        	 DialogManager.showDialog(this, CameraAppEvent.ON_GPS_PERMISSION_CONFIRM, null);
        }
	}

	/**
	 * 委譲してきたイベントの具体的な処理.
	 * 
	 * @param event
	 */
	@Override
	public void onAction(CameraAppEvent event) {
		if (cameraService == null) {
			return;
		}
		switch (event) {
		/* ---------------------------------------------------- */
		case ON_CONNECT_CAMERA_BUSY: // カメラがビジーのとき
			cameraService.cancel();
			connectCamera(false, 1);
			break;
		/* ---------------------------------------------------- */
		case ON_CONNECT_CANCEL: // 接続キャンセル
			connectCamera(false, 1);
			break;
		/* ---------------------------------------------------- */
		case ON_BT_SEARCHING_CAMERA:
			connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
			DialogManager.dismissDialogOnUiThread((Activity)this, CameraAppEvent.ON_BT_SEARCHING_CAMERA);
			break;
		/* ---------------------------------------------------- */
		case ON_CONNECTING_CAMERA: // Wi-Fi接続中
			cameraService.cancel();
			DialogManager.dismissDialogOnUiThread((Activity)this, CameraAppEvent.ON_CONNECTING_CAMERA);
			// ロック中でなく、且つ接続済では無い場合のみの実行
			if(cameraService != null && !cameraService.isLocked() && !isCameraConnected()){
				cameraService.seekTo(5000L);
			}
			if (shouldShowBtSearch() && (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH)) {
				// (A)Bluetooth検索に戻ってダイアログ再表示を行う
				startBtSearchDialog();
				return;
			}
			if (cameraService.isPaired()) {
				// (B)接続中
				connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
				connectDlgState = ConnectDlgState.CONNECT_DLG_ST_NONE;
			} else {
				if ( (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_AP)
						|| (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH)
						|| (connectDlgMode == ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT) ) {
					// (C)Wi-Fi接続のキャンセル
					connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFICANCEL;
					connectDlgState = ConnectDlgState.CONNECT_DLG_ST_NONE;
				} else {
					// (D)その他の場合、Bluetooth接続のキャンセル
					connectDlgMode = ConnectDlgMode.CONNECT_DLG_BTCANCEL;
					connectDlgState = ConnectDlgState.CONNECT_DLG_ST_NONE;
				}
			}
			// LUMIX Syncの「自動送信」をオフにしてから再度接続してください。
			if ( cameraService.isIdle()||cameraService.isBusy()) {
				DialogManager.showDialog((Activity)this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF, null);
			}
			break;

			/* ---------------------------------------------------- */
		case ON_BROWSE_ACTION_PROCESS_COPY:
			cameraService.setAutoReconnect(true);
			cameraService.resume();
			DialogManager.dismissDialogOnUiThread((Activity)this, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY);
			DialogManager.showDialog((Activity)this, CameraAppEvent.ON_BROWSE_ACTION_CANCEL, null);
			break;
		/* ---------------------------------------------------- */
		default:
			super.onAction(event);

		}
	}

	@Override
	protected void onDestroy() {
		Logger2.info(LOG_TAG, "onDestroy()");
		handler = null;
		if (homeLayoutHelper != null) {
			homeLayoutHelper.release();
			homeLayoutHelper = null;
		}
		super.onDestroy();

		// 画面回転の場合
		if ((getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION) {
			if (viewModel != null){
				viewModel.setConnected(true);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger2.info(LOG_TAG, "onPause()");

		if (dialogShowing) {
            return;
		}
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("NoDeviceDisconnectedMessageKey", false).commit();
		btWakeupFlag = false;
		if(cameraService != null){
			cameraService.setKeepAwake(false);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 17:
			if (!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, context) ||
					!AppUtils.hasPermission(AppUtils.PermissionType.BLUETOOTH, context) ||
					!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION_BG, context) ){
				DialogManager.showDialog(this, CameraAppEvent.ON_GPS_PERMISSION_CONFIRM, null);
			}
			break;
		case 20:
			if (!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION_BG, context)){
				String[] permissionList=new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};
				ActivityCompat.requestPermissions(this, permissionList, 49);
			}else{
				onBackgroundLocationGranted();
			}
			break;
		case 22:
	           if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
	               cameraService.setFlags(!btConnectedFlag, true);
	           }
			break;
		case 24:
			if (!AppUtils.hasPermission(AppUtils.PermissionType.CAMERA, context)) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 17);
			} else if (!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, context) ||
					!AppUtils.hasPermission(AppUtils.PermissionType.BLUETOOTH, context) ||
					!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION_BG, context) ){
				DialogManager.showDialog(this, CameraAppEvent.ON_GPS_PERMISSION_CONFIRM, null);
			}
			break;
		case 27:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(handler != null){
                    handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(cameraService.isBusy()) {
                                    DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_TRANSFER_WIFI_CONNECT_CONFIRM, null);
                                } else {
                                    DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM, null);
                                }
                            }
                        }
                        );
                }
			}
			break;
		case 49:
			onBackgroundLocationGranted();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onRestart() {
		Logger2.info(LOG_TAG, "onRestart()");
		super.onRestart();
		if (AppContainer.getCameraState().getCurrentCamera() == null){
			// 接続していない場合は何もしない
			return;
		}
		CameraService service = ConnectionManager.getService(context, true);
		if (service != null) {
			CameraInfo info = service.getCameraInfo();
			if (info != null && 
				   ( info.getStatus() == 1 || info.getStatus() == 2)) {
				if (viewModel != null) {
					viewModel.startPlayModeCheck();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		Logger2.info(LOG_TAG, "onResume()");
		super.onResume();

        if (dialogShowing) {
            dialogShowing = false;
            return;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFwUpdateTransView = sp.getBoolean("fwupdate_trans_view", false);
        if(isFwUpdateTransView && AppUtils.isNetworkAvailable()){
            boolean isFwUpdateCompleteView = sp.getBoolean("fwupdate_complete_view", false);
            boolean isFwUpdateclose = sp.getBoolean("fwupdate_close", false);

            if(isFwUpdateTransView==true) {
				MobileCore.trackState("FW転送中", new HashMap<String, String>());

				SharedPreferences.Editor fwview = sp.edit();
                fwview.putBoolean("fwupdate_trans_view", false);
                fwview.commit();

                if(isFwUpdateCompleteView == true) {
                    MobileCore.trackState("ファームアップ完了", new HashMap<String, String>());
                    SharedPreferences.Editor fwcopleteview = sp.edit();
                    fwcopleteview.putBoolean("fwupdate_complete_view", false);
                    fwcopleteview.commit();

                    if(isFwUpdateclose == true) {
                        MobileCore.trackAction("FwUpdateClose", new HashMap<String, String>());
                        SharedPreferences.Editor fwupdateclose = sp.edit();
                        fwupdateclose.putBoolean("fwupdate_close", false);
                        fwupdateclose.commit();
                    }
                }
            }
        }

		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("NoDeviceDisconnectedMessageKey", true).commit();
		if (!isActive()){
			return;
		}

		if (cameraService != null && (cameraService.isIdle() || cameraService.isBusy())) {
			connectedAddress = "Connected";
			updateConnectionView(ConnectionState.ConnectedBt);
		} else if (cameraService != null && isCameraConnected()) {
			connectedAddress = "Connected";
			updateConnectionView(ConnectionState.ConnectedBt);
		}
		mIsPendingConnect = false;

		registerMessageReceiver();
		refreshHomeState();
		sendTriggerInApp();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger2.info(LOG_TAG, "onSaveInstanceState()");
		if (outState != null){
			outState.putBoolean("Reconnect", isAutoConnect);
			outState.putInt("CURRENT_DISP_KEY", connectionState.getCode());
		}
	}

	@Override
	protected void onStart() {
		Logger2.info(LOG_TAG, "onStart()");
		super.onStart();
		if (cameraService == null) {
			return;
		}
		if (((cameraService.isIdle() && !cameraService.isStopped()) || cameraService.isBusy())) {
			return;
		}
		if (btConnected) {
			if (AppContainer.getCameraState().getCurrentCamera() == null) {
				updateConnectionView(ConnectionState.NotConnected);
			} else {
				updateConnectionView(ConnectionState.Connected);
			}
			return;
		}
		if (cameraService.isWaiting()) {
			if (isCameraConnected()) {
				connectedAddress = "Connected";
				updateConnectionView(ConnectionState.ConnectedBt);
			} else {
				updateConnectionView(ConnectionState.Connected);
			}
			// 1秒ごとに状態を確認し、不要になればタイマーを止める
			if (sendStateTimer != null) {
				sendStateTimer.cancel();
			}
			Timer t = new Timer(true);
			sendStateTimer = t;
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					if (context == null || viewModel == null) {
						// 画面破棄
						cameraService.setVolume(0);
						cancel();
						return;
					}

					if(btSendState==1){
						if (cameraService.isConnecting()) {
							Logger2.debug(LOG_TAG, "撮ってすぐ用タイマー 生存");
						} else {
							Logger2.debug(LOG_TAG, "撮ってすぐ用タイマーキャンセル");
							cancel();
							cameraService.setVolume(0);
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (cameraService==null || !isCameraConnected()) {
										updateConnectionView(ConnectionState.NotConnected);
									} else {
                                        updateConnectionView(ConnectionState.ConnectedBt);
									}
								}
							});
						}
					}
				}
			}, 0, 1000);
			return;
		}
		if (!isReviewShown || !isSleepMode(sleepMode)) {
			if (!isActive()){
				return;
			}
			if (connectedAddress.equals("Connected")){
				updateConnectionView(ConnectionState.ConnectedBt);
			} else	if (connectionState == ConnectionState.NotConnected){
				updateConnectionView(ConnectionState.NotConnected);
			}
		}

		if (AppContainer.getCameraState().getCurrentCamera() == null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			boolean resumed = sp.getBoolean("GPS_SETTING", false);

			if (isReviewShown) {
				if (!isSleepMode(sleepMode)){
					if (connectedAddress.equals("Connected")) {
						updateConnectionView(ConnectionState.ConnectedBt);
					} else {
						updateConnectionView(ConnectionState.NotConnected);
					}
				}
			} else {
				if (resumed) {
					// GPS設定から戻った場合
					DialogManager.showDialog(this, CameraAppEvent.ON_BT_GPS_DISABLE_CONFIRM, null);
					// 1回きり
					PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("GPS_SETTING", false).apply();
				} else {
					if (connectStarted) {
						connectStarted = false;
						updateConnectionView(ConnectionState.Connecting);
					} else {
						updateConnectionView(ConnectionState.NotConnected);
					}
				}
			}
		} else {
			updateConnectionView(ConnectionState.Connected);
			connectCamera(false, 0);
		}

		isReviewShown = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger2.info(LOG_TAG, "onStop()");

		if (connectionReceiver != null) {
			try {
				unregisterReceiver(connectionReceiver);
				connectionReceiver = null;
			} catch (RuntimeException e) {
			}
		}
	}

	 @Override
	    public void onUserLeaveHint() {
	 }

    @Override
    public void onItemSelected(CameraAppEvent event, int index) {
        if (this.cameraService == null) {
            return;
        }

        CameraInfo camera;

        switch (event) {
            case ON_AP_LIST:
                selectedAccessPoint = wifiAccessPoints.get(index);

                if (selectedAccessPoint.getSecurityType() != 0) {
                    PairingDialogs.showSsidEditDialog(this, CameraAppEvent.ON_INPUT_AP_PASSWORD, this, selectedAccessPoint);
                } else if (connectDlgMode != ConnectDlgMode.CONNECT_DLG_WIFICANCEL && connectDlgMode != ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                    showWifiApConnecting(selectedAccessPoint, false, 90);
                } else {
                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;

                }
                break;
            case ON_BT_AP_LIST:
                camera = AppContainer.getCameraState().getCurrentCamera();

                ArrayList<ApListItem> apList;

                if (cameraList != null) {
                    apList = cameraService.buildApList(cameraList);
                    cameraList = null;
                } else {
                    apList = cameraService.buildApList(null);
                    if (apList.size() <= index) {
                        break;
                    }
                }

                if ((apList.get(index).wifiConnected) && (apList.get(index).btConnected)) {
                    if (!apList.get(index).address.equalsIgnoreCase("")) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CurrentConnectedSSID", apList.get(index).ssid).apply();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CurrentConnectedAddress", apList.get(index).address).apply();
                    }

                    if (camera == null) {
                        // Android Wi-Fi already connected to same SSID: show connecting and proceed
                        // The AP-list index is mapped onto the camera list as in the branch below.
                        int position = Math.max(index - (apList.size() - cameras.size()), 0);
                        showWifiConnecting(cameras.get(position));
                    }
                } else if ((apList.get(index).wifiConnected) && (!apList.get(index).btConnected)) {
                    if (!apList.get(index).address.equalsIgnoreCase("")) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CurrentConnectedSSID", apList.get(index).ssid).apply();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CurrentConnectedAddress", apList.get(index).address).apply();
                    }

                    if (!isCameraConnected()) {

                        CameraService cs = ConnectionManager.getService(context, false);
                        if (cs != null) {
                            cs.stop();
                        }

                        cameraService.seekTo(5000L);
                        updateConnectionView(ConnectionState.NotConnected);
                    } else {
                        updateConnectionView(ConnectionState.ConnectedBt);

                        CameraService service = ConnectionManager.getService(context, false);
                        if (service != null) {
                            service.stop();
                        }

                        if (cameraService != null) {
                            if (isSleepPowerOnFast(this.sleepMode) || isSleepPowerOffFast(this.sleepMode)) {
                                cameraService.setPriority(BtCommand.CAMERA_PRIORITY[0]);
                            } else {
                                cameraService.setPriority(BtCommand.WIFI_PRIORITY[0]);
                            }

                        }

                        if (cameraService != null) {
                            cameraService.cancel();

                            cameraService.isPlaying();
                        }
                    }
                } else if ((!apList.get(index).wifiConnected) && (apList.get(index).btConnected)) {
                    cameraService.disconnect();

                    if (cameras != null && viewModel != null) {
                        int position2 = 0;

                        if (cameras.size() > 1) {
                            position2 = index - (apList.size() - cameras.size());

                            if (position2 < 0) {
                                position2 = 0;
                            }
                        }

                        if (!apList.get(index).address.equalsIgnoreCase("")) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CurrentConnectedSSID", apList.get(index).ssid).apply();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CurrentConnectedAddress", apList.get(index).address).apply();
                        }

                        if (camera == null) {
                            connectDlgMode = ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT;
                            NetworkStatus status = cameraService.getSession();
                            showConnectDialog(2131230957, status != null ? status.getSsid() : "");

                            showWifiConnecting(cameras.get(position2));
                        }
                    }
                }
                break;

            case ON_CAMERA_LIST:
                connectDlgMode = ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT;
                NetworkStatus status = cameraService.getSession();
                showConnectDialog(2131230957, status != null ? status.getSsid() : "");

                showWifiConnecting(this.cameras.get(index));
                break;

            default:
                super.onItemSelected(event, index);
                break;
        }
    }

    @Override
    public void onNeutral(CameraAppEvent event) {
        switch (event) {
            case ON_AP_LIST:

                dispatchActivityResultLaunch(new Intent(Settings.ACTION_WIFI_SETTINGS), 13);

                isImageAppChecked = true;
                break;
            case ON_BT_WIFI_CONNECT_ERROR_BT_TETHERING:
                dispatchActivityResultLaunch(new Intent(Settings.ACTION_WIFI_SETTINGS), 15);

                break;
            default:
                super.onNeutral(event);
                break;
        }
    }

    @Override
    protected BaseViewModel getSessionArgs() {
        return viewModel;
    }

    /**
     * Home stays in front after a screen could not be opened: its views are brought up to date
     * again and, when asked, the last camera is looked for again.
     */
    private void restoreHome(boolean reconnect) {
        updateStatusViews();
        if (reconnect) {
            connectLastDevice();
        }
    }

    /** Brings the status icons and the information badge up to date. */
    private void refreshHomeState() {
        updateStatusViews();
        updateInfoIconVisibility();
    }

    /** Wi-Fi on: the service checks the phone's Wi-Fi state again (startWifiCheck). */
    private void setWifiState(boolean enabled) {
        wifiEnabled = enabled;
        if (enabled && cameraService != null) {
            cameraService.isPlaying();
        }
    }

    /** Background location allowed: the BLE scan that reconnects the saved camera starts. */
    private void onBackgroundLocationGranted() {
        if (cameraService != null) {
            cameraService.seekTo(5000L);
        }
    }

    /**
     * Sends the current camera's photos to the phone through the service's transfer
     * (ImageAppTotalService: the service joins the camera over Wi-Fi and takes its images).
     */
    private void startSendPhoto(boolean showStart) {
        if (cameraService == null) {
            return;
        }
        CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
        if (camera != null) {
            cameraService.setName(camera.address);
        }
        // shown only when there is a camera to send from (startSend does nothing without one)
        if (showStart && camera != null) {
            DialogManager.showDialog(this, CameraAppEvent.ON_BT_AUTOSEND_START, null);
        }
        cameraService.startSend();
    }

    /** The automatic transfer the camera asked for: the camera is told, then the photos are sent. */
    private void startAutoSend() {
        if (cameraService != null) {
            cameraService.setPriority(BtCommand.AUTO_SEND[0]);
        }
        startSendPhoto(true);
    }

    /** Ends a connect attempt: the progress dialog goes and the view shows the result. */
    private void finishConnect(boolean success, int reason) {
        Logger2.debug(TAG, "finishConnect:" + success + " reason:" + reason);
        connectDlgMode = success ? ConnectDlgMode.CONNECT_DLG_COMPLETE : ConnectDlgMode.CONNECT_DLG_NONE;
        connectStarted = false;
        DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_CONNECTING_CAMERA);
        updateConnectionView(success ? ConnectionState.Connected : ConnectionState.NotConnected);
    }

    /** Wakes the saved camera over Bluetooth with the wake-up progress dialog. */
    private void startBtWakeup(boolean remote) {
        CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
        String name = camera != null ? camera.name : getConnectedDeviceName();
        if (remote) {
            showBtWakeupRemote(name);
        } else {
            showBtWakeup(name);
        }
        if (cameraService != null) {
            cameraService.seekTo(5000L);
        }
    }

    /** Looks for the camera on the phone's Wi-Fi with the search dialog. */
    private void startWifiSearch(boolean isPairing, boolean keepTimeout) {
        showWifiSearch(getCurrentSsid(), isPairing);
        if (!keepTimeout && cameraService != null) {
            cameraService.setTimeout(-1);
        }
    }

    /** Takes the camera's settings and state over (its state is polled into the camera). */
    private void syncCameraSettings(CameraInfo camera) {
        CameraService service = ConnectionManager.getService(context, true);
        if (service != null) {
            service.startMonitoring(camera, handler);
        }
    }

    /** The camera's information changed: it becomes the current camera and the views follow. */
    private void updateCameraInfo(CameraInfo camera) {
        AppContainer.getCameraState().setCurrent(camera);
        updateStatusViews();
    }

    public void restartWifiCheck() {
        if (!isAlive()) {
            return;
        }
        this.setWifiState(true);
    }

    boolean showFirstBootDialogIfNeeded() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.getBoolean("FirstBoot", false)) {
            prefs.edit().putBoolean("FirstBoot", true).commit();
            PairingDialogs.showPairingGuide(this);
            return true;
        }
        if (AppContainer.getHistoryManager().getStore() != null &&
                !AppContainer.getHistoryManager().getStore().hasDeviceHistory() &&
                AppUtils.getSavedDevices(context).size() == 0) {
            PairingDialogs.showPairingGuide(this);
            return true;
        }
        return false;
    }

    @Override
    public void onPositive(CameraAppEvent event) {

        if (this.cameraService == null) {
            return;
        }

        String password;
        int returnValue;
        CameraInfo camera;
        Intent wifiSettings;

        switch (event) {
            case ON_WIFI_AP_DISCONNECT:
                wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                dispatchActivityResultLaunch(wifiSettings, 36);
                break;
            case ON_CAMERA_OLD_MODEL:

                CameraService cs3 = ConnectionManager.getService(context, false);
                if (cs3 != null) {
                    cs3.stop();
                }

                PackageManager pm = getPackageManager();
                if (pm != null) {
                    try {
                        if (pm.getPackageInfo("com.zennolor.avc.cng.imageapp", PackageManager.GET_META_DATA) != null) {
                            startActivity(pm.getLaunchIntentForPackage("com.zennolor.avc.cng.imageapp"));
                        } else {
                            String marketUriString = "market://details?id=" + "com.zennolor.avc.cng.imageapp";
                            Intent imageAppMarketIntent = new Intent();
                            imageAppMarketIntent.setAction(Intent.ACTION_VIEW);
                            imageAppMarketIntent.setData(Uri.parse(marketUriString));
                            startActivity(imageAppMarketIntent);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        String marketUriString = "market://details?id=" + "com.zennolor.avc.cng.imageapp";
                        Intent imageAppMarketIntent = new Intent();
                        imageAppMarketIntent.setAction(Intent.ACTION_VIEW);
                        imageAppMarketIntent.setData(Uri.parse(marketUriString));
                        startActivity(imageAppMarketIntent);
                    }
                }

                break;

            case ON_TRANSFER_START:
                cameraService.setPriority(BtCommand.TRANSFER_PRIORITY[0]);

                camera = connectedCamera;

                if (cameraService != null && camera != null) {
                    cameraService.setName(camera.name);
                }

                // The cast throws ClassCastException if the service returned is not a
                // BluetoothCameraService. A null result only skips notifyTransfer.
                BluetoothCameraService bleService = (BluetoothCameraService) ConnectionManager.getService(context, false);
                if (bleService != null) {
                    bleService.notifyTransfer(camera.address);
                }

                updateConnectionView(ConnectionState.ConnectedBt);

                break;

            case ON_WIFI_FAILED:
                connectCamera(false, 1);
                setWifiState(false);
                break;

            case ON_WIFI_ENABLE_ERROR:
                wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                dispatchActivityResultLaunch(wifiSettings, 13);
                isImageAppChecked = false;
                break;

            case ON_WARN_LENS_OUT:
                AppContainer.getCameraState().getCurrentCamera();
                openActivity(LiveViewLumixActivity.class);
                break;

            case ON_NO_CAMERA_FOUND:
                connectCamera(false, 2);
                break;

            case ON_AP_LIST:
                this.enable();

                this.btConnectedFlag = true;
                this.cameraService.setFlags(false, true);
                break;

            case ON_INPUT_AP_PASSWORD:
            case ON_RE_INPUT_AP_PASSWORD:
                Editable passwordEditable = DialogManager.getEditableText(this, event, R.id.edit_text);
                password = passwordEditable != null ? passwordEditable.toString() : "";
                this.openAppSettings();

                if (this.connectDlgMode != ConnectDlgMode.CONNECT_DLG_WIFICANCEL && this.connectDlgMode != ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                    this.showWifiApConnectingBySsid(this.selectedAccessPoint.getSsid(), password, false, false, 90);
                    break;
                }

                this.connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                return;

            case ON_OPEN_CAMERA_FAILED:
                if (this.btState == ConnectionState.Connecting) {
                    this.cancelSession();
                    this.connectCamera(false, 2);
                    break;
                }
                break;

            case ON_SYNC_ID_TO_CAMERA:
            case ON_SYNC_ID_FROM_CAMERA:
                break;

            case ON_WIFI_CONNECT_CONFIRM:
                this.cameraService.resetState();
                break;

            case ON_WIFI_FAILED_NFC_TIMEOUT:
            case ON_WIFI_FAILED_ALREADY_CONNECTED:
            case ON_WIFI_FAILED_ALREADY_CONNECTED_DSC:
                this.connectCamera(false, 1);
                break;

            case ON_UNSUPPORTED_DEVICE:
                if (this.cameras != null) {
                    returnValue = this.cameras.size();

                    if (returnValue == 1) {
                        this.btConnectedFlag = true;
                        this.cameraService.setFlags(!this.btConnectedFlag, true);
                        return;
                    }

                    if (returnValue > 1) {
                        PairingDialogs.showCameraListDialog(this, this, this.cameras);
                        return;
                    }
                }

                this.connectCamera(false, 1);
                break;

            case ON_BT_WIFI_CONNECT_CONFIRM:
                if (this.bluetoothDevice == null) {
                    this.bluetoothDevice = this.cameraService.getDevice();
                }

                if (this.bluetoothDevice != null) {
                    PairingDialogs.showBtWakeupDialog(this, getConnectedDeviceName());
                    autoConnectAllowed = true;
                    Intent wifiPanel = new Intent("android.settings.panel.action.WIFI");
                    this.dispatchActivityResultLaunch(wifiPanel, 43);
                }
                break;

            case ON_BT_AUTOSEND_WIFI_CONNECT_CONFIRM:
                this.afterPairing = false;
                autoConnectAllowed = true;
                Intent wifiPanel = new Intent("android.settings.panel.action.WIFI");
                this.dispatchActivityResultLaunch(wifiPanel, 43);
                break;

            case ON_BT_GPS_DISABLE_CONFIRM:
                wifiSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                dispatchActivityResultLaunch(wifiSettings, 10);
                break;

            case ON_BT_LOCATION_SETTING_ON:
                wifiSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                dispatchActivityResultLaunch(wifiSettings, 44);
                break;
            case ON_BT_AP_LIST:
                this.enable();
                this.cameraService.setFlags(true, true);
                break;

            case ON_BT_CANNOT_REMOTE_WAKEUP:
                this.connectRequested = false;
                break;

            case ON_BT_TRANSFER_WIFI_CONNECT_CONFIRM:
            case ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM:
                this.afterPairing = false;
                this.cameraService.isPlaying();
                break;

            case ON_BT_AUTOSEND_COMMAND_ERROR:
                cameraService.disconnect();
                break;

            case ON_ERROR_PLAYMODE:
                camera = AppContainer.getCameraState().getCurrentCamera();
                if (camera == null) {
                    return;
                }
                if (viewModel != null) {
                    DialogManager.showDialog(this, CameraAppEvent.ON_WAIT_PROCESSING, null);
                    viewModel.startPlayModeCheck();
                }
                break;

            case ON_BT_REMOTE_CONTROL_WIFI_CONFIRM:

                cameraService.setMirrored(true);

                if (bluetoothDevice == null) {
                    DeviceService service = cameraService;
                    if (service != null) {
                        bluetoothDevice = service.getDevice();
                    }
                }
                if (bluetoothDevice != null) {
                    String name = AppUtils.formatDeviceName(bluetoothDevice.getName());
                    showBtWakeupRemote(name);
                }
                btRemoteActive = true;

                Logger2.info("HomeActivity", "BTRemoteControllerStart writeData:" + cameraService.formatPacket(0x27, BtCommand.REMOTE_DATA));
                break;

            case ON_BT_AUTOSEND_CONFIRM_CONNECT_ANOTHER_PHONE:
            case ON_BT_AUTOSEND_PLEASE_OFF:

                cameraService.setPriority(BtCommand.DISCONNECT_PRIORITY[0]);

                cameraService.setMirrored(false);
                cameraService.setKeepAwake(true);

                cameraService.disconnect();

                connectedAddress = "Disconnected";
                sleepMode = "none";

                updateConnectionView(ConnectionState.NotConnected);

                cameraService.seekTo(5000L);

                break;

            case ON_BT_AUTOSEND_PLEASE_OFF_EX:
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraService != null) {
                                cameraService.formatPacket(0x2a, BtCommand.EX_DISCONNECT_DATA);
                            }
                        }
                    });
                }
                break;

            case ON_BT_WIFI_CONNECT_ERROR:
                wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                dispatchActivityResultLaunch(wifiSettings, 15);
                break;

            case ON_WIFI_QR_ERROR:
                wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                dispatchActivityResultLaunch(wifiSettings, 48);
                break;

            case ON_BT_WIFI_CONNECT_ERROR_BT_TETHERING:
                wifiSettings = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                dispatchActivityResultLaunch(wifiSettings, 16);
                break;

            case ON_REVIEW_DIALOG:
                DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_REVIEW_DIALOG);
                connectLastDevice();
                break;

            case ON_GPS_PERMISSION_CONFIRM:
                if(AppUtils.hasPermission(AppUtils.PermissionType.CAMERA,context)
                    &&AppUtils.hasPermission(AppUtils.PermissionType.BLUETOOTH,context)
                    &&(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R? true:AppUtils.hasPermission(AppUtils.PermissionType.STORAGE,context))
                    &&AppUtils.hasPermission(AppUtils.PermissionType.LOCATION,context)
                    &&!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION_BG,context)){
                    ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        49);
                }
                else{
                    requestBluetoothLocationPermissions();
                }
                break;
            default:
                super.onPositive(event);
                break;
        }
    }

    @Override
    protected void saveAndCleanup() {
        Logger2.info("HomeActivity", "OnFinishActivity()");
        super.saveAndCleanup();
    }

    /**
     * Adds the start mode of the next screen to the intent.
     */
    protected void addStartExtras(Intent intent) {
        CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
        if (camera != null && camera.isSmartOperation()) {
            int smartOperationDeviceMode = PreferenceManager.getDefaultSharedPreferences(context).getInt("current_play_folder", 0);
            intent.putExtra("SmartOperationDeviceMode_Key", smartOperationDeviceMode);
        } else {
            intent.putExtra("StartWithCameraSetting", true);
        }
    }

    public void updateInfoIconVisibility() {
        boolean isDateInRange;
        ImageView infoIconImageview = findViewById(R.id.tb_iv_info);
        Uri mUri = InformationProvider.CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(mUri, null, null, null, null, null);
        boolean isInfo = false;
        String dateStart, dateFinish;
        String unread_kw, unread;
        if (cursor != null) {
            boolean moveFirst = cursor.moveToFirst();

            while (moveFirst) {
                dateStart = cursor.getString(cursor.getColumnIndex("info_start"));
                dateFinish = cursor.getString(cursor.getColumnIndex("info_finish"));
                if (dateStart == null || dateStart.equals("") ||
                        dateFinish == null || dateFinish.equals("")) {
                    isDateInRange = true;
                } else {
                    isDateInRange = this.isWithinDateRange(dateStart, dateFinish);
                }

                if (isDateInRange) {
                    unread_kw = "new";
                    unread = cursor.getString(cursor.getColumnIndex("info_unread"));
                    if (unread.equals(unread_kw)) {
                        isInfo = true;
                        break;
                    }
                }
                moveFirst = cursor.moveToNext();
            }
            cursor.close();
        }
        if (isInfo) {
            infoIconImageview.setVisibility(View.VISIBLE);
        } else {
            infoIconImageview.setVisibility(View.GONE);
        }
    }

    // Receives the results of enabling Wi-Fi, connecting to an access point and searching for cameras
    // Receives connection progress and results, and maps each result reason to a view state,
    // dialog or next step.
// Handles the end of the access point connect wait.
    private class CameraConnectionCallback implements ConnectListener {

        @Override
        public void onStep(int step, boolean cancel) {
            Logger2.debug("HomeActivity", String.format("OnFinishStartWifiCheck(cancel=%b)", cancel));

            if ((btConnectedFlag == false) &&
                    !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM) &&
                    !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_TRANSFER_WIFI_CONNECT_CONFIRM)) {
                openAppSettings();
            }

            if (cancel) {
                btWakeupFlag = false;

                if (!isSleepMode(sleepMode)) {
                    updateConnectionView(ConnectionState.NotConnected);
                }
                return;
            }

            switch (step) {
                case 2:
                    if (cameraService != null && (cameraService.isEnabled() || cameraService.isAttached())) {
                        if (isSleepMode(sleepMode)) {
                            if ((bluetoothDevice == null) && (cameraService != null)) {
                                bluetoothDevice = cameraService.getDevice();
                            }

                            if (bluetoothDevice != null) {
                                if (cameraService.isReady()) {
                                    String deviceName2 = AppUtils.formatDeviceName(bluetoothDevice.getName());
                                    showBtWakeupRemote(deviceName2);
                                    updateConnectedDevice(bluetoothDevice, connectedSsid, false);
                                } else {
                                    String deviceName2 = AppUtils.formatDeviceName(bluetoothDevice.getName());
                                    showBtWakeup(deviceName2);
                                    updateConnectedDevice(bluetoothDevice, connectedSsid, false);
                                }
                            }
                        } else if ((sleepMode.equalsIgnoreCase("normal")) || connectedAddress.equals("Connected")) {
                            if ((bluetoothDevice == null) && (cameraService != null)) {
                                bluetoothDevice = cameraService.getDevice();
                            }

                            if (bluetoothDevice != null) {
                                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                                    return;
                                }

                                String deviceName2 = AppUtils.formatDeviceName(bluetoothDevice.getName());
                                showBtConnecting(deviceName2);
                                notifyCameraMode();
                            }
                        }
                    } else if (cameraService != null && (cameraService.isIdle() || cameraService.isBusy())) {
                        logActionMode();
                    }

                    break;
                case 3:
                    if (btConnectedFlag == true) {
                        PairingDialogs.showWifiConnectConfirm(HomeActivity.this);
                    } else if ((cameraService != null) && (cameraService.isEnabled() || cameraService.isAttached())) {
                        DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_WIFI_CONNECT_CONFIRM, null);
                    } else if (cameraService != null && (cameraService.isIdle() || cameraService.isBusy())) {
                        DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_WIFI_CONNECT_CONFIRM, null);
                    } else {
                        DlnaWrapper dlnaWrapper = new DlnaWrapper();
                        if (dlnaWrapper.getStatus() != 0) {
                            if (cameraService != null) {
                                NetworkStatus status = cameraService.getSession();
                                String ssid = status != null ? status.getSsid() : "";
                                showWifiSearch(ssid, false);
                            }
                            ConnectionManager.getHelper(context, true).start();
                        } else {
                            updateConnectionView(ConnectionState.NotConnected);
                        }
                    }
                    break;

                default:
                    updateConnectionView(ConnectionState.NotConnected);
                    break;
            }
        }
        @Override
        public void onWifiState(boolean enabled, int _wifiState, boolean canceled) {
            Logger2.info("HomeActivity", String.format("OnFinishSetWifiEnable(cancel=%b)", canceled));

            if (!DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_WAKEUP_CONNECTING) && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_CONNECTING_CAMERA)
                    && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_SEARCHING_CAMERA)) {
                openAppSettings();
            }

            //canceled. Update UI
            if (canceled) {
                updateConnectionView(ConnectionState.NotConnected);
                return;
            }
            if (cameraService != null && (cameraService.isIdle() || cameraService.isBusy()) && viewModel != null) {
                pendingSsid = getCurrentSsid();
                if (pendingSsid == null || pendingSsid.equalsIgnoreCase("")) {
                    return;
                }
                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                    return;
                }
                if (!checkWifiAutoConnect())
                    return;
                showWifiApConnectingBySsid(pendingSsid, getWifiSsid(), false, false, 90);
            } else {
                if (enabled) {
                    if (cameraService != null) {
                        cameraService.setMode(10000);
                    }
                } else {
                    DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_WIFI_ENABLE_ERROR, null);
                }
            }
        }

        @Override
        public void onResult(WifiAccessPoint apWifi, int apConnectStatus, boolean canceled, boolean btOnly) {
            Logger2.info("HomeActivity", String.format("OnFinishConnectAccessPoint(cancel=%b) ", canceled) + " apConnectStatus:" + apConnectStatus);
            //Callback for wifi connection
            enable();
            if (DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_PARING_GUIDE_START) || DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_REVIEW_DIALOG) || DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_BT_SEARCHING_CAMERA) || btConnected) {
                return;
            }
            if ((DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT)) ||
                    (DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT_RETRY)) ||
                    (DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_NO_CAMERA_FOUND)) ||
                    (DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_CHANGED)) ||
                    (DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_ERROR_CGI_ON_CONNECT))) {
                return;
            }

            if (cameraService != null) {
                if (isCameraConnected() && (cameraService.isIdle() || cameraService.isBusy()) && cameraService.isAvailable()) {
                    DialogManager.dismissDialogOnUiThread(HomeActivity.this, CameraAppEvent.ON_BT_WAKEUP_CONNECTING);
                    updateConnectionView(ConnectionState.ConnectedBt);
                    return;
                } else if (DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM)) {
                    Logger2.debug("HomeActivity", "自動画像転送MSG中は無視");
                    return;
                }
            }

            //end when cancel button is pressed
            if (canceled) {
                if (DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_BT_CANNOT_REMOTE_WAKEUP)) {
                    Logger2.debug("HomeActivity", "OnFinishConnectAccessPoint errorMSG表示");
                } else if (DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF)) {
                    Logger2.debug("HomeActivity", "OnFinishConnectAccessPoint ON_BT_AUTOSEND_PLEASE_OFF表示");
                } else {
                    openAppSettings();
                }
                if (cameraService != null) {
                    if (isCameraConnected()) {
                        updateConnectionView(ConnectionState.ConnectedBt);
                    } else if (!isSleepMode(sleepMode)) {
                        updateConnectionView(ConnectionState.NotConnected);
                    }
                }
                if (btOnly)
                    ConnectionManager.getHelper(context, false).release();
                if (cameraService != null) {
                    cameraService.seekTo(5000L);
                }
                return;
            }
            if (cameraService != null) {
                if (cameraService.isAttached() && !isCameraConnected()) {
                    cameraService.seekTo(5000L);
                } else {
                    if ((apConnectStatus == 3) && apWifi != null) {
                        cameraService.stop();
                    }
                }
            }

            if (apConnectStatus == 3) {
                if (afterPairing) {
                    Logger2.debug("HomeActivity", "ペアリング直後の自動WiFi接続は抑制");
                    return;
                }
                if (apWifi != null) {
                    selectedAccessPoint = apWifi;
                    connectWifiAp(apWifi, btOnly);
                    showProgress = false;
                } else {
                    if (shouldShowBtSearch() && showProgress) {
                        startBtSearchDialog();
                    } else {
                        connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_SEACH;
                        showConnectDialog(2131230958, null);
                        if (cameraService != null) {
                            cameraService.setTimeout(-1);
                        }
                    }
                }
                return;
            } else if (apConnectStatus == 8) {
                if (cameraService != null) {
                    wifiEnabled = true;
                    showWifiSearch(apWifi.getSsid(), btOnly);
                }
                showProgress = false;
                return;
            } else if (apConnectStatus == 6) {
                PairingDialogs.showSsidEditDialog(HomeActivity.this, CameraAppEvent.ON_RE_INPUT_AP_PASSWORD, HomeActivity.this, selectedAccessPoint);
            } else if (apConnectStatus == 9) {
                if (cameraService != null && cameraService.isRecording()) {
                    if (DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                        if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_AP) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT)) {
                            DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
                            cancelSession();
                        }
                    } else {
                        if (shouldShowBtSearch() && showProgress) {
                            startBtSearchDialog();
                        }
                    }
                    showProgress = false;
                    return;
                } else {
                    showProgress = false;
                    showWifiSearchStart();
                    return;
                }
            } else if (apConnectStatus == 4 && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                if (shouldShowBtSearch() && showProgress) {
                    Logger2.debug("HomeActivity", "startBtSearchDlg起動開始1");
                    startBtSearchDialog();
                    showProgress = false;
                }
                if (btSendState == 1) {
                    Logger2.debug("", "撮ってすぐ転送終了");
                    cameraService.setVolume(0);
                    btSendState = 0;    //初期化
                    updateConnectionView(ConnectionState.NotConnected);
                }
            } else if (apConnectStatus == 7) {
                selectedAccessPoint = apWifi;
                showWifiQrMessage(apWifi);
            } else {
                if (cameraService != null && isCameraConnected()) {
                    connectedAddress = "Connected";
                    updateConnectionView(ConnectionState.ConnectedBt);
                } else {
                    updateConnectionView(ConnectionState.NotConnected);
                }
                if (btOnly) {
                    Logger2.debug("HomeActivity", "_isBTFastBoot:" + cameraService.isAttached());
                    Logger2.debug("HomeActivity", "_isBTFastBootConnectFail:" + wifiConnected);
                    if (cameraService.isAttached()) {
                        wifiConnected = true;
                    } else {
                        wifiConnected = false;
                    }
                    showConnectErrorDialog(AppUtils.getConnectErrorType(context));
                } else {
                    if (DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                        if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT)) {
                            DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
                        } else {
                            showConnectErrorDialog(AppUtils.getConnectErrorType(context));
                        }
                    } else {
                        if (shouldShowBtSearch() && showProgress) {
                            startBtSearchDialog();
                        }
                    }
                }
            }
            showProgress = false;
            if (btOnly)
                ConnectionManager.getHelper(context, false).release();
        }

        @Override
        public void onScanList(List<CameraInfo> result, boolean cancel, boolean done, int errorCode) {
            Logger2.info("HomeActivity", String.format("OnFinishSearchCamera(cancel=%b)", cancel));
            btWakeupFlag = false;

            if (cameraService != null && cameraService.isAttached() && isCameraConnected())
                cameraService.stop();

            //Connection error
            if (errorCode == 16) {
                showConnectErrorDialog(AppUtils.getConnectErrorType(HomeActivity.this.context));
                return;
            }

            if (result == null)
                return;

            if (result.size() == 0 && (DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT)
                    || DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT_RETRY)
                    || DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_NO_CAMERA_FOUND)
                    || DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_ERROR_CGI_ON_CONNECT)
                    || DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_CHANGED))) {
                return;
            }
            if (errorCode == 15) {
                if (!cameraService.isIdle() && !cameraService.isBusy() && connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH) {
                    DialogManager.showDialog((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT_RETRY, null);
                    return;
                } else {
                    DialogManager.showDialog((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
                    updateConnectionView(ConnectionState.ConnectedBt);
                    return;
                }
            }

            if (done) {
                if (result.size() == 0) {
                    showConnectErrorDialog(AppUtils.getConnectErrorType(HomeActivity.this.context));
                    return;
                }
                String mod = Build.MODEL;
                if ((mod != null) && (mod.equals("SO-01F") || (mod.equals("SO-01J")))) {
                    Timer timer = new Timer(true);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                        }
                    }, 15 * 1000L);
                }
                ConnectionManager.getHelper(HomeActivity.this.context, false).release();
            }
            //waked up
            if (cameraService != null && isCameraConnected() && (cameraService.isIdle() || cameraService.isBusy()) && cameraService.isAvailable()) {
                DialogManager.dismissDialogOnUiThread(HomeActivity.this, CameraAppEvent.ON_BT_WAKEUP_CONNECTING);
                updateConnectionView(ConnectionState.ConnectedBt);
                return;
            }

            if (cancel) {
                if (!DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_BT_CANNOT_REMOTE_WAKEUP) && !DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_BT_SEARCHING_CAMERA) && !DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                    openAppSettings();
                }

                if (cameraService != null) {
                    cameraService.seekTo(5000L);
                    if (isCameraConnected()) {
                        connectedAddress = "Connected";
                        bluetoothDevice = cameraService.getDevice();
                        updateConnectionView(ConnectionState.ConnectedBt);
                    } else {
                        connectedAddress = "Disconnected";
                        btState = ConnectionState.NotConnected;
                        if (!isSleepMode(sleepMode))
                            updateConnectionView(ConnectionState.NotConnected);
                    }
                }
                return;
            } else {
                cameras = result;

                if (searchDone && AppUtils.isWifiOn(context)) {
                    String connectedSsid = PreferenceManager.getDefaultSharedPreferences(context).getString("CurrentConnectedSSID", "");
                    if (!connectedSsid.equalsIgnoreCase("")) {
                        if (cameras.size() == 1) {
                            AppUtils.sleep(1000L);
                            if (!connectedSsid.equalsIgnoreCase(((CameraInfo) cameras.get(0)).getSsid())) {
                                if (bluetoothDevice == null) {
                                    if (cameraService != null) {
                                        bluetoothDevice = cameraService.getDevice();
                                    }
                                }
                                ArrayList<ApListItem> apListItemList = cameraService.buildApList(result);
                                Logger2.debug("HomeActivity", "_NetworkManager.IsBTConnecting():" + cameraService.hasConnection());
                                if (!DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_BT_AP_LIST) && !cameraService.hasConnection())
                                    showList(apListItemList);
                                return;
                            } else {
                                //Case Smartphone is connected to due WiFi-AP
                                if (!cameraService.isConnecting() && !cameraService.isAttached()) {
                                    if (bluetoothDevice == null) {
                                        if (cameraService != null) {
                                            bluetoothDevice = cameraService.getDevice();
                                        }
                                    }
                                    if (bluetoothDevice != null && cameraService != null) {
                                        if (!isCameraConnected()) {
                                            updateConnectedDevice(bluetoothDevice, connectedSsid, false);
                                        }
                                    }
                                }
                            }
                            if (cameraService != null) {
                                showWifiConnecting((CameraInfo) cameras.get(0));
                                return;
                            }
                        } else if (cameras.size() > 1) {
                            ArrayList<ApListItem> apListItemList = cameraService.buildApList(result);
                            Logger2.debug("HomeActivity", "_NetworkManager.IsBTConnecting():" + cameraService.hasConnection());
                            if (!DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_BT_AP_LIST) && !cameraService.hasConnection())
                                showList(apListItemList);
                            return;
                        } else {
                            if (isCameraConnected()) {
                                updateConnectionView(ConnectionState.ConnectedBt);
                            } else if (!isSleepMode(sleepMode)) {
                                updateConnectionView(ConnectionState.NotConnected);
                            }
                            //connect WiFi-AP dialogを消す
                            if (DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                                DialogManager.dismissDialogOnUiThread(HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA);
                                connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                            }
                        }
                    } else {
                        ArrayList<ApListItem> apListItemList = cameraService.buildApList(result);
                        if ((apListItemList.size() != 1 || !apListItemList.get(0).wifiConnected) && apListItemList.size() > 0) {
                            Logger2.debug("HomeActivity", "_NetworkManager.IsBTConnecting():" + cameraService.hasConnection());
                            if (!DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_BT_AP_LIST) && !cameraService.hasConnection())
                                showList(apListItemList);
                            return;
                        }
                    }
                }
                if (cameras != null) {
                    int listSize = cameras.size();
                    if (listSize == 1) {
                        if (cameraService != null) {
                            showWifiConnecting((CameraInfo) cameras.get(0));
                            return;
                        }
                    } else if (listSize > 1) {
                        PairingDialogs.showCameraListDialog(HomeActivity.this, HomeActivity.this, cameras);
                        return;
                    } else {
                        //connect WiFi-AP dialog消す
                        if (DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                            DialogManager.dismissDialogOnUiThread(HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA);
                            connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                            DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_NO_CAMERA_FOUND, null);
                        }
                    }
                }
                if (!isSleepMode(sleepMode))
                    updateConnectionView(ConnectionState.NotConnected);
                //No support
                if (connectedCamera != null) {
                    // A camera that reported no still-camera model is unsupported.
                    if (!connectedCamera.isDsc()) {
                        sendEvent(CameraAppEvent.ON_UNSUPPORTED_DEVICE, null);
                    }
                }
            }

            if (cameraService != null) {
                cameraService.seekTo(5000L);
            }
        }

        @Override
        public void onWaitStart() {
            Logger2.info("HomeActivity", "OnStartWaitApConnect()");
            sendEvent(CameraAppEvent.ON_PROGRESS, null);
        }

        @Override
        public void onFinish() {
            Logger2.info("HomeActivity", "OnStartSearchCamera()");
            if (!DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_WAKEUP_CONNECTING)) {
                if (!DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM)) {
                    DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_TRANSFER_WIFI_CONNECT_CONFIRM);
                }
            }
            if (!isSleepMode(sleepMode)) updateConnectionView(ConnectionState.Connecting);
        }

        @Override
        public void onCancel() {
            Logger2.info("HomeActivity", "OnStartConnectCamera()");
        }

        @Override
        public void onPrepare() {
            Logger2.info("HomeActivity", "OnStartSetWifiEnable()");
            afterPairing = false;
            if (!DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_WAKEUP_CONNECTING)) {
                if (!DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                    if (!DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_SEARCHING_CAMERA)) {
                        sendEvent(CameraAppEvent.ON_PROGRESS, null);
                    }
                }
            }
        }

        @Override
        public void onConnectInfo(boolean connected, CameraInfo info, boolean cancel, final int resultReason) {
            Logger2.info("HomeActivity", String.format("OnFinishConnectCamera(cancel=%b)", cancel));
            awaitingBtConfirm = false;

            if (cancel) {
                if (cameraService != null) {
                    cameraService.seekTo(5000L);
                }

                if (pendingSsid != null) {
                    openAppSettings();
                }

                if (!isSleepMode(sleepMode)) updateConnectionView(ConnectionState.NotConnected);
                finishConnect(false, 1);
                return;
            }

            if (cameraService != null && cameraService.isPlayRequested() && isCameraConnected()) {
                cameraService.clearPlayRequest();
            }

            if (bluetoothDevice == null && cameraService != null) {
                bluetoothDevice = cameraService.getDevice();
            }

            if (bluetoothDevice != null && selectedAccessPoint != null) {
                if (!getConnectedDeviceName().equalsIgnoreCase(selectedAccessPoint.getSsid())) {
                    if (cameraService != null && !cameraService.isLocked()) {
                        cameraService.setKeepAwake(false);
                        cameraService.seekTo(5000L);
                    }
                }
            }

            if (resultReason == 8) {
                btSendState = 1;
                openAppSettings();
            } else {
                btSendState = 0;
            }

            if (resultReason == 7 || resultReason == 9 || resultReason == 5 || resultReason == 6 || resultReason == 14)
            {
                openAppSettings();
                updateConnectionView(ConnectionState.NotConnected);
                if (cameraService != null && !cameraService.isFinished()
                        && !cameraService.hasConnection() && !cameraService.isStarted()) {
                    cameraService.seekTo(5000L);
                }
            }

            if (!connected)
            {

                updateConnectionView(ConnectionState.NotConnected);
                if (cameraService != null && !cameraService.isFinished()
                        && !cameraService.hasConnection() && !cameraService.isStarted()) {
                    cameraService.seekTo(5000L);
                }
                if (resultReason == 1) {
                    if (info != null && info.isDsc()) {
                        Logger2.event(2101249, "AlreadyConnected DSC");
                        sendEvent(CameraAppEvent.ON_WIFI_FAILED_ALREADY_CONNECTED_DSC, null);
                    } else {
                        Logger2.event(2101249, "AlreadyConnected MOVIE");
                        sendEvent(CameraAppEvent.ON_WIFI_FAILED_ALREADY_CONNECTED, null);
                    }
                } else if (resultReason == 2) {
                    Logger2.event(2101249, "UnsupportDevice");
                    sendEvent(CameraAppEvent.ON_UNSUPPORTED_DEVICE, null);

                } else if (resultReason == 7) {
                    if (pendingSsid != null) {
                        Logger2.event(2101249, "PWDLESS_ERROR");
                        Bundle bundle = new Bundle();
                        String msg = String.format(getString(2131690225), pendingSsid);
                        bundle.putString(DialogKey.MESSAGE_STRING.name(), msg);
                        sendEvent(CameraAppEvent.ON_PWDLESS_ERROR, bundle);
                    }
                } else if (resultReason == 9) {
                    Logger2.event(2101249, "PWDLESS_ERROR_TIMEOUT");
                    sendEvent(CameraAppEvent.ON_PWDLESS_ERROR_TIMEOUT, null);

                } else if (resultReason == 5) {
                    if (pendingSsid != null) {
                        Logger2.event(2101249, "PWDLESS_REFUSED");
                        Bundle bundle = new Bundle();
                        String msg = String.format(getString(2131690224), pendingSsid);
                        bundle.putString(DialogKey.MESSAGE_STRING.name(), msg);
                        sendEvent(CameraAppEvent.ON_PWDLESS_REFUSED, bundle);
                    }
                } else if (resultReason == 6) {
                    if (pendingSsid != null) {
                        Logger2.event(2101249, "PWDLESS_OTHER_REQUEST");
                        Bundle bundle = new Bundle();
                        String msg = String.format(getString(2131690226), pendingSsid);
                        bundle.putString(DialogKey.MESSAGE_STRING.name(), msg);
                        sendEvent(CameraAppEvent.ON_PWDLESS_OTHER_REQUEST, bundle);
                    }
                } else if (resultReason == 8) {
                    if (AppUtils.isMediaPermissionDenied(context)) {
                        if (AppUtils.disconnectWithTimeout(cameraService, handler, 5000)) {
                            updateConnectionView(ConnectionState.NotConnected);
                            connectedAddress = "Disconnected";
                        }

                        DialogManager.showDialog((Activity) context, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);
                    }

                    if (viewModel != null) {
                        if (info != null) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString("CurrentConnectedSSID", info.getSsid()).apply();
                            Logger2.event(2101249, info.name);
                        }
                        Logger2.event(2105346, "");
                        if (!cameraService.isFinished() && !cameraService.hasConnection()) {
                            cameraService.start();

                            updateConnectionView(ConnectionState.Connected);
                            DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_START, null);

                            ConnectionManager.getHelper(context, true).start();
                        } else {
                            updateConnectionView(ConnectionState.ConnectedBt);
                            if (cameraService != null && info != null) {
                                cameraService.setName(info.address);
                                DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_START, null);
                            }
                        }
                    }

                } else if (resultReason == 10) {
                    if (viewModel != null) {
                        Logger2.event(2101249, info.name);
                        Logger2.event(2105346, "");
                        cameraService.setPriority(BtCommand.AUTO_SEND[0]);
                        if (cameraService != null) {
                            DialogManager.dismissDialogOnUiThread(HomeActivity.this, CameraAppEvent.ON_PROGRESS);

                            if (cameraService.isWaiting()) {
                                final CameraService service = ConnectionManager.getService(context, false);
                                // Registration runs on its own thread, so it may finish after
                                // setCurrent below has already stored info.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        if (service != null) {
                                            service.connect(info);
                                        }
                                    }
                                }.start();
                                AppContainer.getCameraState().setCurrent(info);
                            }

                            if (!cameraService.isSupported()) {
                                cameraService.setName(info.address);
                                if (cameraService.isWaiting()) {
                                    DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_START_EX, null);
                                } else {
                                    DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_START, null);
                                }
                            } else {
                                if (cameraService.isWaiting()) {
                                    cameraService.setName(info.address);
                                    DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_START_EX, null);
                                }
                            }
                        }
                        updateConnectionView(ConnectionState.ConnectedBt);
                    }
                } else if (resultReason == 14) {
                    cameraService.setPriority(BtCommand.BT_CONFIRM[0]);
                    BluetoothCameraService btsv = (BluetoothCameraService) ConnectionManager.getService(context, false);
                    if (btsv != null) {
                        awaitingBtConfirm = true;
                        btsv.prepare();
                        btsv.requestPairing(info, CameraService.Mode.Normal);
                        AppUtils.sleep(200);
                    }
                    updateConnectionView(ConnectionState.ConnectedBt);
                    if (cameraService != null && info != null) {
                        cameraService.setName(info.address);
                    }
                } else if (resultReason == 12) {
                    if (viewModel != null) {
                        cameraService.setPriority(BtCommand.REMOTE_CONTROL[0]);
                        cameraService.setMirrored(false);
                        final NetworkStatus ns = cameraService.getSession();
                        String ssid = (ns != null) ? ns.getSsid() : "";
                        if (pendingSsid.equals(ssid)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_ERROR_CGI_ON_CONNECT, null);
                                }
                            });
                        } else if (ssid.equals("")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_ERROR_CGI_ON_CONNECT, null);
                                }
                            });
                        }
                    }
                } else if (resultReason == 15) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendEvent(CameraAppEvent.ON_WIFI_AP_CHANGED, null);
                        }
                    });
                } else {
                    Logger2.event(2101249, "ON_ERROR_CGI_ON_CONNECT");
                    final NetworkStatus ns = cameraService.getSession();
                    String ssid = (ns != null) ? ns.getSsid() : "";

                    if ((pendingSsid != null && !pendingSsid.equals(""))) {
                        if (pendingSsid.equals(ssid)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_ERROR_CGI_ON_CONNECT, null);
                                }
                            });
                        } else if (ssid.equals("")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_WIFI_AP_CHANGED, null);
                                }
                            });
                        }
                    } else {
                        if (ssid.equals("")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent(CameraAppEvent.ON_ERROR_CGI_ON_CONNECT, null);
                                }
                            });
                        }
                    }
                }
            } else {
                if (resultReason == 3) {
                    if (!DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_FINISH)) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(DialogFlag.EXCLUDE_DISMISS.name(), true);
                        Logger2.event(2101249, "ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_FINISH");
                        updateConnectionView(ConnectionState.NotConnected);

                        sendEvent(CameraAppEvent.ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_FINISH, bundle);
                    }
                    return;
                }
                if (info != null) {
                    Logger2.event(2101249, info.name);
                    CameraConfig config = info.config;

                    if (config != null && !config.getAppName().equalsIgnoreCase("LUMIX_Sync")) {
                        String modelName = info.model.getModelName();
                        boolean isS = AppUtils.isModelSupported();
                        if (!isS) {
                            sendEvent(CameraAppEvent.ON_CAMERA_OLD_MODEL, null);
                            AppContainer.getCameraState().setCurrent(null);
                            return;
                        } else {
                            Logger2.debug("HomeActivity", "G Series:" + modelName);
                        }
                    }

                    AppContainer.getHistoryManager().recordHistory(info);
                    updateConnectionView(ConnectionState.Connected);
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Zoom_Setting", false).apply();

                    boolean isRec = false, isPause = false, recPossible = false, isRecording = false;

                    CameraService service = ConnectionManager.getService(context, true);
                    if (service != null) {
                        CameraInfo cameraState = service.getCameraInfo();
                        if (cameraState != null) {
                            isRec = cameraState.getCameraState().equalsIgnoreCase("rec");
                            isPause = cameraState.getCameraState().equalsIgnoreCase("pause");
                            recPossible = cameraState.hasSd();
                            isRecording = cameraState.getRecState().equalsIgnoreCase("on");
                        }
                    }
                    // Pick the next step: Wi-Fi search, BT wake-up or the home screen
                    if (!cameraService.isShootingRequested() && !cameraService.isPlayRequested()
                            && (!cameraService.isFinished() || !sleepMode.equalsIgnoreCase("wakeup"))
                            || !dialogShowing) {
                        if (!cameraService.isShootingRequested() && !cameraService.isPlayRequested() || dialogShowing) {
                            if ((viewModel != null && viewModel.isBusy()) || isRec || isPause || recPossible || isRecording) {
                                finishConnect(true, 0);
                            } else {
                                Logger2.event(2105345, "");
                                if (viewModel != null) {
                                    viewModel.startPlayModeCheck();
                                }
                                if (cameraService != null && cameraService.getDevice() == null) {
                                    cameraService.seekTo(5000L);
                                }
                            }
                        } else {
                            if (cameraService.isShootingRequested()) {
                                cameraService.setPriority(BtCommand.REMOTE_CONTROL[0]);
                            }
                            if (AppContainer.getCameraState().getCurrentCamera() == null) return;

                            Logger2.event(3153924, "");
                            startBtWakeup(true);
                        }
                    } else {
                        if (cameraService.isShootingRequested()) {
                            cameraService.setPriority(BtCommand.REMOTE_CONTROL[0]);
                        }
                        startWifiSearch(false, false);
                    }
                } else {
                    if (cameraService != null && !cameraService.isFinished() &&
                            !cameraService.hasConnection() && !cameraService.isStarted()) {
                        cameraService.seekTo(5000L);
                    }
                    updateConnectionView(ConnectionState.NotConnected);
                    finishConnect(false, 2);
                }
            }
        }

        @Override
        public void onEnabled(boolean isSuccess) {
            Logger2.debug("HomeActivity", "OnPlayModeState");
            Logger2.debug("HomeActivity", "isSuccess:" + isSuccess);
            if (!DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_BT_AP_LIST)
                    && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_CAMERA_BUSY_NO_CANCEL)) {
                openAppSettings();
            }
            if (!isSuccess) {
                DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_ERROR_PLAYMODE, null);
            }
        }

        @Override
        public void onVisible(boolean isSuccess) {
            if (isSuccess) {
                btWakeupFlag = false;
            } else {
                if (cameraService != null || !cameraService.isEnabled()
                        || !cameraService.isFinished()) {
                    if (!DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_BT_CANNOT_REMOTE_WAKEUP)) {
                        if (!DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                            if (!DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_BT_SEARCHING_CAMERA)) {
                                openAppSettings();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onError(int errorType, String ssid, CameraInfo cameraInfo) {
            pendingSsid = ssid;
            switch (errorType) {
                case 4:
                    PairingDialogs.showPasswordlessDialog(HomeActivity.this, pendingSsid);
                    break;
                case 17:
                case 18:
                    connectCamera(cameraInfo);
                    break;
                case 11:
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
      @Override
      public void onComplete() {
         Logger2.trace("HomeActivity", "OnFinishWaitApConnect()");
         if(HomeActivity.this.dialogShowing) {
            if(HomeActivity.this.isSleepMode(HomeActivity.this.sleepMode)) {
               if(HomeActivity.this.bluetoothDevice != null) {
                  HomeActivity.this.showBtWakeup(AppUtils.formatDeviceName(HomeActivity.this.bluetoothDevice.getName()));
                  HomeActivity.this.updateConnectedDevice(HomeActivity.this.bluetoothDevice, HomeActivity.this.connectedSsid, false);
               }
            } else if(!HomeActivity.this.sleepMode.equalsIgnoreCase("normal") && !HomeActivity.this.connectedAddress.equals("Connected")) {
               // do nothing
            } else {
               if(HomeActivity.this.bluetoothDevice == null && HomeActivity.this.cameraService != null) {
                  HomeActivity.this.bluetoothDevice = HomeActivity.this.cameraService.getDevice();
               }

               if(HomeActivity.this.bluetoothDevice != null) {
                  if(HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                     HomeActivity.this.connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                     return;
                  }

                  HomeActivity.this.showBtConnecting(AppUtils.formatDeviceName(HomeActivity.this.bluetoothDevice.getName()));
                  HomeActivity.this.notifyCameraMode();
               }
            }
         } else {
            HomeActivity.this.openAppSettings();
            if(HomeActivity.this.cameraService != null) {
               HomeActivity.this.cameraService.setFlags(!HomeActivity.this.btConnectedFlag, true);
            }
         }

      }
    }
   
private class BleCallbackListener implements DeviceService.EventListener {
      
      /**
       * 연결 시작시 
       */
      @Override
      public void onIdle() {
         Logger2.debug("HomeActivity", "onBleConnectStart");
         HomeActivity.this.connectedAddress = "Connecting";
         if (AppContainer.getCameraState().getCurrentCamera() == null && HomeActivity.this.handler != null) {
            HomeActivity.this.handler.post(new Runnable() {
               @Override
               public void run() {
                  HomeActivity.this.updateConnectionView(ConnectionState.NotConnected);
               }
            });
         }

         if (HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
            if (HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
               return;
            }
         } else if (HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP || HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) {
            HomeActivity.this.showBtConnectingWait(AppUtils.formatDeviceName(HomeActivity.this.bluetoothDevice.getName()));
         }

      }

      @Override
      public void onStopped() {
         Logger2.debug("HomeActivity", "onBleConnected");
         Logger2.debug("HomeActivity", "_btAdvertisingState:" + HomeActivity.this.sleepMode);
         if (HomeActivity.this.cameraService == null) {
            return;
         }
         if (HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
            if (HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
               HomeActivity.this.connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
               return;
            }
            HomeActivity.this.connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
         }
         if (HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP || HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) {
            HomeActivity.this.showBtConnecting(AppUtils.formatDeviceName(HomeActivity.this.bluetoothDevice.getName()));
         }
         HomeActivity.this.connectedAddress = "Connected";
         if (!HomeActivity.this.cameraService.isAttached()) {
            HomeActivity.this.openAppSettings();
            HomeActivity.this.cameraService.cancel();
         }
         if (!HomeActivity.this.cameraService.isIdle() && !HomeActivity.this.cameraService.isBusy() || HomeActivity.this.connectionState != ConnectionState.Connected) {
            if (HomeActivity.this.handler != null) {
               HomeActivity.this.handler.post(new Runnable() {
                  @Override
                  public void run() {
                     HomeActivity.this.updateConnectionView(ConnectionState.ConnectedBt);
                  }
               });
            }
            return;
         }
      }
      
      @Override
      public void onOpened() {
         Logger2.debug("HomeActivity", "onBleServicePrepared");
         if (HomeActivity.this.cameraService == null) {
            return;
         }
         if (HomeActivity.this.isCameraConnected()) {// bt 가 연결된 경우 
            HomeActivity.this.connectedAddress = "Connected";
            HomeActivity.this.btState = ConnectionState.Connected;
            if (HomeActivity.this.bluetoothDevice == null) {
               HomeActivity.this.bluetoothDevice = HomeActivity.this.cameraService.getDevice();
            }
         }

         CameraInfo i = AppContainer.getCameraState().getCurrentCamera();
         Logger2.debug("HomeActivity", "isBTConnected():" + HomeActivity.this.isCameraConnected());
         if (i == null) {
            if (HomeActivity.this.isCameraConnected()) {
               HomeActivity.this.updateConnectionView(ConnectionState.ConnectedBt);
            } else if (!HomeActivity.this.isCameraConnected() && HomeActivity.this.connectionState != ConnectionState.Connecting) {
               HomeActivity.this.connectedAddress = "Disconnected";
               HomeActivity.this.btState = ConnectionState.NotConnected;
               HomeActivity.this.updateConnectionView(ConnectionState.NotConnected);
            }
         } else {
            HomeActivity.this.updateConnectionView(HomeActivity.this.btState);
         }
      }

      /**
       * disconnected 역시 현재 상태를 분기중 
       */
      @Override
      public void onResumed() {
         Logger2.debug("HomeActivity", "onSendDisconnected");
         BluetoothCameraService service = (BluetoothCameraService) ConnectionManager.getService(HomeActivity.this.context, false);
         if (service != null) {
            service.stop();
         }
         
         AppContainer.getCameraState().setCurrent(null);

         HomeActivity.this.handler.post(new Runnable() {
            @Override
            public void run() {
               HomeActivity.this.openAppSettings();
               if (HomeActivity.this.cameraService != null && HomeActivity.this.isCameraConnected()) {
                  HomeActivity.this.connectedAddress = "Connected";
                  HomeActivity.this.btState = ConnectionState.NotConnected;
                  HomeActivity.this.updateConnectionView(ConnectionState.ConnectedBt);
               } else {
                  HomeActivity.this.connectedAddress = "Disconnected";
                  HomeActivity.this.btState = ConnectionState.NotConnected;
                  HomeActivity.this.updateConnectionView(ConnectionState.NotConnected);
               }

            }
         });
      }
      /**
       * 연결 해제시 분기
       */
      @Override
      public void onError(final int status) {
         Logger2.debug("HomeActivity", "onBleDisconnected");
         Logger2.info("HomeActivity", "status:" + status);
         if(HomeActivity.this.cameraService == null) {
            return;
         }

         HomeActivity.this.connectedAddress = "Disconnected";
         HomeActivity.this.sleepMode = "none";
         if(!HomeActivity.this.cameraService.isAttached() && !HomeActivity.this.cameraService.isEnabled()) {
            HomeActivity.this.cameraService.setPriority(BtCommand.commands[0]);
         }

         HomeActivity.this.connectedChannel = status;
         HomeActivity.this.bleDisconnectedFlag = false;

         if(HomeActivity.this.handler != null) {
            HomeActivity.this.handler.post(new Runnable() {
               @Override
               public void run() {
                  if(DialogManager.isDialogShowing((Activity)HomeActivity.this, CameraAppEvent.ON_DMS_RECEIVING)) {
                     DialogManager.dismissDialogOnUiThread((Activity)HomeActivity.this, CameraAppEvent.ON_DMS_RECEIVING);
                  }

                  if(HomeActivity.this.connectedChannel == 19) {
                     if(DialogManager.isDialogShowing((Activity)HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA) && (HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP || HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC || HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT)) {
                        DialogManager.dismissDialogOnUiThread((Activity)HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA);
                        DialogManager.showDialog((Activity)HomeActivity.this, CameraAppEvent.ON_BT_DISCONNECTED, null);
                        HomeActivity.this.connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                        CameraInfo i = AppContainer.getCameraState().getCurrentCamera();
                        HomeActivity.this.updateConnectionView(i == null ? ConnectionState.NotConnected : ConnectionState.Connected);
                        return;
                     }
                  }

                  if((HomeActivity.this.cameraService.isEnabled() || HomeActivity.this.cameraService.isAttached()) && HomeActivity.this.connectedChannel == 19) {
                     HomeActivity.this.wifiSearching = false;
                     HomeActivity.this.connectStarted = false;
                     HomeActivity.this.openAppSettings();
                     DialogManager.showDialog((Activity)HomeActivity.this, CameraAppEvent.ON_CAMERA_SETTING_NET_ERROR, null);
                  }

                  CameraInfo i1 = AppContainer.getCameraState().getCurrentCamera();
                  HomeActivity.this.updateConnectionView(i1 == null ? ConnectionState.NotConnected : ConnectionState.Connected);
               }
            });
         }

      }
      
      @Override
      public void onNameChanged(final String state) {
         Logger2.debug("HomeActivity", "onBleCopyStatus");
         Logger2.debug("HomeActivity", "state:" + state);
      }
      
      @Override
      public void onDataBundle(Bundle response, String uuid) {
         Logger2.debug("HomeActivity", "onBleNotification");
         byte[] data = response.getByteArray("VALUE");
         if(HomeActivity.this.cameraService == null) {
            return;
         }
         if(uuid.equals("18345be1-3217-11e6-b56c-0002a5d5c51b")) { 
            byte result = 1;
            if(data != null && data.length > 0) {
               Logger2.debug("HomeActivity", "result[0]:" + data[0]);
               if(data[0] != 0) {
                  Logger2.debug("HomeActivity", "WifiConnectSoftAP");
               } else {
                  result = 0;
               }

               if(!HomeActivity.this.cameraService.isAttached() && !HomeActivity.this.cameraService.isIdle() && !HomeActivity.this.cameraService.isBusy() && HomeActivity.this.viewModel != null) {
                  if(result == 0) {
                     HomeActivity.this.onConnectingCamera(2, CONNECTING_WAIT);
                  } else {
                     String deviceName1 = "";
                     String retry3 = "";
                     // The device is taken from the service when none is held yet (as onComplete does).
                     if(HomeActivity.this.bluetoothDevice == null) {
                        HomeActivity.this.bluetoothDevice = HomeActivity.this.cameraService.getDevice();
                     }
                     if(HomeActivity.this.bluetoothDevice != null) {
                        deviceName1 = HomeActivity.this.getConnectedDeviceName();
                        retry3 = HomeActivity.this.getWifiSsid();
                     }

                     if(deviceName1 != null && !deviceName1.equalsIgnoreCase("")) {
                        if(HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                           HomeActivity.this.connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                           return;
                        }

                        if(!HomeActivity.this.checkWifiAutoConnect()) {
                           return;
                        }

                        HomeActivity.this.showWifiApConnectingBySsid(deviceName1, retry3, false, true, 90);
                     }
                  }
               }
            }
         } else if(!uuid.equals("e182ec43-3213-11e6-ab07-0002a5d5c51b")) {
            if(!uuid.equals("e182ec41-3213-11e6-ab07-0002a5d5c51b")) {
               if(uuid.equals("d009f95f-1a84-45ef-b242-8e4d645abd49") && response.getByteArray("VALUE")[0] == 2) {
                  Intent retry2 = new Intent(HomeActivity.this.context, ToolsMenuActivity.class);
                  retry2.putExtra("LiveStreaming_Start", true);
                  HomeActivity.this.dispatchActivityResultLaunch(retry2, 46);
               }
            } else if(data != null && data.length > 0 && data[0] == 1) {
               HomeActivity.this.cameraService.setPriority(BtCommand.commands[0]);
               HomeActivity.this.cameraService.setMirrored(false);
               HomeActivity.this.dialogShowing = false;
               HomeActivity.this.wifiSearching = false;
               HomeActivity.this.connectRequested = true;
               if(!HomeActivity.this.cameraService.isIdle() && !HomeActivity.this.cameraService.isBusy()) {
                  HomeActivity.this.handler.post(new Runnable() {
                     @Override
                     public void run() {
                        HomeActivity.this.openAppSettings();
                        DialogManager.showDialog((Activity)HomeActivity.this, CameraAppEvent.ON_BT_CANNOT_REMOTE_WAKEUP, null);
                     }
                  });
                  HomeActivity.this.cancelSession();
               } else {
                  HomeActivity.this.handler.post(new Runnable() {
                     @Override
                     public void run() {
                        HomeActivity.this.openAppSettings();
                     }
                  });
                  HomeActivity.this.cameraService.disconnect();
               }
            }
         } else if(data != null && data.length > 0) {
            byte retry = data[0];
            if(retry != 1) {
               if(retry == 2) {
                  if(HomeActivity.this.handler != null) {
                     HomeActivity.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                           HomeActivity.this.cameraService.describeError(41);
                        }
                     });
                  }

                  if(HomeActivity.this.isCameraConnected()) {
                     HomeActivity.this.connectedAddress = "Connected";
                  } else {
                     HomeActivity.this.cameraService.seekTo(5000L);
                  }

                  if(!DialogManager.isDialogShowing((Activity)HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF) && !DialogManager.isDialogShowing((Activity)HomeActivity.this.context, CameraAppEvent.ON_CAMERA_BUSY_NO_CANCEL) && !DialogManager.isDialogShowing((Activity)HomeActivity.this.context, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q)) {
                     HomeActivity.this.openAppSettings();
                  }

                  CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
                  if(camera != null) {
                     HomeActivity.this.removeCamera(camera);
                  }
                  return;
               }

               HomeActivity.this.cameraService.setPriority(BtCommand.commands[0]);
               HomeActivity.this.cameraService.setMirrored(false);
               if(HomeActivity.this.isCameraConnected()) {
                  HomeActivity.this.connectedAddress = "Connected";
               }

               HomeActivity.this.cameraService.seekTo(5000L);
            }

            if(HomeActivity.this.handler != null) {
               HomeActivity.this.handler.post(new Runnable() {
                  @Override
                  public void run() {
                     HomeActivity.this.updateConnectionView(ConnectionState.ConnectedBt);
                  }
               });
            }
         }

      }

      @Override
      public void onMessage(String command, int total, String uuid) {
         Logger2.debug("HomeActivity", "onSendProgress");
      }

      @Override
      public void onMutedChanged(boolean paused) {
         Logger2.debug("HomeActivity", "onBleConnectTimeOut");
         if(paused) {
            if(HomeActivity.this.isSleepMode(HomeActivity.this.sleepMode)) {
               // give up after 15 consecutive timeouts
               ++HomeActivity.this.connectedRssi;
               Logger2.info("HomeActivity", "タイムアウトカウンタ:" + HomeActivity.this.connectedRssi);
               if(HomeActivity.this.connectedRssi == 15) {
                  HomeActivity.this.connectedRssi = 0;
                  Logger2.info("HomeActivity", "タイムアウト");
                  HomeActivity.this.connectedAddress = "Disconnected";
                  HomeActivity.this.btState = ConnectionState.NotConnected;
                  HomeActivity.this.sleepMode = "none";
                  HomeActivity.this.updateConnectionView(ConnectionState.NotConnected);
               }
            } else {
               HomeActivity.this.connectedRssi = 0;
            }
         } else if(DialogManager.isDialogShowing((Activity)HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA) && (HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP || HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC || HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT)) {
            DialogManager.dismissDialogOnUiThread((Activity)HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA);
            if(HomeActivity.this.connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP) {
               DialogManager.showDialog((Activity)HomeActivity.this, CameraAppEvent.ON_BT_WAKEUP_TIMEOUT, null);
            } else {
               DialogManager.showDialog((Activity)HomeActivity.this, CameraAppEvent.ON_CAMERA_SETTING_NET_ERROR, null);
            }

            HomeActivity.this.connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
            CameraInfo i = AppContainer.getCameraState().getCurrentCamera();
            HomeActivity.this.updateConnectionView(i == null ? ConnectionState.NotConnected : ConnectionState.Connected);
         }

      }

      @Override
      public void onEnabledChanged(boolean enabled) {
         Logger2.debug("HomeActivity", "onBleNotificationEnable");
         if(!enabled) {
            DialogManager.showDialog((Activity)HomeActivity.this, CameraAppEvent.ON_BT_GPS_DISABLE_CONFIRM, null);
         }

      }

      @Override
      public void onServiceFound(UUID source, int destination, Bundle data) {
         Logger2.debug("HomeActivity", "onBleReadEndStreaming");
      }

      @Override
      public void onReady() {
         Logger2.debug("HomeActivity", "onBleScanResultError");
      }

      @Override
      public void onClosed() {
         Logger2.debug("HomeActivity", "onBleScanStart");
      }
      
      @Override
      public void onConnecting() {
         Logger2.debug("HomeActivity", "onAutoSendAcctrlDone");
         HomeActivity.this.handler.post(new Runnable() {
            @Override
            public void run() {
               if(DialogManager.isDialogShowing((Activity)HomeActivity.this.context, CameraAppEvent.ON_BT_WAKEUP_CONNECTING)) {
                  DialogManager.dismissDialogOnUiThread((Activity)HomeActivity.this, CameraAppEvent.ON_BT_WAKEUP_CONNECTING);
                  HomeActivity.this.updateConnectionView(ConnectionState.ConnectedBt);
               } else if(DialogManager.isDialogShowing((Activity)HomeActivity.this.context, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                  DialogManager.dismissDialogOnUiThread((Activity)HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA);
                  HomeActivity.this.updateConnectionView(ConnectionState.ConnectedBt);
               }

            }
         });
      }
      
      @Override
      public void onPaused() {
         Logger2.debug("HomeActivity", "onSendCancel");
         if(DialogManager.isDialogShowing((Activity)HomeActivity.this, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY)) {
            DialogManager.dismissDialogOnUiThread((Activity)HomeActivity.this, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY);
         }

      }

      @Override
      public void onStarted() {
         Logger2.debug("HomeActivity", "onSendStart");
      }

		@Override
		public void onDeviceBonded(BluetoothDevice device, String scanDeviceName,
				String scanDeviceAddress, String csState) {

			final BluetoothDevice btDev = device;
			if (scanDeviceName == null || cameraService == null) {
				return;
			}

			String str = "onBleScanResult: devName = " + scanDeviceName
					+ ", publicAddress = " + scanDeviceAddress + ", state = "
					+ csState;
			Logger2.d(TAG, str);

			if (csState.equalsIgnoreCase("wakeup")) {

				SharedPreferences _pref = PreferenceManager.getDefaultSharedPreferences(context);
				if (searchDone && AppUtils.isBluetoothEnabled(context)) {

					str = "_btConnectState:" + connectedAddress;
					Logger2.trace(TAG, str);

					SharedPreferences pref = _pref;
					String CurrentConnectedAddress = pref.getString(
							"CurrentConnectedAddress", "");

					if (!CurrentConnectedAddress.equalsIgnoreCase("")
							&& CurrentConnectedAddress
									.equalsIgnoreCase(scanDeviceAddress)) {
						if ((cameraService.isEnabled()
								|| cameraService.isAttached() || cameraService
									.isReady())) {
							// 接続可能時は接続する
							connectedRssi = 0;
							connectedSsid = scanDeviceAddress;
							sleepMode = csState;
							bluetoothDevice = btDev;

							if (!connectedAddress.equalsIgnoreCase("Connecting")
									|| cameraService.isAttached()
									|| cameraService.isReady()) {
								updateConnectedDevice(btDev, scanDeviceAddress,
										false);
							}
						}
					}
					if (!CurrentConnectedAddress.equalsIgnoreCase("")
							&& CurrentConnectedAddress
									.equalsIgnoreCase(scanDeviceAddress)
							&& cameraService.isAttached()
							&& !cameraService.isReady()) {

						// Bluetooth 高速起動
						Logger2.trace(TAG, "高速起動開始");
						String deviceName = getWifiSsid();
						wifiSearching = true;
						if (!checkWifiAutoConnect())
							return;
						showWifiApConnectingBySsid(getCurrentSsid(), deviceName,
								false, true, 180);
					}

				}
			} else if (isSleepMode(csState)) {
				// カメラからwakeupではないスリープモードの通知を受けた

				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				pref.edit().putBoolean("background_sauto_send_start", false).commit();

				if (AppContainer.getCameraState().getCurrentCamera() != null) {
					str = "SLEEP変化無視";
					Logger2.d(TAG, str);
					return;
				}

				String CurrentConnectedAddress = pref.getString(
						"CurrentConnectedAddress", "");
				if (CurrentConnectedAddress.equalsIgnoreCase("")
						|| !CurrentConnectedAddress
								.equalsIgnoreCase(scanDeviceAddress)) {
					return;
				}

				connectedRssi = 0;
				connectedSsid = scanDeviceAddress;
				sleepMode = csState;
				bluetoothDevice = btDev;

				if (cameraService != null) {
					cameraService.setKeepAwake(false);
				}

				updateConnectionView(ConnectionState.ConnectedBt);

			} else if (csState.equalsIgnoreCase("normal")) {
				// カメラからwakeupではない通常モードの通知を受けた
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				boolean useBluetooth = pref.getBoolean("Bluetooth", false);
				if (cameraService.isVisible()) {
					return;
				}

				if (searchDone && useBluetooth && AppUtils.isBluetoothEnabled(context)) {

					str = "_btConnectState:" + connectedAddress;
					Logger2.trace(TAG, str);

					CameraAppEvent event = CameraAppEvent.ON_BT_AP_LIST;
					if (DialogManager.isDialogShowing(HomeActivity.this, event)) {
						return;
					}

					String CurrentConnectedAddress = pref.getString(
							"CurrentConnectedAddress", "");
					ArrayList<ApListItem> _apList = cameraService.buildApList(null);

					if (cameras != null) {
						for (int id = 0; id < cameras.size(); id++) {
							if (cameras.get(id)
									.name
									.equalsIgnoreCase(scanDeviceName)) {
								// リストに保持しているカメラ
								if (!CurrentConnectedAddress
										.equalsIgnoreCase("")
										&& CurrentConnectedAddress
												.equalsIgnoreCase(scanDeviceAddress)) {
									connectedRssi = 0;
									connectedSsid = scanDeviceAddress;
									sleepMode = csState;
									bluetoothDevice = btDev;
								}
							}
						}
					} else {
						if (!CurrentConnectedAddress.equalsIgnoreCase("")
								&& CurrentConnectedAddress
										.equalsIgnoreCase(scanDeviceAddress)) {
							connectedRssi = 0;
							connectedSsid = scanDeviceAddress;
							sleepMode = csState;
							bluetoothDevice = btDev;
						}

						if (_apList.size() > 0) {
							if (!connectedAddress
									.equalsIgnoreCase("Disconnected")) {
								return;
							}

							boolean isConnected = cameraService
									.hasConnection();

							str = "_NetworkManager.IsBTConnecting():"
									+ isConnected;
							Logger2.d(TAG, str);

							if (btWakeupFlag == false
									&& !btSearching
									&& !DialogManager.isDialogShowing(HomeActivity.this, event)
									&& !cameraService.hasConnection()) {
								showList(_apList);
							}
						}
					}
				}
			}
		}

		@Override
		public void onServiceChanged(UUID characteristic, int status, Bundle param) {

			Logger2.trace(TAG, "onBleReadEnd");
			if (cameraService == null) {
				return;
			}

			if (characteristic.equals(UUID
					.fromString("e1392720-3215-11e6-a035-0002a5d5c51b"))) {
				cameraService.isConnected();
			} else if (characteristic.equals(UUID
					.fromString("e206a5c0-3214-11e6-afe4-0002a5d5c51b"))) {
				if (param == null) {
					return;
				}

				byte[] paramByte = param.getByteArray("VALUE");
				final String[] SmartAdapterLimit = AppUtils.parseStrings(
						1, paramByte);
				if (SmartAdapterLimit.length == 0) {
					return;
				}
				if (handler != null) {
					// UIスレッドのハンドラで後処理を規定
					handler.post(new Runnable() {
						@Override
						public void run() {
							((TextView) findViewById(R.id.battery_state))
									.setText(SmartAdapterLimit[0]);

						}
					});
				}

			} else if (characteristic.equals(UUID
					.fromString("c37c7e8d-f484-49c8-acd3-edd2607e5094"))) {

				// Read:0xc37c7e8d

				byte[] paramByte = param.getByteArray("VALUE");

				if (paramByte[0] == 0x02) {
					// インジケータ更新
					if (handler != null) {
						// UIスレッドのハンドラで後処理を規定
						handler.post(new Runnable() {
							@Override
							public void run() {
								updateConnectionView(ConnectionState.ConnectedBt);
							}
						});
					}
				}
			}
		}

		@Override
		public void onFinished() {

			Logger2.trace(TAG, "onBleConnectError");
			if (cameraService == null) {
				return;
			}
			CameraAppEvent event = CameraAppEvent.ON_CONNECTING_CAMERA;
			if (DialogManager.isDialogShowing(HomeActivity.this, event)) {
				if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP
						|| connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC
						|| connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT) {
					DialogManager.dismissDialogOnUiThread(HomeActivity.this, event);
					DialogManager.showDialog(HomeActivity.this,
							CameraAppEvent.ON_BT_WAKEUP_CONNECT_ERROR, null);
					connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
					CameraInfo camera = AppContainer.getCameraState()
							.getCurrentCamera();
					updateConnectionView(camera == null ? ConnectionState.NotConnected
							: ConnectionState.Connected);
					return;
				}
			}

			connectedAddress = "Disconnected";
		}

		@Override
		public void onCancelled() {

			Logger2.trace(TAG, "onBleServiceDiscovered");

			// GATTサービスの検出完了
			if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP
					|| connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showBtConnecting(AppUtils
								.formatDeviceName(bluetoothDevice.getName()));
					}
				});
			}
		}

		@Override
		public void onCharacteristic(UUID characteristic, int status) {

			Logger2.trace(TAG, "onBleWriteEnd: uuid:" + characteristic + " state:"
					+ status);
			if (cameraService == null) {
				return;
			}

			if (characteristic
					.equals(UUID.fromString("cd7a71a0-3213-11e6-8f56-0002a5d5c51b"))
					|| characteristic.equals(UUID
							.fromString("7b61774f-efb4-44c6-a66d-c69e3b384c4a"))) {
				if (status == 133) {
					if(handler != null) {
						handler.post(new Runnable() {							
							@Override
							public void run() {
							}
						});
						
					}
				}

				connectedAddress = "Connected";
				if(handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							updateConnectionView(ConnectionState.ConnectedBt);
						}
					});
				}

				new Thread(new Runnable() {
					@Override
					public void run() {
						String str = "";

						boolean isSupported = cameraService.authenticate(
								"054ac620-3214-11e6-0001-0002a5d5c51b",
								"054ac621-3214-11e6-0001-0002a5d5c51b");
						str = "isCameraSettingSupported:" + isSupported;
						Logger2.d(TAG, str);

						AppUtils.saveCameraSettingSupport(context, connectedSsid, isSupported ? 1 : 0);
					}
				}).start();

				if(handler != null) {
					handler.post(new Runnable() {						
						@Override
						public void run() {
							if (cameraService.isReady()) {

								if (sleepMode
										.equalsIgnoreCase("wakeup")) {

									if (cameraService.isAttached()) {

										cameraService
												.formatPacket(
														39,
														BtCommand.REMOTE_CONTROL_REQUEST);
										cameraService.setPriority(BtCommand.PRIORITIES[0]);
										cameraService
												.setMirrored(false);

										wifiSearching = false;

									} else {

										// 0x27(39)
										cameraService
												.formatPacket(
														39,
														BtCommand.WIFI_CONNECT_REQUEST);
									}
								} else {
									openAppSettings();
								}
							} else {
								if (sleepMode
										.equalsIgnoreCase("wakeup")) {
									notifyCameraMode();
								}
							}
						}
					});
				}
			} else if (characteristic.equals(UUID
					.fromString("0d6f1880-3217-11e6-a4cb-0002a5d5c51b"))) {

				if (!cameraService.isAttached() || cameraService.isVisible()) {
					if (AppUtils.isStoragePermissionDenied(context)) {
						if (AppUtils.disconnectWithTimeout(cameraService, handler, 5000L)) {
							updateConnectionView(ConnectionState.NotConnected);
							connectedAddress = "Disconnected";
						}
						DialogManager.showDialog((Activity) context,
								CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);
					} else if (cameraService.isPaired()) {
						if (((cameraService.isVisible()
								&& !sleepMode.equalsIgnoreCase("wakeup"))
								|| cameraService.isStarted())
								&& handler != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									openAppSettings();
									refreshHomeState();
								}
							});
						}
						cameraService.resetState();
					}
				}
			} else if (characteristic.equals(UUID
					.fromString("e182ec40-3213-11e6-ab07-0002a5d5c51b"))) {

				if (connectRequested) {
					connectRequested = false;
					return;
				}

				String str = "_isBTFastBootConnectFail:" + wifiConnected;
				Logger2.d(TAG, str);

				str = "_isBTFastBootAPConnect:" + wifiSearching;
				Logger2.d(TAG, str);

				if (!wifiConnected
						&& !(cameraService.isAttached() && !wifiSearching)) {

					wifiSearching = false;

					if (cameraService.isValid()
							&& !cameraService.isAttached()) {

						if (viewModel != null) {
							String deviceName = getConnectedDeviceName();
							String rsName = "";

							if (bluetoothDevice != null) {
								rsName = getWifiSsid();
							}

							if (deviceName != null
									&& !deviceName.equalsIgnoreCase("")) {
								// 接続ダイアログがキャンセルされていれば接続しない
								if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL
										|| connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
									connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
									return;
								}

								if(!checkWifiAutoConnect()){
									return;
								}
								showWifiApConnectingBySsid(deviceName, rsName,
										false, true, 90);
							}
						}
					} 

					return;
				}

				if (viewModel != null) {
					String deviceName = getConnectedDeviceName();
					String rsName = "";

					if (bluetoothDevice != null) {
						rsName = getWifiSsid();
					}
					if (deviceName != null && !deviceName.equalsIgnoreCase("")) {

						if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL
								|| connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
							if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
								connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
								return;
							}
							connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
						}

						if(checkWifiAutoConnect()){
							showWifiApConnectingBySsid(deviceName, rsName,
									false, true, 90);
						}
					}
				}
				wifiConnected = false;
			} else if (characteristic.equals(UUID
					.fromString("7be5fd56-475b-11e7-a919-92ebcb67fe33"))) {
				String str = "REMOTE_CONTROL_ACTION_UUID write OK";
				Logger2.d(TAG, str);
			}
		}

		@Override
		public void onPacket(int state, byte[] error) {

			if ((state == 0)) {

				if (error == BtCommand.REMOTE_CONTROL_REQUEST) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							openAppSettings();
						}
					});

					if (sleepMode.equalsIgnoreCase("wakeup")) {
						sleepMode = "normal";
					}

					Intent intent = new Intent(getApplication(),
							BluetoothRemoteControllerActivity.class);
					intent.putExtra("BT_Connected", isCameraConnected());
					if (bluetoothDevice != null) {
						intent.putExtra("DeviceName", getConnectedDeviceName());
					}

					dispatchActivityResultLaunch(intent, 8);

					connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
				}
			} else if ((state == 4)) {
				// UIスレッドのハンドラで後処理を規定
				handler.post(new Runnable() {

					@Override
					public void run() {

						openAppSettings();

						DialogManager.showDialog(HomeActivity.this,
								CameraAppEvent.ON_BT_REMOTE_CONTROL_WIFI_CONFIRM, null);
					}
				});

			} else if ((state == 1)) {

				// UIスレッドのハンドラで後処理を規定
				handler.post(new Runnable() {

					@Override
					public void run() {

						openAppSettings();

						DialogManager.showDialog(HomeActivity.this,
								CameraAppEvent.ON_BT_CANNOT_REMOTE_WAKEUP, null);
					}
				});

			} else if ((state == 2)) {

				// UIスレッドのハンドラで後処理を規定
				handler.post(new Runnable() {

					@Override
					public void run() {

						openAppSettings();

						DialogManager.showDialog(HomeActivity.this,
								CameraAppEvent.ON_BT_REMOTE_CONTROL_CANNOT_USE_FOR_SW_OFF, null);
					}
				});

			} else if ((state == 3)) {

				// UIスレッドのハンドラで後処理を規定
				handler.post(new Runnable() {

					@Override
					public void run() {

						openAppSettings();

						DialogManager.showDialog(HomeActivity.this,
								CameraAppEvent.ON_BT_REMOTE_CONTROL_CANNOT_USE_FOR_AUTOSEND, null);
					}
				});

			}
		}

		@Override
		public void onStatus(int service) {

			CameraInfo camera = AppContainer.getCameraState()
					.getCurrentCamera();
			switch (service) {

			case 4:
				if (camera != null) {
					DialogManager.showDialog((Activity) context,
							CameraAppEvent.ON_WAIT_PROCESSING, null);
					viewModel.setInProgress(true);
					syncCameraSettings(camera);
					viewModel.setInProgress(false);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (viewModel != null) {
								viewModel.cameraMenuEnabled.setValue(Boolean.TRUE);
								viewModel.settingMenuEnabled.setValue(Boolean.TRUE);
								viewModel.transferVisible.setValue(Boolean.FALSE);
								viewModel.updateVisible.setValue(Boolean.FALSE);
								viewModel.waitVisible.setValue(Boolean.FALSE);
							}
							refreshHomeState();
							DialogManager.dismissDialogOnUiThread((Activity) context,
									CameraAppEvent.ON_WAIT_PROCESSING);
						}
					});
				}
				break;

			case 5:

				if (camera != null) {
					updateCameraInfo(camera);
				}
				break;
			}

		}
   }

    // Called when the camera connection ends.
    protected class ConnectionCallback implements ActivityResultHelper {
        @Override
        public void onResult(int result) {
            if(viewModel == null || handler == null || cameraService == null) return;
            if(viewModel.getInProgress()) return;

            if(btSendState == 1 || awaitingBtConfirm) {
                if(ConnectionManager.getHelper(context, true).isSuspended()) {
                    Logger2.d("", "撮ってすぐ転送/スマホで画像を送るの切断は無視");
                    if(cameraService.isRecording()) cameraService.sync();
                    return;
                } else {
                    Logger2.d("", "撮ってすぐ転送終了");
                    cameraService.setVolume(0);
                    btSendState = 0;
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(viewModel == null) return;

                    if(cameraService != null)
                    cameraService.pause();
                    cameras = null;
                    if(!btRemoteActive
                            && !DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_DMS_RECEIVING)
                            && !DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_PWDLESS_REFUSED)
                            && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT)
                            && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT_RETRY)
                            && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_NO_CAMERA_FOUND)
                            && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_ERROR_CGI_ON_CONNECT)
                            && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_CHANGED)
                            && !DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_AP_LIST)
                            && !DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_BT_AP_LIST)
                    )
                    openAppSettings();

                    if(isCameraConnected()) {
                        connectedAddress = "Connected";
                        btState = ConnectionState.NotConnected;
                        updateConnectionView(ConnectionState.ConnectedBt);
                    } else {
                        connectedAddress = "Disconnected";
                        btState = ConnectionState.NotConnected;
                        updateConnectionView(ConnectionState.NotConnected);
                    }

                    btRemoteActive = false;
                }
            });
        }
    }

    private class HomePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        public HomePagerAdapter(){
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if(position==0){
                final View lay = inflater.inflate(R.layout.home_list_r, null);
                HomeListItem cameraCtrl = (HomeListItem)lay.findViewById(R.id.home_camera_control);

                CameraInfo camInfo = AppContainer.getCameraState().getCurrentCamera();
                if(camInfo != null) {
                    if(cameraService != null) cameraConnected = cameraService.isConnected();

                    if(cameraConnected || isSleepMode(sleepMode) || connectedAddress.equals("Connected")){
                        if(!cameraService.isBusy() && !cameraService.isActive() && !cameraService.isPlaying()) cameraReady = true;
                    }
                    if(cameraCtrl != null)cameraCtrl.setEnabled(cameraReady);

                    FuncAppList lst = camInfo.appList.getValue();
                    if(lst != null) {
                        int sz = lst.functions.size();
                        for(int i=0;i<sz;i++) {
                            lst.functions.get(i);
                        }
                    }
                } else {
                    if(cameraService != null) cameraConnected = cameraService.isConnected();

                    if(cameraConnected || cameraService.isPlaying() || isSleepMode(sleepMode)) {
                        cameraReady = !cameraService.isBusy() && !cameraService.isActive() && !cameraService.isPlaying();
                    } else {
                        cameraReady = false;
                    }
                    if(cameraCtrl != null)cameraCtrl.setEnabled(cameraReady);
                }
                container.addView(lay);
                return lay;

            } else if(position==1){
                LinearLayout lay = (LinearLayout)inflater.inflate(R.layout.home_r, null);
                container.addView(lay);
                return lay;
            }
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object.equals(view);
        }
    }
}
