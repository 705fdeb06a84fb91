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
import app.camera.CameraInfo;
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

@SuppressLint({"StringFormatMatches", "StringFormatInvalid", "InflateParams"})
public class HomeActivity extends BaseConnectActivity {
    private static final int CONNECT_STATUS_CHECK_TIMEOUT_CNT = 75 / DlnaWrapper.SCALE;

    private ActivityResultHelper mActivityResultHelper;
    private Toast toast;
    private CameraInfo mCurrent;
    private HomeViewModel mViewModel;
    private HomeLayoutHelper mHomeLayoutHelper;
    private List<CameraInfo> mCameraList;
    private CameraConnectionCallback mConnectListener;
    private ServiceListener mServiceListener;
    private BroadcastReceiver mReceiver;

    private ViewPager.OnPageChangeListener mTopPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int pos) {
            Logger2.debug("HomeActivity", "Page changed (TopViewPager): Page = " + pos);
            // Kept only so updateConnectionView can log the current top page.
            mCurrentTopPagerItem = pos;
        }
    };

    private boolean mIsAutoConnect = true;
    private boolean active = true;
    private ConnectionState connectionState = ConnectionState.Unknown;
    private int mCurrentTopPagerItem = 0;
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

    private void handleStartAction(int flag, String str, String str2) {
        if (flag == 0) {
            if (handler == null) {
                return;
            }
            CameraInfo current = AppContainer.getCameraState().getCurrent();
            mViewModel.resolveShootingMode(current);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String alongURL = "";
                    Intent intent;
                    // The choice is made inside the posted runnable, using the camera read before
                    // posting. No ready camera sends the user to playback.
                    if (current == null || !current.isReady()) {
                        Logger2.event(2105345, "");
                        intent = new Intent(HomeActivity.this.getApplication(), PlayActivity.class);
                    } else {
                        Logger2.event(2105345, "");
                        String sCURRENT_ACTIVITY = AppPreferences.getLastActivity(HomeActivity.this.getApplication().getApplicationContext());
                        if (sCURRENT_ACTIVITY != null) {
                            alongURL = sCURRENT_ACTIVITY;
                        }
                        // Live view wins when available. Otherwise the last stored activity name
                        // decides, and then the lens-out warning.
                        if (HomeActivity.this.mViewModel.isLiveViewAvailable()) {
                            intent = new Intent(HomeActivity.this.getApplication(), LiveViewLumixActivity.class);
                        } else if (alongURL.equals("MainBrowserActivity")) {
                            intent = new Intent(HomeActivity.this.getApplication(), PlayActivity.class);
                        } else if (!PreferenceManager.getDefaultSharedPreferences(HomeActivity.this.getApplication().getApplicationContext()).getBoolean("menu_item_id_warn_lens_out", true) || !current.isLensOut()) {
                            intent = new Intent(HomeActivity.this.getApplication(), LiveViewLumixActivity.class);
                        } else {
                            // Lens out with the warning on: raise the warning and stay on this
                            // screen.
                            HomeActivity.this.sendEvent(CameraAppEvent.ON_WARN_LENS_OUT, null);
                            return;
                        }
                    }
                    try {
                        // finish() runs only after startActivity succeeds. On failure, the home
                        // screen is restored instead.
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

    private void launchImageApp(Bundle bundle) {
        // commit() writes synchronously, so the flag is stored before the services below are
        // stopped.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("NoDeviceDisconnectedMessageKey", true).commit();
        CameraService cameraService = ConnectionManager.getService(this, false);
        if (cameraService != null) {
            cameraService.stop();
        }
        DeviceService service = getSessionArgs().createService();
        if (service != null) {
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
                // getPackageInfo throws NameNotFoundException when the package is not installed,
                // so both branches below open the same store page.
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

    private void openActivity(Class<?> cls) {
        try {
            startActivity(new Intent(context, cls));
            finish();
        } catch (Exception unused) {
            // A failure while restoring home is swallowed, so this method never throws.
            try {
                restoreHome(false);
            } catch (Exception unused2) {
            }
        }
    }

    // Packs the first three version components into a six-digit number, two digits each.
    private int parseVersion(String str) {
        int i = 0;
        try {
            char[] charArray = str.toCharArray();
            int length = charArray.length;
            int i2 = 6;
            int[] iArr = new int[6];
            int i3 = 0;
            int i4 = 0;
            for (int i5 = 0; i5 < length; i5++) {
                if (i3 < 2) {
                    // While fewer than two components are read, a non-digit after the current char
                    // means a one-digit component, stored with a leading 0; the loop's own
                    // increment then skips the separator.
                    if (charArray[i5 + 1] < '0' || charArray[i5 + 1] > '9') {
                        iArr[i4] = Character.getNumericValue('0');
                        iArr[i4 + 1] = Character.getNumericValue(charArray[i5]);
                        i5++;
                    } else {
                        iArr[i4] = Character.getNumericValue(charArray[i5]);
                        iArr[i4 + 1] = Character.getNumericValue(charArray[i5 + 1]);
                        // Two-digit component: jump past both digits, and the loop increment steps
                        // over the separator.
                        i5 += 2;
                    }
                    i4 += 2;
                    i3++;
                } else if (i3 == 2) {
                    if (charArray[i5] == charArray[length - 1]) {
                        iArr[i4] = Character.getNumericValue('0');
                        iArr[i4 + 1] = Character.getNumericValue(charArray[i5]);
                    } else {
                        iArr[i4] = Character.getNumericValue(charArray[i5]);
                        iArr[i4 + 1] = Character.getNumericValue(charArray[i5 + 1]);
                    }
                }
            }
            // Weights are 10^5 down to 10^0, so "1.2.3" gives 010203 = 10203 and "10.2.3" gives
            // 100203. A string too short for the lookahead throws before this loop runs, so the
            // result stays 0.
            for (int i6 = 0; i6 < 6; i6++) {
                i += (int) (iArr[i6] * Math.pow(10.0d, i2 - (i6 + 1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    private void connectLastDevice() {
        // Only acts while a connection is in progress. With no session, the search is shown with
        // an empty SSID.
        if (cameraService != null && cameraService.isConnecting()) {
            NetworkStatus session = cameraService.getSession();
            showWifiSearch(session != null ? session.getSsid() : "", false);
        }
    }

    private boolean isVersionInRange(String str, String str2, int i, int i2, int i3) {
        try {
            int parseVersion = parseVersion(str);
            int parseVersion2 = parseVersion(str2);
            // True only when str is strictly newer than str2 and i3 lies in [i, i2], both ends
            // inclusive. A version that fails to parse counts as 0, so it is never newer.
            if (parseVersion > parseVersion2 && i <= i3 && i3 <= i2) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void updateStatusViews() {
        boolean z = false;
        if (cameraService != null && cameraService.isFinished()) {
            bluetoothDevice = cameraService.getDevice();
        }
        ImageView wifiIcon = (ImageView) findViewById(2131297550);
        TextView wifiText = (TextView) findViewById(2131297554);
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrent();
        if (cameraInfo != null) {
            // With a current camera, both icons follow connectionState. -1 is opaque white and
            // -12303292 is Color.DKGRAY (0xFF444444).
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
        } else if (!cameraService.isWifiMode() && !cameraService.isBtMode() && !cameraService.isWaiting()) {
            wifiIcon.setImageResource(2131239513);
            wifiText.setTextColor(-12303292);
        } else if (cameraService.isWifiMode()) {
            NetworkStatus session = cameraService.getSession();
            String alongURL = session != null ? session.getSsid() : "";
            // In Wi-Fi mode, the icon is lit only when the connected device name equals the
            // session SSID.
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
            if (cameraInfo != null) {
                if (connectionState == ConnectionState.Connected || connectionState == ConnectionState.ConnectedBt) {
                    bleIcon.setImageResource(2131239481);
                } else {
                    bleIcon.setImageResource(2131239480);
                }
                bleText.setText(cameraInfo.name);
            } else if (!cameraService.isWifiMode() && !cameraService.isBtMode() && !cameraService.isWaiting()) {
                if (isCameraConnected() && bluetoothDevice != null) {
                    bleIcon.setImageResource(2131239481);
                    List<WifiEntry> entries = AppUtils.getRegisteredDevices(getApplicationContext());
                    if (entries != null) {
                        String address = getCurrentDeviceAddress();
                        for (int i = 0; i < entries.size(); i++) {
                            // Addresses are matched case-insensitively and the first match wins.
                            // With no match, the label keeps its previous text.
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
        // The signal icon is lit when the camera is connected or in sleep mode. Connection is only
        // checked when the service exists.
        if (z || isSleepMode(sleepMode)) {
            signalIcon.setImageResource(2131239475);
            signalText.setTextColor(-1);
        } else {
            signalIcon.setImageResource(2131239474);
            signalText.setTextColor(-12303292);
        }
    }

    private void updateConnectionView(final ConnectionState nextState) {
        Logger2.debug("HomeActivity", "HomeActivity.updateView: current = " + connectionState + ", next = " + nextState);
        Logger2.debug("HomeActivity", "HomeActivity.updateView: _currentTopPagerItem = " + mCurrentTopPagerItem);
        // The new state is stored before the switch, so a state with no case still replaces the
        // old one but returns without refreshing the views.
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
        // Same state again: the view model is refreshed without re-running the state entry
        // handlers.
        switch (nextState) {
            case Connected:
            case ConnectedBt:
                Handler handler2 = handler;
                if (handler2 != null) {
                    handler2.post(new Runnable() {
                        @Override
                        public void run() {
                            if (HomeActivity.this.mViewModel == null) {
                                Logger2.warn("HomeActivity", "ViewModel is null!!");
                                return;
                            }
                            // While connected, the view model is refreshed only when
                            // connectedAddress holds the literal "Connected".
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
                            if (HomeActivity.this.mViewModel == null) {
                                Logger2.warn("HomeActivity", "ViewModel is null!!");
                                return;
                            }
                            if (HomeActivity.this.connectedAddress.equals("Connected")) {
                                PreferenceManager.getDefaultSharedPreferences(HomeActivity.this.context).getString("CurrentConnectedAddress", "");
                                if (HomeActivity.this.bluetoothDevice == null && HomeActivity.this.cameraService != null) {
                                    HomeActivity.this.bluetoothDevice = HomeActivity.this.cameraService.getDevice();
                                }
                            } else if (!HomeActivity.this.cameraService.isWifiMode() && !HomeActivity.this.cameraService.isBtMode()) {
                                HomeActivity.this.cameraService.isWaiting();
                            }
                            // For NotConnected, the view model is refreshed on every repeat,
                            // whatever connectedAddress holds.
                            HomeActivity.this.updateViewModel(false);
                        }
                    });
                    break;
                }
                break;
            default:
                break;
        }
        // This is posted after the view-model runnable above, so the handler runs the view-model
        // refresh first and the status views second.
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

    private boolean isWithinDateRange(String openDate, String endDate) {
        Date toDay = new Date(System.currentTimeMillis());
        Date openDay = parseDate(openDate);
        Calendar cal = Calendar.getInstance();
        Date endDay = parseDate(endDate);
        if (endDay == null) return false;
        // The end date is pushed a day forward, so any time on the end date itself falls inside
        // the range.
        cal.setTime(endDay);
        // The end date counts as a whole day.
        cal.add(Calendar.DATE, 1);
        endDay = cal.getTime();

        // An unparseable open or end date means out of range.
        if (openDay == null || endDay == null) return false;

        // Both bounds are inclusive.
        return toDay.compareTo(openDay) >= 0 && toDay.compareTo(endDay) <= 0;
    }

    private boolean checkReviewPrompt() {
        boolean networkAvailable = AppUtils.isNetworkAvailable(context);
        if (!networkAvailable) {
            // Falls back to the camera-side network when the phone has no network of its own.
            networkAvailable = cameraService.isNetworkConnected();
        }
        Logger2.info("HomeActivity", "isNetWorkEnabled:" + networkAvailable);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        int counter = pref.getInt("review_use_counter", 0);
        Logger2.info("HomeActivity", "counter:" + counter);
        // With no stored day, the default 0 is the epoch, so the month gap is large and only the
        // use count gates the first prompt.
        long preDay_ = pref.getLong("review_prev_day", 0);
        Date prevDay = new Date(preDay_);
        Date nowDay = new Date(System.currentTimeMillis());
        int elapsedMonths = AppUtils.diffMonths(prevDay, nowDay);
        Logger2.info("HomeActivity", "diffMonth:" + elapsedMonths);
        // Needs a network, at least 10 uses and at least 4 months since the last prompt. The
        // stored time below restarts that 4-month wait. The counter is not reset here.
        if (networkAvailable && counter >= 10 && elapsedMonths >= 4) {
            DialogManager.showDialog(HomeActivity.this, CameraAppEvent.ON_REVIEW_DIALOG, null);
            AppUtils.markReviewShown(context);
            editor.putLong("review_prev_day", System.currentTimeMillis()).commit();
            return true;
        }
        return false;
    }

    private void showWifiQrMessage(WifiAccessPoint accessPoint) {
        // Layout: two message lines, a blank line, then the SSID line and the key line.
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

    private void logActionMode() {
        String State = "";
        // Takes the device from the service when none is cached yet.
        if (bluetoothDevice == null) {
            bluetoothDevice = cameraService.getDevice();
        }
        BluetoothDevice device = bluetoothDevice;
        if (device != null) {
            String deviceName = device.getName();
            showBtConnecting(AppUtils.formatDeviceName(deviceName));
        }

        // The packet is built only in Wi-Fi or BT mode. Otherwise an empty state is logged.
        if (cameraService.isWifiMode()) {
            State = cameraService.formatPacket(4, BtCommand.STATE_IDLE);
        } else if (cameraService.isBtMode()) {
            State = cameraService.formatPacket(4, BtCommand.STATE_BUSY);
        }
        Logger2.debug("HomeActivity", "ACTION_MODE writeData:" + State);
    }

}
