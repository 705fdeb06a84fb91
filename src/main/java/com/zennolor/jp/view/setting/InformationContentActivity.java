package com.zennolor.jp.view.setting;

import app.log.ProgressListener;
import app.log.AppUtils;
import app.log.ZipHelper;
import app.log.Logger2;

import app.base.BaseConnectActivity.ConnectDlgMode;
import app.base.BaseConnectActivity.ConnectDlgState;
import app.base.BaseViewModel;
import app.base.ViewModelRegistry;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.dialog.PairingDialogs;
import app.dialog.DialogKey;
import app.dialog.DialogFlag;

import app.common.CommonDialog;

import app.view.MainSettings;
import app.view.RecordingState;

import app.model.WifiAccessPoint;
import app.model.ConnectionState;
import app.model.ConnectionManager;

import app.store.AppContainer;
import app.store.CameraLensDbHelper;
import app.store.InformationDbHelper;

import app.camera.CameraRemote;
import app.camera.CameraResponse;
import app.camera.CameraRemote.SendProgressListener;

import app.renrotro.CameraConfig;
import app.renrotro.LanguageEntry;
import app.renrotro.ModelInfo2;

import app.camera.CameraInfo;

import app.wifi.ConnectListener;

import firmware.FirmwareChecker;

import app.common.FwDownloadDialog;
import app.bt.BtCommand;


import app.wifi.ApListItem;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.adobe.marketing.mobile.MobileCore;
import com.zennolor.jp.core.dlna.DlnaWrapper;

import com.zennolor.jp.service.BluetoothCameraService;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.service.NetworkStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Activity for a single notice. Apart from the fields below, the connection state it works with
 * (cameraService, handler, connectDlgMode, connectedAddress, sleepMode, bluetoothDevice, cameras,
 * btState and similar names) is not declared here, so it comes from SettingBaseActivity or its
 * ancestors, which set its defaults and lifetime.
 */
public class InformationContentActivity extends SettingBaseActivity {
    /**
     * Integer division truncates the quotient: a SCALE of 2 gives 37, and any SCALE above 75 gives
     * 0. The value is used once, handed to cameraService.setTimeout through showCameraConnecting
     * when a data bundle reports the camera is not recording.
     */
    private static final int connectTimeout = (75 / DlnaWrapper.SCALE);
    /**
     * Created in onCreate and passed to MainSettings in both the constructor and initialize; its
     * ConnectListener callbacks drive the Wi-Fi side of connecting and, in onEnabled, start a
     * pending firmware update.
     */
    private InformationContentActivity.CameraConnectionListener cameraListener;
    /**
     * Also created in onCreate and given to MainSettings; its DeviceService.EventListener
     * callbacks track the Bluetooth link and move connectedAddress among "Connecting", "Connected"
     * and "Disconnected".
     */
    private InformationContentActivity.BtConnectionListener btListener;
    /**
     * Notice type from INFOR_TYPE, compared without case to "CameraFwUp", "LensFwUp" and "News";
     * any other value shows the text with the link left hidden. onCreate calls equalsIgnoreCase on
     * it directly, so the launching intent has to supply this extra.
     */
    private String infoType;
    /**
     * Web address from INFOR_LINK_TEXT. When it is null or empty the link view is hidden after the
     * type branches run, even for a firmware notice whose firmware was found.
     */
    private String linkText;
    /**
     * Model name the notice is about (INFOR_FW). A non-empty value sends firmware notices down the
     * firmware-list path, where a camera_lens row must carry exactly this model_name, and it is
     * reported as ModelName in the notice analytics.
     */
    private String infoFw;
    /**
     * Version string from INFOR_LOCAL_VER. checkFirmwareList keeps an update only when the
     * firmware list's type for the model equals this string, so the notice names the exact release
     * it offers; it is also reported as FwVersion.
     */
    private String localVersion;
    /**
     * Camera chosen for the update; set by startFirmwareUpdate before its worker thread starts,
     * then read by resolveFwUpdateMode and the send step for the address and UUID of each
     * CameraRemote.
     */
    private CameraInfo cameraInfo = null;
    /**
     * Either AppUtils.TARGET_CAMERA or TARGET_LENS. It picks the camera or lens variant of the
     * same-version and older-version error dialogs; with any other value those codes show no
     * dialog in startFirmwareUpdate and the critical error during a send.
     */
    private String updateTarget;
    /**
     * "fw" for a camera body or "lens_fw" for a lens, chosen by startFirmwareUpdate.
     * resolveFwUpdateMode picks its command from it, and startFirmwareSend passes it as the first
     * argument of the data stream.
     */
    private String updateMode;
    /**
     * Set true by the firmware-list worker once a matching release and its detail record were
     * downloaded, false when the list is empty or could not be fetched. The link's click handler
     * reads it to choose between the firmware route and opening linkText.
     */
    private boolean firmwareAvailable = false;
    /**
     * Whether the firmware zip for the current key is on disk; the click handler recomputes it,
     * since a download finished after the list check would otherwise go unnoticed.
     */
    private boolean firmwareCached = false;
    /**
     * View model taken from, or put into, ViewModelRegistry under MainSettings.TAG, so a later
     * screen can reuse the same instance. finish releases it and sets it to null, and several
     * listener branches check for null before acting.
     */
    private MainSettings mainSettings;
    /**
     * Normalized model name from the matching firmware-list entry; startFirmwareUpdate compares it
     * with the connected camera's model name and lens name to tell a body update from a lens
     * update.
     */
    private String cameraModel;
    /**
     * Display name from the firmware detail record, shown in the firmware dialogs and saved in the
     * download record and update history.
     */
    private String modelName;
    /**
     * Release version from the detail record, in the "Ver.major.minor" form that
     * resolveFwUpdateMode parses. checkFirmwareList blanks it before fetching.
     */
    private String firmwareVersion;
    /**
     * Readable size such as "300KB" or "50MB"; empty when the detail record's size is zero or
     * less, and startFirmwareUpdate returns without doing anything while it is empty or null.
     */
    private String firmwareSize;
    /**
     * Download address of the zip. FwDownloadDialog saves to the path getZipPath derives from it,
     * and startFirmwareUpdate extracts from that same derived path.
     */
    private String firmwareUrl;
    /**
     * Same string as the download address, kept as the key isFirmwareCached uses at click time;
     * because both are equal, a zip saved by the download is found on the next tap.
     */
    private String firmwareKey;
    /**
     * Licence page picked by language from the detail record and handed to FwUpdateEulaActivity;
     * empty when no language entry matched.
     */
    private String eulaUrl;
    private TextView linkView;
    /**
     * Remote used by the running transfer, kept so the progress dialog's cancel button can call
     * abortSendData on it.
     */
    private CameraRemote cameraRemote;
    /**
     * True only after checkFirmwareList failed with a connection or HTTP error; then the positive
     * button of ON_NO_CONNECT_ERROR, ON_BROWSE_FW_DL_SERVER_ERROR or ON_DISCONNECT_FINISH_WIFI
     * finishes the screen. Taps that show the no-connection dialog set it false, so that dialog
     * just closes.
     */
    private boolean connectError = false;
    /**
     * One-shot flag consumed by the next onResume, which then skips the recording check and
     * service creation.
     */
    private boolean skipResume = false;

    /**
     * Routes results of activities started with dispatchActivityResultLaunch: 13 for Wi-Fi
     * settings, 42 for the notice web view, 41 for the firmware licence and 43 for the Wi-Fi
     * panel; other codes, such as 10 and 16, go to the base class.
     */
    @Override
    protected void onCameraActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 13:
                // waitForSsid runs on a new thread rather than the UI thread; only a true result
                // goes on, and the search dialog is then posted back through handler because views
                // must be touched on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!waitForSsid()) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (cameraService != null) {
                                    NetworkStatus session = cameraService.getSession();
                                    // A missing session gives an empty SSID rather than null in
                                    // the dialog text.
                                    String ssid = session != null ? session.getSsid() : "";
                                    // Mode and state are set before the dialog opens, so the
                                    // connecting dialog's action in onAction sees WIFI_SEACH and
                                    // can switch to the Bluetooth search.
                                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_SEACH;
                                    connectDlgState = ConnectDlgState.CONNECT_DLG_ST_WIFI_SEACH;
                                    showConnectDialog(2131230958, ssid);

                                    cameraService.setTimeout(-1);
                                }
                            }
                        });
                    }
                }).start();
                break;

            case 42:
                // Request 42 needs result data; the web view's extras decide whether this screen
                // closes.
                Bundle bundle42 = data.getExtras();

                if (bundle42 != null) {
                    String moveTo = bundle42.getString("MoveToOtherKey");

                    // Only a "LiveView" request is passed on. It is written into the shared
                    // MainSettings bundle before finish, which releases mainSettings, so the key
                    // has to be stored first. With no mainSettings the activity stays open.
                    if ((moveTo != null) && moveTo.equals("LiveView")) {
                        if (mainSettings != null) {
                            Bundle bundle = mainSettings.getBundle();
                            bundle.putString("MoveToOtherKey", moveTo);
                            finish();
                        }
                    }
                }
                break;

            case 41:

                // The licence screen's state is reported on every return, accepted or not.
                MobileCore.trackState("ソフトウェア使用許諾", new HashMap<String, String>());
                if (resultCode == RESULT_OK) {
                    // RESULT_OK with ClickedButton "AGREE" moves on to the download warning, whose
                    // OK starts the download in onPositive. The extra is read without a null
                    // check, so an OK result has to carry it; any other outcome leaves the screen
                    // as it was.
                    if (data.getStringExtra("ClickedButton").compareTo("AGREE") == 0) {
                        MobileCore.trackAction("SoftwareLicenseAgree", new HashMap<String, String>());
                        showFwDlWarning(InformationContentActivity.this);
                    }
                }
                break;

            case 43:
                // Back from the Wi-Fi panel opened for ON_BT_WIFI_CONNECT_CONFIRM (which also set
                // skipResume), the service's current step is cancelled.
                if (cameraService != null) {
                    cameraService.cancel();
                    cameraService.isPlaying();
                }
                break;

            default:
                super.onCameraActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Request 12 stores a "LiveView" move request in the shared bundle and finishes, like a
     * "LiveView" result from the web view. Codes 12 and 11 answer false here instead of asking the
     * base class; every other code is left to it.
     */
    @Override
    public boolean canHandleRequest(int requestCode) {
        switch (requestCode) {
            case 12:
                if (mainSettings != null) {
                    Bundle bundle = mainSettings.getBundle();
                    bundle.putString("MoveToOtherKey", "LiveView");
                    finish();
                }
                return false;
            case 11:
                return false;
            default:
                return super.canHandleRequest(requestCode);
        }
    }

    /**
     * Hands the shared view model to the base class; after finish this is null.
     */
    @Override
    protected BaseViewModel getSessionArgs() {
        return mainSettings;
    }

    @Override
    public void finish() {
        // super.finish runs first; then a Bluetooth session still connecting is cancelled and the
        // view model released. Setting mainSettings to null makes a second call skip the whole
        // block.
        super.finish();

        if (mainSettings != null) {
            if (btState == ConnectionState.Connecting) {
                cancelSession();
            }

            mainSettings.release();
            mainSettings = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on the UI thread, so it posts to the main looper; worker threads and listener
        // callbacks use it for view and dialog work. It has to exist before MainSettings is built,
        // since both the constructor and initialize receive it.
        handler = new Handler();

        btListener = new BtConnectionListener();
        cameraListener = new CameraConnectionListener();

        // An existing instance is reused so its connection state carries over; both branches call
        // initialize with this activity's handler and listeners, so their events reach this
        // screen.
        mainSettings = (MainSettings) ViewModelRegistry.get(MainSettings.TAG);

        if (mainSettings == null) {
            mainSettings = new MainSettings(getApplicationContext(), handler, cameraListener, btListener);
            mainSettings.initialize(getApplicationContext(), handler, cameraListener, btListener, null);
            ViewModelRegistry.put(MainSettings.TAG, mainSettings);
        } else {
            mainSettings.initialize(getApplicationContext(), handler, cameraListener, btListener, null);
        }

        Intent intent = getIntent();
        String infoIndex = intent.getStringExtra("INFOR_INDEX");
        String infoDate = intent.getStringExtra("INFOR_DATE");
        infoType = intent.getStringExtra("INFOR_TYPE");
        String infoStart = intent.getStringExtra("INFOR_START");
        String infoTitle = intent.getStringExtra("INFOR_TITLE");
        // Tags are stripped from the notice body before it goes into a plain TextView.
        String infoText = AppUtils.stripTags(intent.getStringExtra("INFOR_TEXT"));
        linkText = intent.getStringExtra("INFOR_LINK_TEXT");
        String infoAuthor = intent.getStringExtra("INFOR_AUTHOR");
        infoFw = intent.getStringExtra("INFOR_FW");
        localVersion = intent.getStringExtra("INFOR_LOCAL_VER");
        String deliverId = intent.getStringExtra("INFOR_DELIVER_ID");
        String broadlogId = intent.getStringExtra("INFOR_MESSAGE_ID");
        // Final so the image-loading thread can capture it.
        final String imageUrl = intent.getStringExtra("INFOR_IMAGE");

        // The "Auto" preference, false by default, gates the message-tracking calls below.
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        boolean silentNotice = preference.getBoolean("Auto", false);

        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        // Both message ids have to be present. The same map is sent twice, first with action "2"
        // and then with action "1"; the second put overwrites the action in that map before the
        // second call.
        if ((deliverId != null) && (broadlogId != null) && silentNotice) {
            dataMap.put("deliveryId", deliverId);
            dataMap.put("broadlogId", broadlogId);
            dataMap.put("action", "2");
            MobileCore.collectMessageInfo(dataMap);
            dataMap.put("action", "1");
            MobileCore.collectMessageInfo(dataMap);
        }

        // Runs on every open, whether or not tracking ran, with INFOR_MESSAGE_ID as the row key.
        markInfoRead(broadlogId);

        // requestWindowFeature has to come before setContentView, so the title bar is removed here
        // and not after the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131492909);

        TextView dateView = (TextView) findViewById(2131296299);
        TextView titleView = (TextView) findViewById(2131296304);
        TextView textView = (TextView) findViewById(2131296303);
        linkView = (TextView) findViewById(2131296302);
        TextView authorView = (TextView) findViewById(2131296296);
        final LinearLayout authorLayout = (LinearLayout) findViewById(2131296297);

        // Link and author start hidden; the branches below show them only when they have content.
        linkView.setVisibility(View.GONE);
        authorLayout.setVisibility(View.GONE);

        dateView.setText(infoStart);
        titleView.setText(infoTitle);
        textView.setText(infoText);

        // The container is shown at once; the worker downloads and decodes the picture off the UI
        // thread and hides the container again when decoding yields null or the download throws an
        // IOException.
        if ((imageUrl != null) && !imageUrl.isEmpty()) {
            final View imageContainer = findViewById(2131296301);
            imageContainer.setVisibility(View.VISIBLE);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // decodeStream returns null for data it cannot decode, which takes the
                        // hide branch below.
                        final Bitmap bitmap = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                        if (bitmap != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Views are looked up inside the posted runnable and
                                    // null-checked. The placeholder becomes INVISIBLE, which keeps
                                    // its layout space, rather than GONE.
                                    View placeholder = findViewById(2131296295);

                                    if (placeholder != null) {
                                        placeholder.setVisibility(View.INVISIBLE);
                                    }

                                    ImageView imageView = (ImageView) findViewById(2131296300);

                                    if (imageView != null) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageContainer.setVisibility(View.GONE);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageContainer.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        }

        // Firmware notices with a model name go through the firmware list; with no model name they
        // behave like News.
        if (infoType.equalsIgnoreCase("CameraFwUp") || infoType.equalsIgnoreCase("LensFwUp")) {
            // The notice's type names what it updates, for the licence path as for the cached one.
            updateTarget = infoType.equalsIgnoreCase("CameraFwUp") ? AppUtils.TARGET_CAMERA : AppUtils.TARGET_LENS;
            if ((infoFw != null) && (!infoFw.equals(""))) {
                // Without a network the list is not fetched and firmwareAvailable stays false; a
                // tap then reports the missing connection.
                if (AppUtils.isNetworkAvailable(context)) {
                    checkFirmwareList(infoFw);
                }

                // Shown here for every firmware notice with a model, but the linkText check after
                // these branches hides it again when linkText is empty, so such a notice has no
                // tappable link at all.
                linkView.setVisibility(View.VISIBLE);
                linkView.setText(getString(2131691005));
                linkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // firmwareUrl is still null if the list check found nothing; the map
                        // stores that as is.
                        HashMap<String, String> args = new HashMap<String, String>();
                        args.put("NoticeURL", firmwareUrl);
                        MobileCore.trackAction("NoticeTapHere", args);

                        // Without a network the tap shows ON_NO_CONNECT_ERROR with connectError
                        // false, so its OK leaves the screen open.
                        if (AppUtils.isNetworkAvailable(context)) {
                            // Firmware found and cached goes straight to connectForUpdate; found
                            // but not cached opens the licence under request 41, after which the
                            // warning and download follow; nothing found opens linkText instead.
                            if (firmwareAvailable) {
                                firmwareCached = isFirmwareCached(firmwareKey);

                                if (firmwareCached) {
                                    if (infoType.equalsIgnoreCase("CameraFwUp")) {
                                        updateTarget = AppUtils.TARGET_CAMERA;
                                    } else if (infoType.equalsIgnoreCase("LensFwUp")) {
                                        updateTarget = AppUtils.TARGET_LENS;
                                    }

                                    connectForUpdate(updateTarget);
                                } else {
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(InformationContentActivity.this);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // aa_send_enable is committed synchronously before the licence
                                    // screen starts; that screen gets eulaUrl, which is empty if
                                    // no language entry matched.
                                    editor.putBoolean("aa_send_enable", true);
                                    editor.commit();
                                    Intent intent = new Intent(InformationContentActivity.this, FwUpdateEulaActivity.class);
                                    intent.putExtra("EulaUrl", eulaUrl);
                                    dispatchActivityResultLaunch(intent, 41);
                                }
                            } else {
                                if ((linkText != null) && (!linkText.equals(""))) {
                                    openWebPage(linkText);
                                }
                            }
                        } else {
                            connectError = false;
                            DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_NO_CONNECT_ERROR, null);
                        }
                    }
                });
            } else {
                // A firmware notice with no model name falls back to the plain web link.
                showNewsLink();
            }
        } else if (infoType.equalsIgnoreCase("News")) {
            showNewsLink();
        }

        // Runs after every branch, so an empty link text hides the view even when a firmware
        // handler was attached above.
        if ((linkText == null) || (linkText.equals(""))) {
            linkView.setVisibility(View.GONE);
        }

        if ((infoAuthor != null) && !infoAuthor.equals("")) {
            authorLayout.setVisibility(View.VISIBLE);
            authorView.setText(infoAuthor);
        } else {
            authorLayout.setVisibility(View.GONE);
        }

        startCameraSession(false, CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY, CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR, CameraAppEvent.ON_SUBSCRIBE_UPDATE);
        // Notice analytics go out on every open; deliverId, infoFw and localVersion may be null,
        // which HashMap stores as is.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("NoticeID", deliverId);
        args.put("NoticeType", "Push Silent");
        args.put("ModelName", infoFw);
        args.put("FwVersion", localVersion);
        MobileCore.trackState("お知らせ通知", args);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Order matters: the one-shot skip comes first, then RecordingState.finishIfActive may
        // close the screen, and only when both pass is the camera service created from the view
        // model, and then only if none exists yet.
        super.onResume();

        // returning from the Wi-Fi panel opened for ON_BT_WIFI_CONNECT_CONFIRM
        if (skipResume) {
            skipResume = false;
            return;
        }

        if (RecordingState.finishIfActive(this)) {
            return;
        }

        if (cameraService == null) {
            cameraService = mainSettings.createService();
        }
    }

    /**
     * Runs the firmware lookup in two chained worker threads behind a wait dialog: the first
     * fetches and parses the list, the second matches it against camera_lens rows and fills the
     * firmware fields. Each path that ends normally dismisses the wait dialog; only connection and
     * HTTP failures show an error and set connectError.
     */
    private void checkFirmwareList(final String targetModel) {
        DialogManager.showDialog(this, CameraAppEvent.ON_WAIT_PROCESSING, null);
        // Blanked before the fetch so a value from an earlier lookup does not survive a lookup
        // that finds nothing.
        firmwareVersion = "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                FirmwareChecker fc = new FirmwareChecker();
                // The list address can be overridden through the fw_list_url preference; otherwise
                // the built-in address is used.
                String firmListUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("fw_list_url", "https://firmware.example/support/share/software/firm_list.xml");

                // fetchFirmList answers with a status string; "OK_FIRMLIST_GET" means the parsed
                // list is available from getFirmList().
                result = fc.fetchFirmList(normalizeText(firmListUrl));

                if (result.equalsIgnoreCase("OK_FIRMLIST_GET")) {
                    // The parsed list is a map; its "modelList" entry is cast without a check, and
                    // null or empty counts as no firmware.
                    final ArrayList<ModelInfo2> modelList = (ArrayList<ModelInfo2>) fc.getFirmList().get("modelList");

                    if (modelList != null && modelList.size() > 0) {
                        // A second thread does the database scan and detail downloads; the first
                        // thread ends once this one starts, so the wait dialog stays up until this
                        // thread dismisses it.
                        Thread updateThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String fwVersion;
                                String fwName;
                                boolean updateFlag;
                                String dbModel;
                                String locVersion;

                                ModelInfo2 modelInfo = new ModelInfo2();
                                LanguageEntry langEntry = new LanguageEntry();

                                CameraLensDbHelper dbHelper = new CameraLensDbHelper(getApplicationContext());
                                SQLiteDatabase db = dbHelper.getReadableDatabase();
                                // Rows come newest connect_date first. Every row is compared with
                                // every list entry, so the work grows with rows times entries, and
                                // each later match overwrites the fields set by an earlier one.
                                Cursor c = db.query("camera_lens", null, null, null, null, null, "connect_date desc");

                                if (c != null) {
                                    boolean loopCursor = c.moveToFirst();
                                    while (loopCursor) {
                                        for (int j = 0; j < modelList.size(); j++) {
                                            modelInfo = modelList.get(j);
                                            fwName = modelInfo.model;
                                            fwVersion = modelInfo.type;
                                            // The normalized name is written back into the shared
                                            // list entry, so from the second cursor row on, both
                                            // fwName and modelInfo.model already hold the
                                            // normalized form.
                                            modelInfo.model = AppUtils.normalizeModelName(fwName);
                                            dbModel = c.getString(c.getColumnIndex("model_name"));

                                            // A row counts only when its model_name equals the
                                            // notice's model and the entry's normalized model; a
                                            // null model_name is skipped.
                                            if (dbModel != null && dbModel.equals(targetModel) && dbModel.equals(modelInfo.model)) {
                                                locVersion = c.getString(c.getColumnIndex("fw_ver"));
                                                String size = "";

                                                // An empty fw_ver means the installed version is
                                                // unknown, and the update is taken to apply.
                                                if (!locVersion.equals("")) {
                                                    // A non-negative compareVersion result means the
                                                    // recorded version is the same as or later than the
                                                    // list's, so nothing is offered. Otherwise models
                                                    // that AppUtils marks as version-checked ask
                                                    // isUpdatableVersion, and all others are updatable.
                                                    if (FwUpdateActivity.compareVersion(locVersion, fwVersion) >= 0) {
                                                        updateFlag = false;
                                                    } else {
                                                        if (AppUtils.isVersionCheckedModel(fwName)) {
                                                            updateFlag = AppUtils.isUpdatableVersion(dbModel, locVersion, fwVersion);
                                                        } else {
                                                            updateFlag = true;
                                                        }
                                                    }
                                                } else {
                                                    updateFlag = true;
                                                }

                                                // Last gate: the list entry's version has to equal
                                                // the notice's localVersion. A notice carrying
                                                // "Ver.1.2" with a list entry of "Ver.1.3" offers
                                                // nothing.
                                                if (updateFlag) {
                                                    if ((localVersion != null) && localVersion.equals(modelInfo.type)) {
                                                        updateFlag = true;
                                                    } else {
                                                        updateFlag = false;
                                                    }
                                                }

                                                if (updateFlag) {
                                                    // The entry's version field is passed as the address
                                                    // of its detail record; the returned flag and
                                                    // getInfo together tell whether that download and
                                                    // parse succeeded.
                                                    FirmwareChecker detailChecker = new FirmwareChecker(modelInfo.version);
                                                    final boolean flg = detailChecker.downloadInfo(normalizeText(modelInfo.version));
                                                    final Dictionary detail = detailChecker.getInfo();

                                                    if ((detail != null) && flg) {
                                                        // Licence language: first the entry marked fallback
                                                        // "yes", then an exact match on the device language
                                                        // code replaces it. With entries en (fallback) and
                                                        // ja, a device set to ja gets the ja licence and one
                                                        // set to de the en licence; with neither, url stays
                                                        // empty.
                                                        Locale lo = Locale.getDefault();
                                                        String langCd = lo.getLanguage();
                                                        String url = "";
                                                        // The detail record has to contain langList; an
                                                        // empty list leaves the licence address empty.
                                                        ArrayList<LanguageEntry> langList = (ArrayList<LanguageEntry>) detail.get("langList");

                                                        if (langList.size() > 0) {
                                                            for (int i = 0; i < langList.size(); i++) {
                                                                langEntry = langList.get(i);
                                                                String fallback = langEntry.fallback;

                                                                if ((fallback != null) && fallback.equalsIgnoreCase("yes")) {
                                                                    url = normalizeText(langEntry.eulaUrl);
                                                                    break;
                                                                }
                                                            }

                                                            for (int i = 0; i < langList.size(); i++) {
                                                                langEntry = langList.get(i);

                                                                if (langCd.equals(langEntry.code)) {
                                                                    url = normalizeText(langEntry.eulaUrl);
                                                                    break;
                                                                }
                                                            }
                                                        }

                                                        // Version, size, address and display name come from
                                                        // the detail record and replace the list's values.
                                                        fwVersion = detail.get("version").toString();
                                                        String fwSize = detail.get("size").toString();
                                                        final int fwSizeInt = Integer.valueOf(fwSize);
                                                        String fwUrl = detail.get("url").toString();
                                                        fwUrl = normalizeText(fwUrl);

                                                        // Bytes become whole KB below 1024 KB and whole MB
                                                        // above, truncated: 307,200 bytes is 300KB,
                                                        // 52,428,800 bytes is 51,200 KB shown as 50MB, and
                                                        // 1,572,864 bytes is 1,536 KB shown as 1MB. Zero or
                                                        // less leaves the size empty.
                                                        if (fwSizeInt > 0) {
                                                            int iSize = fwSizeInt / 1024;

                                                            if (iSize < 1024) {
                                                                size = String.valueOf(iSize) + "KB";
                                                            } else {
                                                                size = String.valueOf(iSize / 1024) + "MB";
                                                            }
                                                        }

                                                        // These fields are written on this worker thread and
                                                        // read later by the click handler and the update
                                                        // steps.
                                                        cameraModel = modelInfo.model;
                                                        modelName = detail.get("model").toString();
                                                        firmwareVersion = fwVersion;
                                                        firmwareSize = size;
                                                        // firmwareUrl and firmwareKey hold the same string,
                                                        // so the download path and the cache check point at
                                                        // one file.
                                                        firmwareUrl = normalizeUrl(fwUrl);
                                                        firmwareKey = fwUrl;
                                                        firmwareCached = isFirmwareCached(fwUrl);
                                                        eulaUrl = url;
                                                        firmwareAvailable = true;
                                                    }
                                                }
                                            }
                                        }
                                        loopCursor = c.moveToNext();
                                    }

                                    // Cursor and database are closed when the query returned a
                                    // cursor; the wait dialog is dismissed either way.
                                    c.close();
                                    db.close();
                                }

                                if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_WAIT_PROCESSING)) {
                                    DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_WAIT_PROCESSING);
                                }
                            }
                        });
                        updateThread.start();
                    } else {
                        // An empty model list counts as no firmware and shows nothing.
                        firmwareAvailable = false;

                        if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_WAIT_PROCESSING)) {
                            DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_WAIT_PROCESSING);
                        }
                    }
                } else {
                    // Other failure results also dismiss the wait dialog; only the two mapped
                    // results show an error and set connectError, so that error's OK closes the
                    // screen.
                    if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_WAIT_PROCESSING)) {
                        DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_WAIT_PROCESSING);
                    }

                    if (result.equalsIgnoreCase("ERR_FIRMLIST_NOCONNECT")) {
                        connectError = true;
                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_NO_CONNECT_ERROR, null);
                    } else if (result.equalsIgnoreCase("ERR_FIRMLIST_HTTP")) {
                        connectError = true;
                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_BROWSE_FW_DL_SERVER_ERROR, null);
                    }

                    firmwareAvailable = false;
                }
            }
        }).start();
    }

    /**
     * Only existence is checked, not size or completeness; the path comes from the app's path
     * provider for the given key.
     */
    private boolean isFirmwareCached(String key) {
        String chacheFile = AppContainer.getPathProvider().getZipPath(key, context);
        return new File(chacheFile).exists();
    }

    /**
     * Reads the whole file into memory in 32 KB chunks and returns the bytes, or null after an
     * IOException, which startFirmwareUpdate treats as a critical error. try-with-resources closes
     * the stream in both cases.
     */
    private byte[] readFile(File file) {
        try (FileInputStream in2 = new FileInputStream(file)) {
            ByteArrayOutputStream out2 = new ByteArrayOutputStream();
            byte[] b = new byte[32768];

            int len2;
            while ((len2 = in2.read(b)) != -1) {
                out2.write(b, 0, len2);
            }

            return out2.toByteArray();
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Returns its argument as given, null included; the firmware addresses pass through it.
     */
    private String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }

        return url;
    }

    private String normalizeText(String text) {
        if (text == null) {
            return null;
        }

        return text;
    }

    /**
     * With WifiAutoConnect turned off (it defaults to on), opens the system Wi-Fi settings under
     * request 13 and returns false so the caller stops; request 13's result then waits for the
     * SSID and shows the search dialog.
     */
    private boolean checkWifiAutoConnect() {
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("WifiAutoConnect", true)) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            dispatchActivityResultLaunch(intent, 13);
            return false;
        }

        return true;
    }

    /**
     * Opens the address inside InformationWebViewActivity under request 42, so a "LiveView" answer
     * from that page can close this screen too.
     */
    private void openWebPage(String address) {
        Intent intent = new Intent(this, InformationWebViewActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(address));
        dispatchActivityResultLaunch(intent, 42);
    }

    /**
     * Changes the text of an ON_CONNECTING_CAMERA dialog only when one is showing, building it
     * from the device name, and moves the dialog state to WIFI_SEACH; bluetoothDevice has to be
     * set while that dialog is up. The timeout goes to the service either way.
     */
    private void showCameraConnecting(int flag, int timeout) {
        if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
            String message = String.format(getString(2131690256), AppUtils.formatDeviceName(bluetoothDevice.getName()));
            message = message + "\n" + getString(2131689665);
            DialogManager.callSetText(this, CameraAppEvent.ON_CONNECTING_CAMERA, 2131296348, message);

            updateConnectDlgState(ConnectDlgState.CONNECT_DLG_ST_WIFI_SEACH);
        }

        if (cameraService != null) {
            cameraService.setTimeout(timeout);
        }
    }

    /**
     * Streams the firmware bytes to the camera; the listener drives the progress dialog through
     * start, progress, completion and error, and a false return from startSendDataStream reports a
     * critical error unless the user already cancelled.
     */
    private void startFirmwareSend(CameraRemote remote, byte[] data) {
        cameraRemote = remote;

        // Arguments are the update mode, the byte count as a string, the data and its length; the
        // data is the whole extracted file held in memory.
        boolean result = remote.startSendDataStream(updateMode, String.valueOf(data.length), null, data, data.length, new SendProgressListener() {
            @Override
            public void onStart() {
                final CameraAppEvent event = CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT;
                // The dialog goes through the on-UI-thread call, and its setup fills model,
                // version, size, a message and a 0% label before any progress arrives.
                DialogManager.showDialogOnUiThread(InformationContentActivity.this, event, null, new CommonDialog.DialogSetup() {
                    @Override
                    public void setUp() {
                        DialogManager.callSetText(InformationContentActivity.this, event, 2131296685, modelName);
                        DialogManager.callSetText(InformationContentActivity.this, event, 2131297510, firmwareVersion);
                        DialogManager.callSetText(InformationContentActivity.this, event, 2131297317, firmwareSize);
                        Context appContext = getApplicationContext();
                        String infoMessage = appContext.getString(2131691035);
                        DialogManager.callSetText(InformationContentActivity.this, event, 2131297106, infoMessage);

                        DialogManager.callSetText(InformationContentActivity.this, event, 2131297246, "0%");

                        // The cancel button works on a new thread so abortSendData is not run on
                        // the UI thread. Order: close the progress dialog, show a wait dialog,
                        // abort, close the wait dialog, then show ON_BROWSE_FW_DL_UPDATE_CANCEL;
                        // the failure check after startSendDataStream looks for that last dialog
                        // before showing the critical error.
                        DialogManager.callSetOnClickListener(InformationContentActivity.this, event, 2131296275, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT)) {
                                            DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT);
                                        }

                                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_WAIT_PROCESSING, null);
                                        cameraRemote.abortSendData();
                                        DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_WAIT_PROCESSING);
                                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_BROWSE_FW_DL_UPDATE_CANCEL, null);
                                    }
                                });
                                thread.start();
                            }
                        });
                    }
                });
            }

            @Override
            public void onComplete() {
                if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT)) {
                    DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT);
                }

                // A finished transfer replaces the progress dialog with the updating dialog, which
                // sets fwupdate_complete_view.
                showFwUpdating(InformationContentActivity.this);
            }

            @Override
            public void onError(String errorCode) {
                if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT)) {
                    DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT);
                }

                // Unknown codes and err_critical keep the critical event; err_fw_same and
                // err_fw_old pick the camera or lens variant by updateTarget.
                CameraAppEvent event = CameraAppEvent.ON_FW_UPDATE_ERR_CRITICAL;

                switch (errorCode) {
                    case "err_lens_error":
                        event = CameraAppEvent.ON_FW_UPDATE_ERR_LENS_ERROR;
                        break;
                    case "err_fw_same":
                        if (updateTarget.equals(AppUtils.TARGET_CAMERA)) {
                            event = CameraAppEvent.ON_FW_UPDATE_ERR_CAMERA_FW_SAME;
                        } else if (updateTarget.equals(AppUtils.TARGET_LENS)) {
                            event = CameraAppEvent.ON_FW_UPDATE_ERR_LENS_FW_SAME;
                        }

                        break;
                    case "err_fw_old":
                        if (updateTarget.equals(AppUtils.TARGET_CAMERA)) {
                            event = CameraAppEvent.ON_FW_UPDATE_ERR_CAMERA_FW_OLD;
                        } else if (updateTarget.equals(AppUtils.TARGET_LENS)) {
                            event = CameraAppEvent.ON_FW_UPDATE_ERR_LENS_FW_OLD;
                        }

                        break;
                    case "err_battery":
                        event = CameraAppEvent.ON_FW_UPDATE_ERR_BATTERY;
                        break;
                    case "err_reject":
                        event = CameraAppEvent.ON_FW_UPDATE_ERR_REJECT;
                        break;
                    case "err_critical":
                    default:
                        break;
                }

                DialogManager.showDialog(InformationContentActivity.this, event, null);
            }

            @Override
            public void onProgress(final int remain, final int percent) {
                // Progress bar and percent label are refreshed on each report.
                DialogManager.callSetProgress(InformationContentActivity.this, CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT, 2131297198, percent);
                DialogManager.callSetText(InformationContentActivity.this, CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT, 2131297246, percent + "%");

                String footMessage;

                // remain is in seconds: an hour or more gets a fixed message, a minute or more
                // whole minutes, less than that seconds. remain 150 shows 2 minutes, 3599 shows 59
                // minutes, 45 shows 45 seconds.
                if (remain >= (60 * 60)) {
                    footMessage = getApplicationContext().getString(2131690815);
                } else if (remain >= 60) {
                    footMessage = getApplicationContext().getString(2131690816, remain / 60);
                } else {
                    footMessage = getApplicationContext().getString(2131690817, remain);
                }

                DialogManager.callSetText(InformationContentActivity.this, CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT, 2131297247, footMessage);
            }
        });

        // A refused start closes the progress dialog; the critical error is skipped when the
        // cancel dialog is already up.
        if (!result) {
            if (DialogManager.isDialogShowing(this, CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT)) {
                DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_BROWSE_FW_DL_PROCESS_FILTERSELECT);
            }

            if (!DialogManager.isDialogShowing(this, CameraAppEvent.ON_BROWSE_FW_DL_UPDATE_CANCEL)) {
                DialogManager.showDialog(this, CameraAppEvent.ON_FW_UPDATE_ERR_CRITICAL, null);
            }
        }
    }

    /**
     * Attaches the web-link handler only when linkText is non-empty; without a network the tap
     * shows ON_NO_CONNECT_ERROR with connectError false, so its OK does not close the screen.
     */
    private void showNewsLink() {
        if ((linkText != null) && (!linkText.equals(""))) {
            linkView.setVisibility(View.VISIBLE);
            linkView.setText(getString(2131691005));
            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        openWebPage(linkText);
                    } else {
                        connectError = false;
                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_NO_CONNECT_ERROR, null);
                    }
                }
            });
        }
    }

    /** The row is found by its message id, which is its own (pushes within one second share info_date). */
    private void markInfoRead(String messageId) {
        // Setting info_unread to an empty string is what marks the row read; an id that matches no
        // row changes nothing.
        InformationDbHelper dbHelper = new InformationDbHelper(getApplicationContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put("info_unread", "");
        db.update("information", updateValues, "info_message_id = ?", new String[]{messageId});
        db.close();
    }

    @Override
    public void onItemSelected(CameraAppEvent event, int item) {
        // The base class handles the selection first. ON_CAMERA_LIST's item is an index into the
        // cameras list filled by onScanList; the choice opens the connect dialog with the
        // session's SSID and then connects to that camera over Wi-Fi.
        super.onItemSelected(event, item);

        if (cameraService == null) {
            return;
        }

        switch (event) {
            case ON_CAMERA_LIST:
                connectDlgMode = ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT;
                NetworkStatus session = cameraService.getSession();
                String ssid = session != null ? session.getSsid() : "";
                showConnectDialog(2131230957, ssid);
                showWifiConnecting(cameras.get(item));
                break;

            default:
                break;
        }
    }

    @Override
    public void onPositive(CameraAppEvent event) {
        switch (event) {
            // The updating dialog's OK: when both the transfer and completion flags are set (at
            // send start and when the updating dialog opens), in the foreground the analytics
            // calls go out and both flags are cleared, while in the background only fwupdate_close
            // is stored. Then the delete-all-files question follows.
            case ON_BROWSE_FW_DL_UPDATING_DIALOG: {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                boolean isTransferViewed = prefs.getBoolean("fwupdate_trans_view", false);
                boolean isCompleteViewed = prefs.getBoolean("fwupdate_complete_view", false);

                if (isTransferViewed && isCompleteViewed) {
                    SharedPreferences.Editor editor = prefs.edit();

                    if (AppUtils.isForeground()) {
                        MobileCore.trackState("FW転送中", new HashMap<String, String>());
                        MobileCore.trackState("ファームアップ完了", new HashMap<String, String>());
                        MobileCore.trackAction("FwUpdateClose", new HashMap<String, String>());

                        editor.putBoolean("fwupdate_trans_view", false);
                        editor.putBoolean("fwupdate_complete_view", false);
                        editor.commit();
                    } else {
                        editor.putBoolean("fwupdate_close", true);
                        editor.commit();
                    }
                }

                DialogManager.showDialog(this, CameraAppEvent.ON_FW_UPDATE_FILE_ALL_DELETE, null);
                break;
            }

            // The download-success dialog's OK starts the transfer route with the target set at
            // create time or by the last update attempt.
            case ON_BROWSE_FW_DL_SUCCESS:
                MobileCore.trackAction("FwUpdateStart", new HashMap<String, String>());
                connectForUpdate(updateTarget);
                break;

            // Stops the connection service and hands over to the other camera app: launches it
            // when the package manager knows it, and opens its store page otherwise, including the
            // NameNotFoundException that getPackageInfo throws for a package that is not
            // installed.
            case ON_CAMERA_OLD_MODEL: {
                CameraService service = ConnectionManager.getService(
                        context,
                        false
                );

                if (service != null) {
                    service.stop();
                }

                PackageManager pm = getPackageManager();

                if (null != pm) {
                    try {
                        String packageInfo = "com.zennolor.avc.cng.imageapp";

                        if (null != pm.getPackageInfo(packageInfo, PackageManager.GET_META_DATA)) {
                            startActivity(pm.getLaunchIntentForPackage(packageInfo));
                        } else {
                            packageInfo = "market://details?id=" + "com.zennolor.avc.cng.imageapp";
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(packageInfo));
                            startActivity(intent);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        String packageInfo = "market://details?id=" + "com.zennolor.avc.cng.imageapp";
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(packageInfo));
                        startActivity(intent);
                    }
                }

                break;
            }

            // Deletes the zip whose path startFirmwareUpdate saved; an empty stored path names no
            // file, so the delete does nothing.
            case ON_FW_UPDATE_FILE_DELETE: {
                SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String zipPath = preference.getString("fw_zipfile_url", "");
                File zipfile = new File(zipPath);
                zipfile.delete();
                break;
            }

            // Deletes both the zip and the extracted file whose paths startFirmwareUpdate saved.
            case ON_FW_UPDATE_FILE_ALL_DELETE: {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                String zipPath = prefs.getString("fw_zipfile_url", "");
                String filePath = prefs.getString("fw_file_url", "");
                File zipfile2 = new File(zipPath);
                zipfile2.delete();
                File allfile = new File(filePath);
                allfile.delete();
                break;
            }

            // The download warning's OK: FwDownloadDialog downloads firmwareUrl to the zip path
            // derived from it, the same path isFirmwareCached finds through firmwareKey. On
            // success the success dialog opens, whose OK starts the transfer, and a download
            // record with a fresh index is stored.
            case ON_BROWSE_FW_DL_WARNING: {
                MobileCore.trackAction("FwDownload", new HashMap<String, String>());
                FwDownloadDialog dlg = new FwDownloadDialog(this, modelName, firmwareVersion, firmwareSize);
                String[] dlUrls = new String[2];
                final String chacheFile = AppContainer.getPathProvider().getZipPath(firmwareUrl, context);

                dlg.setListener(new FwDownloadDialog.ConfirmListener() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            showFwDlSuccess(InformationContentActivity.this);

                            if (getApplicationContext() != null) {
                                int notificationId = AppUtils.nextDownloadIndex(getApplicationContext());
                                AppUtils.addDownloadRecord(getApplicationContext(), notificationId, modelName, firmwareVersion, chacheFile, "");
                            }
                        }
                    }
                });

                dlUrls[0] = firmwareUrl;
                dlUrls[1] = chacheFile;
                dlg.show(dlUrls);
                break;
            }

            case ON_BROWSE_FW_DL_NOT_CONNECT_CAMERA:
            case ON_BROWSE_FW_DL_NOT_CONNECT_LENS:
            case ON_BROWSE_FW_DL_WIFI_CONNECT_DIALOG:
                dispatchActivityResultLaunch(new Intent(Settings.ACTION_WIFI_SETTINGS), 13);
                break;

            case ON_DISCONNECT_BATTERY_LOW_FINISH:
            case ON_DISCONNECT_FINISH:
                finish();
                break;

            case ON_INPUT_AP_PASSWORD:
            case ON_RE_INPUT_AP_PASSWORD: {
                // The password comes from the dialog's text field and is empty when there is none.
                // A cancel recorded in connectDlgMode is consumed here instead of connecting;
                // otherwise the access point chosen in onResult is joined by SSID with that
                // password and a timeout of 90.
                String password = "";
                Editable editable = DialogManager.getEditableText(this, event, 2131297556);

                if (editable != null) {
                    password = editable.toString();
                }

                openAppSettings();

                if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL)) {
                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                } else {
                    showWifiApConnectingBySsid(selectedAccessPoint.getSsid(), password, false, false, 90);
                }

                break;
            }

            case ON_OPEN_CAMERA_FAILED:
                if (btState == ConnectionState.Connecting) {
                    cancelSession();
                }

                break;
            case ON_BT_WIFI_CONNECT_ERROR:
                dispatchActivityResultLaunch(new Intent(Settings.ACTION_WIFI_SETTINGS), 13);
                break;

            case ON_BT_WIFI_CONNECT_ERROR_BT_TETHERING:
                Intent intent8 = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                dispatchActivityResultLaunch(intent8, 16);
                break;

            case ON_WIFI_CONNECT_CONFIRM:
                cameraService.resetState();
                break;

            case ON_WIFI_AP_DISCONNECT:
                dispatchActivityResultLaunch(new Intent(Settings.ACTION_WIFI_SETTINGS), 13);
                break;

            // One camera in the last scan list connects directly after btConnectedFlag is set;
            // more than one opens the camera list; an empty or missing list does nothing.
            case ON_UNSUPPORTED_DEVICE:
                if (cameras != null) {
                    int count = cameras.size();

                    if (count == 1) {
                        btConnectedFlag = true;
                        cameraService.setFlags(!btConnectedFlag, true);
                    } else if (count > 1) {
                        PairingDialogs.showCameraListDialog(this, this, cameras);
                    }
                }

                break;

            case ON_WIFI_ENABLE_ERROR:
                dispatchActivityResultLaunch(new Intent(Settings.ACTION_WIFI_SETTINGS), 13);
                break;

            case ON_BT_AP_LIST:
                cameraService.setFlags(true, true);
                break;

            case ON_BT_WIFI_CONNECT_CONFIRM: {
                // Needs a Bluetooth device, taken from the service when not yet known; with none,
                // nothing happens. skipResume is set before the Wi-Fi panel opens, and result 43
                // then cancels the service step.
                if (bluetoothDevice == null) {
                    bluetoothDevice = cameraService.getDevice();
                }

                if (bluetoothDevice != null) {
                    PairingDialogs.showBtWakeupDialog(this, getConnectedDeviceName());
                    skipResume = true;
                    dispatchActivityResultLaunch(new Intent(Settings.Panel.ACTION_WIFI), 43);
                }

                break;
            }

            case ON_BT_REMOTE_CONTROL_WIFI_CONFIRM:
                // Marks the service mirrored, then shows the remote wake-up dialog with the device
                // name once a device is known.
                cameraService.setMirrored(true);

                if (bluetoothDevice == null) {
                    DeviceService service2 = cameraService;

                    if (service2 != null) {
                        bluetoothDevice = service2.getDevice();
                    }
                }

                if (bluetoothDevice != null) {
                    showBtWakeupRemote(AppUtils.formatDeviceName(bluetoothDevice.getName()));
                }

                break;

            case ON_BT_CANNOT_REMOTE_WAKEUP:
                this.connectRequested = false;
                break;

            case ON_BT_GPS_DISABLE_CONFIRM:
                dispatchActivityResultLaunch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10);
                break;

            case ON_BT_AUTOSEND_PLEASE_OFF:
            case ON_BT_AUTOSEND_CONFIRM_CONNECT_ANOTHER_PHONE:
                // Both answers drop the Bluetooth link: priority none, mirroring off, keep-awake
                // on, then disconnect, and the local state becomes "Disconnected" with no sleep
                // mode.
                cameraService.setPriority(BtCommand.STATE_NONE[0]);
                cameraService.setMirrored(false);
                cameraService.setKeepAwake(true);
                cameraService.disconnect();
                connectedAddress = "Disconnected";
                sleepMode = "none";
                break;

            case ON_BT_AUTOSEND_COMMAND_ERROR:
                cameraService.disconnect();
                break;

            case ON_NO_CONNECT_ERROR:
            case ON_BROWSE_FW_DL_SERVER_ERROR:
            case ON_DISCONNECT_FINISH_WIFI:
                // These error dialogs close the screen only after a failed firmware-list fetch, as
                // marked by connectError.
                if (connectError) {
                    finish();
                }

                break;

            default:
                super.onPositive(event);
                break;
        }

    }

    @Override
    public void onAction(CameraAppEvent event) {
        // Dialog actions need the camera service; with none, the event is dropped, including
        // events the base class would handle.
        if (cameraService == null) {
            return;
        }

        switch (event) {
            case ON_CONNECTING_CAMERA:
                // The connecting dialog's action: in Wi-Fi search mode, when a Bluetooth search is
                // possible, that search opens instead. Otherwise the cancel is recorded as
                // WIFICANCEL for the Wi-Fi modes and BTCANCEL for the rest; later listener
                // callbacks that find one of these reset the mode to NONE instead of starting a
                // connection.
                cameraService.cancel();
                DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_CONNECTING_CAMERA);

                if (shouldShowBtSearch() && (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH)) {
                    startBtSearchDialog();
                } else {
                    if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_AP) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT)) {
                        connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFICANCEL;
                        connectDlgState = ConnectDlgState.CONNECT_DLG_ST_NONE;
                    } else {
                        connectDlgMode = ConnectDlgMode.CONNECT_DLG_BTCANCEL;
                        connectDlgState = ConnectDlgState.CONNECT_DLG_ST_NONE;
                    }

                    // A service still idle or busy gets ON_BT_AUTOSEND_PLEASE_OFF, whose OK
                    // disconnects Bluetooth.
                    if (cameraService.isIdle() || cameraService.isBusy()) {
                        DialogManager.showDialog(this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF, null);
                    }
                }

                break;

            case ON_CONNECT_CAMERA_BUSY:
                cameraService.cancel();
                break;

            case ON_BT_SEARCHING_CAMERA:
                // Closing the Bluetooth search clears the mode, so no cancel is left recorded.
                connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                DialogManager.dismissDialogOnUiThread(this, CameraAppEvent.ON_BT_SEARCHING_CAMERA);
                break;

            case ON_CONNECT_CANCEL:
                break;

            default:
                super.onAction(event);
                break;
        }
    }

    @Override
    public void onCameraEventBasic(CameraAppEvent event) {
        super.onCameraEventBasic(event);
    }

    @Override
    public void onNegative(CameraAppEvent event) {
        super.onNegative(event);
    }

    @Override
    public void onNeutral(CameraAppEvent event) {
        super.onNeutral(event);
    }

    private void showApList(ArrayList<ApListItem> aplist) {
        // Null or empty lists show nothing.
        if ((aplist != null) && (aplist.size() > 0)) {
            PairingDialogs.showBtApListDialog(this, this, aplist);
        }
    }

    /**
     * Checks that the firmware fields are filled and that the connected device is the firmware's
     * model, sets updateMode, then on a worker thread asks the camera to enter update mode and, if
     * it agrees, extracts and sends the file. Missing fields return silently; a device mismatch
     * returns after a dialog.
     */
    private void startFirmwareUpdate(CameraInfo info, String target) {
        if ((cameraModel == null) || cameraModel.equals("")) {
            return;
        }

        if ((firmwareUrl == null) || (firmwareUrl.equals(""))) {
            return;
        }

        if ((firmwareSize == null) || (firmwareSize.equals(""))) {
            return;
        }

        // Body match: the version rule in AppUtils decides, and a version it rejects shows the
        // not-connected-camera dialog. A lens match needs no version check here. With no match the
        // dialog depends on the target: a lens target with no lens attached gets the lens error,
        // with another lens the not-connected-lens dialog.
        if (cameraModel.equals(info.model.getModelName())) {
            if (AppUtils.isUpdatableVersion(info.model.getModelName(), info.getFirmwareVersion(), firmwareVersion)) {
                updateMode = "fw";
            } else {
                DialogManager.showDialog(((Activity) context), CameraAppEvent.ON_BROWSE_FW_DL_NOT_CONNECT_CAMERA, null);
                return;
            }
        } else if (cameraModel.equals(info.lens.getLensName())) {
            updateMode = "lens_fw";
        } else {
            if (target.equals(AppUtils.TARGET_CAMERA)) {
                DialogManager.showDialog(this, CameraAppEvent.ON_BROWSE_FW_DL_NOT_CONNECT_CAMERA, null);
                return;
            } else if (target.equals(AppUtils.TARGET_LENS)) {
                if (info.lens.getLensName() == null) {
                    DialogManager.showDialog(((Activity) context), CameraAppEvent.ON_FW_UPDATE_ERR_LENS_ERROR, null);
                } else {
                    DialogManager.showDialog(((Activity) context), CameraAppEvent.ON_BROWSE_FW_DL_NOT_CONNECT_LENS, null);
                }
            }

            return;
        }

        // Stored only after the checks pass, for the worker thread to read.
        cameraInfo = info;
        updateTarget = target;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The camera command runs on this worker thread, not the UI thread.
                String result = resolveFwUpdateMode();

                switch (result) {
                    case "err_critical":
                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_FW_UPDATE_ERR_CRITICAL, null);
                        break;

                    case "err_lens_error":
                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_FW_UPDATE_ERR_LENS_ERROR, null);
                        break;

                    case "err_fw_same":
                        if (updateTarget.equals(AppUtils.TARGET_CAMERA)) {
                            DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_FW_UPDATE_ERR_CAMERA_FW_SAME, null);
                        } else if (updateTarget.equals(AppUtils.TARGET_LENS)) {
                            DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_FW_UPDATE_ERR_LENS_FW_SAME, null);
                        }

                        break;

                    case "err_fw_old":
                        if (updateTarget.equals(AppUtils.TARGET_CAMERA)) {
                            DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_FW_UPDATE_ERR_CAMERA_FW_OLD, null);
                        } else if (updateTarget.equals(AppUtils.TARGET_LENS)) {
                            DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_FW_UPDATE_ERR_LENS_FW_OLD, null);
                        }

                        break;

                    case "err_battery":
                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_FW_UPDATE_ERR_BATTERY, null);
                        break;

                    case "err_reject":
                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_FW_UPDATE_ERR_REJECT, null);
                        break;

                    // Any value that is none of the listed error codes counts as acceptance. Only
                    // the zip's first entry is extracted and read whole; a missing entry or failed
                    // read shows the critical error.
                    default:
                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_WAIT_PROCESSING, null);
                        CameraRemote updateRemote = new CameraRemote(cameraInfo.address, cameraInfo.getUuid());
                        String targetZip = AppContainer.getPathProvider().getZipPath(firmwareUrl, context);

                        ZipHelper zipHelper = new ZipHelper(new ProgressListener() {
                            @Override
                            public void onProgress(int i) {

                            }
                        });
                        String targetFile = zipHelper.extractFirstEntry(targetZip, AppContainer.getPathProvider().getExtractDir(context));

                        byte[] buffer = targetFile != null ? readFile(new File(targetFile)) : null;
                        if (buffer == null) {
                            DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_WAIT_PROCESSING);
                            DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_FW_UPDATE_ERR_CRITICAL, null);
                            break;
                        }

                        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // Both paths are saved so the delete dialogs can later remove the zip and
                        // the extracted file.
                        p.edit().putString("fw_zipfile_url", targetZip).apply();
                        p.edit().putString("fw_file_url", targetFile).apply();
                        DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_WAIT_PROCESSING);
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(InformationContentActivity.this).edit();
                        // The transfer flag is committed before sending; the updating dialog's OK
                        // checks it together with fwupdate_complete_view.
                        editor.putBoolean("fwupdate_trans_view", true);
                        editor.commit();
                        startFirmwareSend(updateRemote, buffer);
                        // History is written once startFirmwareSend returns, whatever its outcome.
                        AppUtils.saveFwUpdateHistory(context, modelName, firmwareVersion, targetFile);
                        break;
                }
            }
        });
        thread.start();
    }

    /**
     * Dialog shown after a finished download; its OK starts the transfer. Its texts are model
     * name, version, size and a message.
     */
    private void showFwDlSuccess(final Activity activity) {
        final CameraAppEvent event = CameraAppEvent.ON_BROWSE_FW_DL_SUCCESS;
        DialogManager.showDialogOnUiThread(activity, event, null, new CommonDialog.DialogSetup() {
            @Override
            public void setUp() {
                DialogManager.callSetText(activity, event, 2131296685, modelName);
                DialogManager.callSetText(activity, event, 2131297510, firmwareVersion);
                DialogManager.callSetText(activity, event, 2131297317, firmwareSize);
                Context context = getApplicationContext();
                String message = context.getString(2131691015);
                DialogManager.callSetText(activity, event, 2131297106, message);
                MobileCore.trackState("カメラにFW転送開始", new HashMap<String, String>());
            }
        });
    }

    /**
     * Dialog shown after the licence is accepted; its OK starts the download.
     */
    private void showFwDlWarning(final Activity activity) {
        final CameraAppEvent event = CameraAppEvent.ON_BROWSE_FW_DL_WARNING;
        DialogManager.showDialogOnUiThread(activity, event, null, new CommonDialog.DialogSetup() {
            @Override
            public void setUp() {
                DialogManager.callSetText(activity, event, 2131296685, modelName);
                DialogManager.callSetText(activity, event, 2131297510, firmwareVersion);
                DialogManager.callSetText(activity, event, 2131297317, firmwareSize);
                Context context = getApplicationContext();
                String message = context.getString(2131691013);
                DialogManager.callSetText(activity, event, 2131297106, message);
                MobileCore.trackState("FWダウンロード", new HashMap<String, String>());
            }
        });
    }

    /**
     * Dialog shown when the transfer completes; opening it sets fwupdate_complete_view, the second
     * flag the OK handler needs before reporting.
     */
    private void showFwUpdating(final Activity activity) {
        final CameraAppEvent event = CameraAppEvent.ON_BROWSE_FW_DL_UPDATING_DIALOG;
        DialogManager.showDialogOnUiThread(activity, event, null, new CommonDialog.DialogSetup() {
            @Override
            public void setUp() {
                DialogManager.callSetText(activity, event, 2131296685, modelName);
                DialogManager.callSetText(activity, event, 2131297510, firmwareVersion);
                DialogManager.callSetText(activity, event, 2131297317, firmwareSize);
                String infoMessage = getApplicationContext().getString(2131691017);
                DialogManager.callSetText(activity, event, 2131297106, infoMessage);

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(InformationContentActivity.this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("fwupdate_complete_view", true);
                editor.commit();
            }
        });
    }

    /**
     * Shown when connectForUpdate finds no reachable camera; its OK opens the Wi-Fi settings under
     * request 13.
     */
    private void showFwWifiConnectDialog(final Activity activity) {
        final CameraAppEvent event = CameraAppEvent.ON_BROWSE_FW_DL_WIFI_CONNECT_DIALOG;
        DialogManager.showDialogOnUiThread(activity, event, null, new CommonDialog.DialogSetup() {
            @Override
            public void setUp() {
                DialogManager.callSetText(activity, event, 2131296685, modelName);
                DialogManager.callSetText(activity, event, 2131297510, firmwareVersion);
                DialogManager.callSetText(activity, event, 2131297317, firmwareSize);
                Context context = getApplicationContext();
                String infoMessage = context.getString(2131691016);
                DialogManager.callSetText(activity, event, 2131297106, infoMessage);
            }
        });
    }

    public void onClickBackButton(View tartget) {
        // Finishing also releases the shared view model.
        finish();
    }

    /**
     * Sends the camera or lens update-mode command with the target version and returns the
     * camera's answer string, or "err_critical" when updateMode is null or no response came back.
     */
    private String resolveFwUpdateMode() {
        CameraRemote remote = new CameraRemote(cameraInfo.address, cameraInfo.getUuid());
        CameraResponse response = null;

        if (updateMode != null) {
            // "Ver.1.2" -> major 1, minor "20"
            String version[] = firmwareVersion.replace("Ver.", "").split("\\.");
            // A version that does not split into exactly two parts is sent as major 1, minor "0":
            // "Ver.1.2.3" gives "V1.0".
            String version3 = "0";
            int version1 = 1;

            if (version.length == 2) {
                version1 = Integer.parseInt(version[0]);
                version3 = version[1];

                if (version3.length() == 1) {
                    version3 = version3 + "0";
                }
            }

            if (updateMode.equals("fw")) {
                response = remote.camCtrl("fw_update_mode", "V" + Integer.toString(version1) + "." + version3, null);
            } else if (updateMode.equals("lens_fw")) {
                // The lens form pads the major number to three digits: "Ver.1.2" becomes "V001.20"
                // here and "V1.20" for a camera body.
                response = remote.camCtrl("lens_fw_update_mode", "V" + String.format("%03d", version1) + "." + version3, null);
            }
        }

        if (response != null) {
            return response.getValue();
        }

        return "err_critical";
    }

    /**
     * Uses the current camera if one is known. Otherwise it judges from the service and
     * connectedAddress whether a camera is reachable: if not, it shows the Wi-Fi connect dialog;
     * if so, it stops the ConnectionManager service, sets the Bluetooth priority and cancels the
     * service step. CameraConnectionListener.onEnabled can then start the update, since on success
     * it calls startFirmwareUpdate with the current camera.
     */
    private void connectForUpdate(String target) {
        CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
        if (info != null) {
            startFirmwareUpdate(info, target);
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (AppUtils.isBluetoothEnabled(getApplicationContext()) && (bluetoothAdapter != null)) {
                // searchDone is raised when Bluetooth is on and an adapter exists; the wake-up and
                // normal branches of onDeviceBonded require it.
                searchDone = true;
            }

            if (cameraService != null && (cameraService.isIdle() || cameraService.isBusy())) {
                connectedAddress = "Connected";
            } else if (cameraService != null && isCameraConnected()) {
                connectedAddress = "Connected";
            }

            boolean connected = cameraService != null ? isCameraConnected() : false;
            // connectedAddress keeps whatever earlier callbacks left in it, so a prior "Connected"
            // also counts as reachable.
            if (!connectedAddress.equals("Connected") && !connected) {
                showFwWifiConnectDialog(this);
            } else {
                CameraService service = ConnectionManager.getService(getApplicationContext(), false);
                if (service != null) {
                    service.stop();
                }

                if (cameraService != null) {
                    // The two fast sleep modes get the fast priority; every other mode, including
                    // "none", gets the normal one.
                    if (!sleepMode.equalsIgnoreCase("sleep_pow_on_fast") && !sleepMode.equalsIgnoreCase("sleep_pow_off_fast")) {
                        cameraService.setPriority(BtCommand.STATE_NORMAL[0]);
                    } else {
                        cameraService.setPriority(BtCommand.STATE_FAST[0]);
                    }
                }

                DeviceService deviceService = cameraService;
                if (deviceService != null) {
                    deviceService.cancel();
                    cameraService.isPlaying();
                }
            }
        }
    }

    /**
     * Bluetooth-side callbacks. Most check cameraService first and return when it is null; they
     * update the base class's link state and open dialogs, and several post to handler for UI
     * work.
     */
    private class BtConnectionListener implements DeviceService.EventListener {
        @Override
        public void onStarted() {
        }

        @Override
        public void onStopped() {
            if (cameraService == null) {
                return;
            }

            // A recorded BTCANCEL is consumed and ends the callback; a WIFICANCEL is consumed but
            // processing goes on.
            if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL)) {
                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                    return;
                }

                connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
            }

            // Wake-up modes show the Bluetooth connecting dialog, which needs bluetoothDevice to
            // be known.
            if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC)) {
                showBtConnecting(AppUtils.formatDeviceName(bluetoothDevice.getName()));
            }

            connectedAddress = "Connected";

            // An inactive service gets openAppSettings and a cancel.
            if (!cameraService.isActive()) {
                openAppSettings();
                cameraService.cancel();
            }
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onPaused() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openAppSettings();
                }
            });
        }

        @Override
        public void onResumed() {
            // Restarts the Bluetooth camera service if ConnectionManager returns one (the cast
            // assumes that type), then on the main thread sets btState to NotConnected either way,
            // with connectedAddress taken from isCameraConnected.
            BluetoothCameraService btCameraService = (BluetoothCameraService) ConnectionManager.getService(getApplicationContext(), false);

            if (btCameraService != null) {
                btCameraService.start();
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraService != null && isCameraConnected()) {
                        connectedAddress = "Connected";
                        btState = ConnectionState.NotConnected;
                    } else {
                        connectedAddress = "Disconnected";
                        btState = ConnectionState.NotConnected;
                    }
                }
            });
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onOpened() {
            if (cameraService == null) {
                return;
            }

            // A connected camera sets the state to Connected and takes the device from the service
            // when none is known.
            if (isCameraConnected()) {
                connectedAddress = "Connected";
                btState = ConnectionState.Connected;

                if (bluetoothDevice == null) {
                    bluetoothDevice = cameraService.getDevice();
                }
            }
        }

        @Override
        public void onError(int reason) {
            if (cameraService == null) {
                return;
            }

            // Resets the link state and keeps reason in connectedChannel; the posted work reads
            // whatever connectedChannel holds when it runs. Reason 19 with a Bluetooth connecting
            // dialog up replaces it with ON_BT_DISCONNECTED and stops; reason 19 with the service
            // enabled or active clears the search flags and shows ON_CAMERA_SETTING_NET_ERROR.
            connectedAddress = "Disconnected";
            sleepMode = "none";

            // Priority drops to none only when the service is neither active nor enabled.
            if (!cameraService.isActive() && !cameraService.isEnabled()) {
                cameraService.setPriority(BtCommand.STATE_NONE[0]);
            }

            connectedChannel = reason;

            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_DMS_RECEIVING)) {
                            DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_DMS_RECEIVING);
                        }

                        if (connectedChannel == 19) {
                            if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA) &&
                                    ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) ||
                                            (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT))) {
                                DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA);
                                DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_BT_DISCONNECTED, null);
                                connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                                AppContainer.getCameraState().getCurrentCamera();
                                return;
                            }
                        }

                        if ((cameraService.isEnabled() || cameraService.isActive()) && connectedChannel == 19) {
                            wifiSearching = false;
                            btWakeupFlag = false;
                            openAppSettings();
                            DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_CAMERA_SETTING_NET_ERROR, null);
                        }

                        AppContainer.getCameraState().getCurrentCamera();
                    }
                });
            }
        }

        @Override
        public void onMessage(String name, int value, String extra) {
        }

        @Override
        public void onIdle() {
            connectedAddress = "Connecting";

            // A recorded BTCANCEL suppresses the wake-up wait dialog.
            if (connectDlgMode != ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC)) {
                    showBtConnectingWait(AppUtils.formatDeviceName(bluetoothDevice.getName()));
                }
            }
        }

        @Override
        public void onDataBundle(Bundle values, String sUUID) {
            // Characteristic values arrive with the bytes under "VALUE" and are told apart by UUID
            // string; an empty or missing value is ignored, and only the first byte is read.
            final byte[] data = values.getByteArray("VALUE");

            if (cameraService == null) {
                return;
            }

            if (sUUID.equals("18345be1-3217-11e6-b56c-0002a5d5c51b")) {
                if ((data != null) && (data.length > 0)) {
                    // A non-zero first byte is read as recording. Only a service that is not
                    // active, idle or busy, with a live view model, reacts: recording starts a
                    // Wi-Fi connection by SSID when a device name is known, no cancel is recorded
                    // and auto-connect is on; not recording updates the connecting dialog with
                    // connectTimeout.
                    boolean recording = data[0] != 0;

                    if (!cameraService.isActive() && !cameraService.isIdle() && !cameraService.isBusy() && mainSettings != null) {
                        if (recording) {
                            String name = "";
                            String ssid = "";

                            if (bluetoothDevice != null) {
                                name = getConnectedDeviceName();
                                ssid = getWifiSsid();
                            }

                            if ((name != null) && !name.equalsIgnoreCase("")) {
                                if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL)) {
                                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                                    return;
                                }

                                if (!checkWifiAutoConnect()) {
                                    return;
                                }

                                showWifiApConnectingBySsid(name, ssid, false, true, 90);
                            }
                        } else {
                            showCameraConnecting(2, connectTimeout);
                        }
                    }
                }
            } else if (sUUID.equals("e182ec43-3213-11e6-ab07-0002a5d5c51b")) {
                if ((data != null) && (data.length > 0)) {
                    byte status = data[0];

                    // Status 1 is ignored; 2 marks the link connected if the camera is and calls
                    // openAppSettings unless the auto-send or storage-permission dialog is up;
                    // other values clear priority and mirroring.
                    if (status != 1) {
                        if (status == 2) {
                            if (isCameraConnected()) {
                                connectedAddress = "Connected";
                            }

                            if (!DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF)
                                    && !DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q)) {
                                openAppSettings();
                            }
                        } else {
                            cameraService.setPriority(BtCommand.STATE_NONE[0]);
                            cameraService.setMirrored(false);

                            if (isCameraConnected()) {
                                connectedAddress = "Connected";
                            }
                        }
                    }
                }
            } else if (sUUID.equals("e182ec41-3213-11e6-ab07-0002a5d5c51b") && (data != null) && (data.length > 0) && (data[0] == 1)) {
                // A first byte of 1 here clears priority and mirroring and sets connectRequested,
                // which makes the next onCharacteristic call for the e182ec40 service return once
                // without starting Wi-Fi.
                cameraService.setPriority(BtCommand.STATE_NONE[0]);
                cameraService.setMirrored(false);
                wifiSearching = false;
                connectRequested = true;
            }
        }

        @Override
        public void onConnecting() {
            // Closes the Bluetooth wake-up connecting dialog on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_WAKEUP_CONNECTING)) {
                        DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_BT_WAKEUP_CONNECTING);
                    }
                }
            });
        }

        @Override
        public void onNameChanged(String name) {
        }

        @Override
        public void onMutedChanged(boolean muted) {
            // While muted in a sleep mode, connectedRssi counts consecutive reports; a muted
            // report outside a sleep mode resets it, and the callback returns either way.
            if (muted) {
                if (isSleepMode(sleepMode)) {
                    // give up on a sleeping camera after 15 consecutive reports
                    connectedRssi++;

                    if (connectedRssi == 15) {
                        connectedRssi = 0;
                        connectedAddress = "Disconnected";
                        btState = ConnectionState.NotConnected;
                        sleepMode = "none";
                    }
                } else {
                    connectedRssi = 0;
                }

                return;
            }

            // Not muted: a Bluetooth connecting dialog is replaced by the wake-up timeout for
            // BT_WAKEUP, or by the network error for the remote wake-up and plain connect modes,
            // and the mode returns to NONE.
            if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) ||
                        (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT)) {
                    DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA);

                    if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP) {
                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_BT_WAKEUP_TIMEOUT, null);
                    } else {
                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_CAMERA_SETTING_NET_ERROR, null);
                    }

                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                    AppContainer.getCameraState().getCurrentCamera();
                }
            }
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            // Disabled shows ON_BT_GPS_DISABLE_CONFIRM, whose OK opens the location settings under
            // request 10.
            if (!enabled) {
                DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_BT_GPS_DISABLE_CONFIRM, null);
            }
        }

        @Override
        public void onServiceFound(UUID serviceUuid, int result, Bundle extras) {
        }

        @Override
        public void onDeviceBonded(BluetoothDevice device, String ssid, String address, String mode) {
            // Handles a bonded camera by mode, which must not be null: "wakeup", a sleep mode, or
            // "normal". Each branch records the device, the address (in connectedSsid) and the
            // mode only when the address equals the stored CurrentConnectedAddress.
            if (ssid != null && cameraService != null) {
                boolean isWakeup = mode.equalsIgnoreCase("wakeup");
                boolean connectStarted = false;

                if (isWakeup) {
                    SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                    // Wake-up needs a finished search and Bluetooth on. A matching device whose
                    // service is enabled, active or recording becomes the connected one unless
                    // connectedAddress is "Connecting" with the service neither active nor
                    // recording; an active, non-recording match also starts Wi-Fi by SSID with a
                    // timeout of 180, unless a cancel is recorded or auto-connect is off.
                    if (searchDone && AppUtils.isBluetoothEnabled(getApplicationContext())) {
                        String addr = preference.getString("CurrentConnectedAddress", "");

                        if (!addr.equalsIgnoreCase("") && addr.equalsIgnoreCase(address)
                                && (cameraService.isEnabled() || cameraService.isActive() || cameraService.isRecording())) {
                            connectedRssi = 0;
                            connectedSsid = address;
                            sleepMode = mode;
                            bluetoothDevice = device;

                            if (!connectedAddress.equalsIgnoreCase("Connecting") || cameraService.isActive() || cameraService.isRecording()) {
                                updateConnectedDevice(device, address, false);
                                connectStarted = true;
                            }
                        }

                        if (!addr.equalsIgnoreCase("") && addr.equalsIgnoreCase(address)
                                && cameraService.isActive() && !cameraService.isRecording()) {
                            String wifiSsid = getWifiSsid();
                            wifiSearching = true;

                            // A recorded cancel is cleared only if this callback did not already
                            // start a connection; either way the Wi-Fi step is skipped.
                            if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL)) {
                                if (!connectStarted) {
                                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                                }

                                return;
                            }

                            if (!checkWifiAutoConnect()) {
                                return;
                            }

                            showWifiApConnectingBySsid(getCurrentSsid(), wifiSsid, false, true, 180);
                        }
                    }
                } else if (isSleepMode(mode)) {
                    // Sleep modes clear background_sauto_send_start and stop when a current camera
                    // is already known; a matching device gets keep-awake turned off.
                    SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putBoolean("background_sauto_send_start", false);
                    editor.commit();

                    if (AppContainer.getCameraState().getCurrentCamera() != null) {
                        return;
                    }

                    String addr = preference.getString("CurrentConnectedAddress", "");

                    if (!addr.equalsIgnoreCase("") && addr.equalsIgnoreCase(address)) {
                        connectedRssi = 0;
                        connectedSsid = address;
                        sleepMode = mode;
                        bluetoothDevice = device;

                        if (cameraService != null) {
                            cameraService.setKeepAwake(false);
                        }
                    }
                } else if (mode.equalsIgnoreCase("normal")) {
                    SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    boolean bluetoothAllowed = preference.getBoolean("Bluetooth", false);

                    // A visible service ends normal-mode handling, and so does an AP list dialog
                    // already open; the rest needs a finished search, the "Bluetooth" preference
                    // and Bluetooth on.
                    if (cameraService.isVisible()) {
                        return;
                    }

                    if (searchDone && bluetoothAllowed && AppUtils.isBluetoothEnabled(getApplicationContext())) {
                        if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_AP_LIST)) {
                            return;
                        }

                        String addr = preference.getString("CurrentConnectedAddress", "");
                        ArrayList<ApListItem> aplist = cameraService.buildApList(null);

                        // With a scan list, the device is recorded when its address matches and a
                        // listed camera has the bonded SSID. Without one, the AP list is offered
                        // only while "Disconnected", with no wake-up in progress and the service
                        // not attached.
                        if (cameras != null) {
                            for (int i = 0; i < cameras.size(); i++) {
                                if (cameras.get(i).accessPoint.getSsid().equalsIgnoreCase(ssid)
                                        && !addr.equalsIgnoreCase("") && addr.equalsIgnoreCase(address)) {
                                    connectedRssi = 0;
                                    connectedSsid = address;
                                    sleepMode = mode;
                                    bluetoothDevice = device;
                                }
                            }
                        } else {
                            if (!addr.equalsIgnoreCase("") && addr.equalsIgnoreCase(address)) {
                                connectedRssi = 0;
                                connectedSsid = address;
                                sleepMode = mode;
                                bluetoothDevice = device;
                            }

                            if (aplist.size() > 0) {
                                if (!connectedAddress.equalsIgnoreCase("Disconnected")) {
                                    return;
                                }

                                if (!btWakeupFlag && !DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_AP_LIST) &&
                                        !cameraService.isAttached()) {
                                    showApList(aplist);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onServiceChanged(UUID serviceUuid, int result, Bundle extras) {
            if (cameraService == null) {
                return;
            }

            if (serviceUuid.equals(UUID.fromString("e1392720-3215-11e6-a035-0002a5d5c51b"))) {
                cameraService.isConnected();
            }
        }

        @Override
        public void onFinished() {
            // A Bluetooth connecting dialog turns into ON_BT_WAKEUP_CONNECT_ERROR and the mode
            // resets; otherwise the link is marked disconnected.
            if (cameraService == null) {
                return;
            }

            if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA) &&
                    ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) ||
                            (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT))) {
                DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA);
                DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_BT_WAKEUP_CONNECT_ERROR, null);
                connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                return;
            }

            connectedAddress = "Disconnected";
        }

        @Override
        public void onCancelled() {
            // In wake-up modes the Bluetooth connecting dialog is shown again on the main thread.
            if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showBtConnecting(AppUtils.formatDeviceName(bluetoothDevice.getName()));
                    }
                });
            }
        }

        @Override
        public void onCharacteristic(UUID serviceUuid, int status) {
            // Reacts to three services: one marks the link connected and records support, one
            // checks storage permission, and one starts Wi-Fi.
            if (cameraService == null) {
                return;
            }

            if (serviceUuid.equals(UUID.fromString("cd7a71a0-3213-11e6-8f56-0002a5d5c51b"))) {
                connectedAddress = "Connected";
                // authenticate runs on its own thread; its answer is stored as 1 or 0 under
                // connectedSsid, which onDeviceBonded fills with the device address.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int supported = cameraService.authenticate("054ac620-3214-11e6-0001-0002a5d5c51b",
                                "054ac621-3214-11e6-0001-0002a5d5c51b") ? 1 : 0;
                        AppUtils.saveCameraSettingSupport(getApplicationContext(), connectedSsid, supported);
                    }
                }).start();

                if (sleepMode.equalsIgnoreCase("wakeup")) {
                    notifyCameraMode();
                }
            } else if (serviceUuid.equals(UUID.fromString("0d6f1880-3217-11e6-a4cb-0002a5d5c51b"))) {
                // When the service is inactive or idle: a denied storage permission disconnects
                // with a timeout of 5000 and shows the permission dialog; otherwise an active
                // service is flushed.
                if (!cameraService.isActive() || cameraService.isIdle()) {
                    if (AppUtils.isStoragePermissionDenied(getApplicationContext())) {
                        if (AppUtils.disconnectWithTimeout(cameraService, handler, 5000L)) {
                            connectedAddress = "Disconnected";
                        }

                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);
                    } else if (cameraService.isActive()) {
                        cameraService.flush();
                    }
                }
            } else if (serviceUuid.equals(UUID.fromString("e182ec40-3213-11e6-ab07-0002a5d5c51b"))) {
                // A request flagged by the data-bundle callback is consumed here and nothing else
                // happens.
                if (connectRequested) {
                    connectRequested = false;
                    return;
                }

                // First connection (Wi-Fi not yet connected, and the service inactive or
                // searching) clears the search flag and connects by SSID when the service is valid
                // and inactive, unless a recorded cancel is consumed instead. The other branch
                // does the same from a connected state, where only BTCANCEL stops it, and then
                // clears wifiConnected.
                if (!wifiConnected && (!cameraService.isActive() || wifiSearching)) {
                    wifiSearching = false;

                    if (cameraService.isValid() && !cameraService.isActive() && mainSettings != null) {
                        String name = getConnectedDeviceName();
                        String ssid = bluetoothDevice != null ? getWifiSsid() : "";

                        if (name != null && !name.equalsIgnoreCase("")) {
                            if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL)) {
                                connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                                return;
                            }

                            if (!checkWifiAutoConnect()) {
                                return;
                            }

                            showWifiApConnectingBySsid(name, ssid, false, true, 90);
                        }
                    }
                } else {
                    if (mainSettings != null) {
                        String name = getConnectedDeviceName();
                        String ssid = bluetoothDevice != null ? getWifiSsid() : "";

                        if (name != null && !name.equalsIgnoreCase("")) {
                            if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL) || (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL)) {
                                if (connectDlgMode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                                    connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                                    return;
                                }

                                connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                            }

                            if (checkWifiAutoConnect()) {
                                showWifiApConnectingBySsid(name, ssid, false, true, 90);
                            }
                        }
                    }

                    wifiConnected = false;
                }
            }
        }

        @Override
        public void onPacket(int channel, byte[] data) {
        }

        @Override
        public void onStatus(int state) {
        }
    }

    /**
     * Wi-Fi and camera-connection callbacks; many return early when certain dialogs are showing.
     */
    private class CameraConnectionListener implements ConnectListener {
        @Override
        public void onStep(int state, boolean failed) {
            // openAppSettings runs unless btConnectedFlag is set or one of the two Wi-Fi connect
            // confirm dialogs is up.
            if (!btConnectedFlag
                    && !DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM)
                    && !DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_TRANSFER_WIFI_CONNECT_CONFIRM)) {
                openAppSettings();
            }

            if (failed) {
                btWakeupFlag = false;
                isSleepMode(sleepMode);
                return;
            }

            // Past the failure check, only states 2 and 3 act. State 3 shows the Wi-Fi confirm
            // when btConnectedFlag is set, otherwise the Wi-Fi search plus the connection helper
            // when DlnaWrapper reports a non-zero status, otherwise the Bluetooth Wi-Fi confirm.
            if (state != 2) {
                if (state == 3) {
                    if (btConnectedFlag) {
                        PairingDialogs.showWifiConnectConfirm(InformationContentActivity.this);
                    } else if (new DlnaWrapper().getStatus() != 0) {
                        if (cameraService != null) {
                            NetworkStatus session = cameraService.getSession();
                            String ssid = session != null ? session.getSsid() : "";
                            showWifiSearch(ssid, false);
                        }

                        ConnectionManager.getHelper(getApplicationContext(), true).start();
                    } else {
                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_BT_WIFI_CONNECT_CONFIRM, null);
                    }
                }
            } else if (cameraService != null && (cameraService.isEnabled() || cameraService.isActive())) {
                // State 2 with the service enabled or active: a sleep mode shows the remote
                // wake-up dialog while recording and the plain wake-up dialog otherwise; normal
                // mode or a connected link shows Bluetooth connecting and notifies the camera
                // mode, unless a cancel is recorded, which is consumed.
                if (isSleepMode(sleepMode)) {
                    if (bluetoothDevice == null && cameraService != null) {
                        bluetoothDevice = cameraService.getDevice();
                    }

                    if (bluetoothDevice != null) {
                        if (cameraService.isRecording()) {
                            showBtWakeupRemote(AppUtils.formatDeviceName(bluetoothDevice.getName()));
                            updateConnectedDevice(bluetoothDevice, connectedSsid, false);
                        } else {
                            showBtWakeup(AppUtils.formatDeviceName(bluetoothDevice.getName()));
                            updateConnectedDevice(bluetoothDevice, connectedSsid, false);
                        }
                    }
                } else if (sleepMode.equalsIgnoreCase("normal") || connectedAddress.equals("Connected")) {
                    if (bluetoothDevice == null && cameraService != null) {
                        bluetoothDevice = cameraService.getDevice();
                    }

                    if (bluetoothDevice != null) {
                        if ((connectDlgMode != ConnectDlgMode.CONNECT_DLG_WIFICANCEL) && (connectDlgMode != ConnectDlgMode.CONNECT_DLG_BTCANCEL)) {
                            showBtConnecting(AppUtils.formatDeviceName(bluetoothDevice.getName()));
                            notifyCameraMode();
                        } else {
                            connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                        }
                    }
                }
            }
        }

        @Override
        public void onResult(WifiAccessPoint ap, int state, boolean result, boolean isBt) {
            // Ignored while the Bluetooth search, one of four error dialogs or the auto-send
            // confirm is up; a connected, idle or busy, available camera just closes the wake-up
            // dialog.
            if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_SEARCHING_CAMERA)) {
                return;
            }

            if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_WIFI_AP_DISCONNECT) ||
                    DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_NO_CAMERA_FOUND) ||
                    DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_WIFI_AP_CHANGED) ||
                    DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_ERROR_CGI_ON_CONNECT)) {
                return;
            }

            if (cameraService != null) {
                if (isCameraConnected() &&
                        (cameraService.isIdle() || cameraService.isBusy()) && cameraService.isAvailable()) {
                    DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_BT_WAKEUP_CONNECTING);
                    return;
                }

                if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_AUTOSEND_RECEIVE_WIFI_CONNECT_CONFIRM)) {
                    return;
                }
            }

            // Success: a settings refresh unless two dialogs are up, sleep-mode bookkeeping when
            // no camera is connected, and the Bluetooth helper stops for Bluetooth results.
            if (result) {
                if (!DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_CANNOT_REMOTE_WAKEUP) &&
                        !DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF)) {
                    openAppSettings();
                }

                if (cameraService != null && !isCameraConnected()) {
                    isSleepMode(sleepMode);
                }

                if (isBt) {
                    ConnectionManager.getHelper(
                            getApplicationContext(),
                            false
                    ).stop();
                }

                return;
            }

            // State 3 with no access point opens the Bluetooth search or the Wi-Fi search dialog;
            // with one, it is kept as selectedAccessPoint, which the password dialogs use later,
            // and joined.
            if (state == 3) {
                if (ap == null) {
                    if (shouldShowBtSearch() && showProgress) {
                        startBtSearchDialog();
                    } else {
                        connectDlgMode = ConnectDlgMode.CONNECT_DLG_WIFI_SEACH;
                        showConnectDialog(2131230958, null);

                        if (cameraService != null) {
                            cameraService.setTimeout(-1);
                        }
                    }

                    return;
                }

                selectedAccessPoint = ap;
                connectWifiAp(ap, isBt);
                showProgress = false;
                return;
            }

            // State 8 starts the Wi-Fi search for ap's SSID, so ap has to be non-null there.
            if (state == 8) {
                if (cameraService != null) {
                    wifiEnabled = true;
                    showWifiSearch(ap.getSsid(), isBt);
                }

                showProgress = false;
                return;
            }

            // State 6 asks for the access point's password again.
            if (state == 6) {
                PairingDialogs.showSsidEditDialog(
                        InformationContentActivity.this,
                        CameraAppEvent.ON_RE_INPUT_AP_PASSWORD,
                        InformationContentActivity.this,
                        selectedAccessPoint
                );
            } else if (state == 9) {
                // State 9 while recording: a Wi-Fi connecting dialog becomes ON_WIFI_AP_DISCONNECT
                // and the session is cancelled, and without that dialog the Bluetooth search may
                // start. Not recording starts a new Wi-Fi search.
                if ((cameraService != null) && cameraService.isRecording()) {
                    if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                        if ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_AP) ||
                                (connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH) ||
                                (connectDlgMode == ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT)) {
                            DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
                            cancelSession();
                        }
                    } else if (shouldShowBtSearch() && showProgress) {
                        startBtSearchDialog();
                    }

                    showProgress = false;
                    return;
                }

                showProgress = false;
                showWifiSearchStart();
                return;
            } else if (state == 4 && !DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                if (shouldShowBtSearch() && showProgress) {
                    startBtSearchDialog();
                    showProgress = false;
                }
            } else {
                // Any other state is a failure: Bluetooth results set wifiConnected from the
                // service and show a typed connect error when it is inactive; with a connecting
                // dialog up, modes other than WIFI_SEACH and CAMERA_CONNECT get a typed connect
                // error and those two get ON_WIFI_AP_DISCONNECT.
                if (cameraService != null && isCameraConnected()) {
                    connectedAddress = "Connected";
                }

                if (isBt) {
                    if (cameraService.isActive()) {
                        wifiConnected = true;
                    } else {
                        showConnectErrorDialog(AppUtils.getConnectErrorType(getApplicationContext()));
                        wifiConnected = false;
                    }
                } else if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                    if ((connectDlgMode != ConnectDlgMode.CONNECT_DLG_WIFI_SEACH) &&
                            (connectDlgMode != ConnectDlgMode.CONNECT_DLG_CAMERA_CONNECT)) {
                        showConnectErrorDialog(AppUtils.getConnectErrorType(getApplicationContext()));
                    } else {
                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
                    }
                } else if (shouldShowBtSearch() && showProgress) {
                    startBtSearchDialog();
                }
            }

            // The progress flag is cleared after these outcomes, and Bluetooth results stop the
            // connection helper.
            showProgress = false;

            if (isBt) {
                ConnectionManager
                        .getHelper(getApplicationContext(), false)
                        .stop();
            }
        }

        @Override
        public void onScanList(List<CameraInfo> list, boolean result, boolean isBt, int state) {
            // Receives the camera scan: stops an active service that is already connected, returns
            // on a null list, and returns on an empty list while an error dialog is up.
            btWakeupFlag = false;

            if ((cameraService != null) && cameraService.isActive() && isCameraConnected()) {
                cameraService.stop();
            }

            if (list == null) {
                return;
            }

            if ((list.size() == 0) &&
                    (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_WIFI_AP_DISCONNECT) ||
                            DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_NO_CAMERA_FOUND) ||
                            DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_ERROR_CGI_ON_CONNECT) ||
                            DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_WIFI_AP_CHANGED))) {
                return;
            }

            // Entered for any state other than 15; with state 15 only when the service is neither
            // idle nor busy and the mode is WIFI_SEACH. Everything else shows
            // ON_WIFI_AP_DISCONNECT: state 15 in WIFI_SEACH with an idle service lands there.
            if (((!cameraService.isIdle() && !cameraService.isBusy()) || (state != 15)) &&
                    ((connectDlgMode == ConnectDlgMode.CONNECT_DLG_WIFI_SEACH) || (state != 15))) {
                // A Bluetooth scan with no cameras ends in a typed connect error; otherwise the
                // connection helper stops.
                if (isBt) {
                    if (list.size() == 0) {
                        showConnectErrorDialog(AppUtils.getConnectErrorType(getApplicationContext()));
                        return;
                    }

                    String model = Build.MODEL;

                    if ((model != null) &&
                            (model.equals("SO-01F") || model.equals("SO-01J"))) {
                        Timer disconnectTimer = new Timer(true);
                        TimerTask disconnectTask = new TimerTask() {
                            @Override
                            public void run() {
                                this.cancel();
                            }
                        };
                        disconnectTimer.schedule(disconnectTask, 15000L);
                    }

                    ConnectionManager.getHelper(
                            getApplicationContext(),
                            false
                    ).stop();
                }

                if ((cameraService != null) && isCameraConnected() &&
                        (cameraService.isIdle() || cameraService.isBusy()) && cameraService.isAvailable()) {
                    DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_BT_WAKEUP_CONNECTING);
                    return;
                }

                // A successful result ends here, updating the link state from isCameraConnected;
                // the camera list is used only by the other outcome.
                if (result) {
                    if (!DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_CANNOT_REMOTE_WAKEUP) &&
                            !DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_SEARCHING_CAMERA)) {
                        openAppSettings();
                    }

                    if (cameraService != null) {
                        if (isCameraConnected()) {
                            connectedAddress = "Connected";
                            bluetoothDevice = cameraService.getDevice();
                        } else {
                            connectedAddress = "Disconnected";
                            btState = ConnectionState.NotConnected;
                            isSleepMode(sleepMode);
                        }
                    }

                    return;
                }

                // Kept for onItemSelected and ON_UNSUPPORTED_DEVICE: one camera connects directly,
                // several open the list, and none turns a connecting dialog into
                // ON_NO_CAMERA_FOUND.
                cameras = list;

                if (cameras != null) {
                    int count = cameras.size();

                    if (count == 1) {
                        if (cameraService != null) {
                            showWifiConnecting(cameras.get(0));
                            return;
                        }
                    } else if (count > 1) {
                        PairingDialogs.showCameraListDialog(InformationContentActivity.this, InformationContentActivity.this, cameras);
                        return;
                    } else {
                        if (DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                            DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA);
                            connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                            DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_NO_CAMERA_FOUND, null);
                        }
                    }
                }

                return;
            }

            DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_WIFI_AP_DISCONNECT, null);
        }

        @Override
        public void onWifiState(boolean connected, int result, boolean isBt) {
            // Settings refresh unless a connecting or search dialog is up, and Bluetooth reports
            // stop there. An idle or busy service with a view model reconnects by the current
            // SSID, or consumes a recorded cancel; otherwise a connected Wi-Fi sets the service
            // mode and a failed one shows ON_WIFI_ENABLE_ERROR.
            if (!DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_WAKEUP_CONNECTING) &&
                    !DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA) &&
                    !DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_SEARCHING_CAMERA)) {
                openAppSettings();
            }

            if (isBt) {
                return;
            }

            if ((cameraService != null) &&
                    (cameraService.isIdle() || cameraService.isBusy()) &&
                    mainSettings != null) {
                // pendingSsid is also what onConnectInfo compares with the session SSID to choose
                // its error dialog.
                pendingSsid = getCurrentSsid();

                if ((pendingSsid != null) && !pendingSsid.equalsIgnoreCase("")) {
                    if ((connectDlgMode != ConnectDlgMode.CONNECT_DLG_WIFICANCEL) &&
                            (connectDlgMode != ConnectDlgMode.CONNECT_DLG_BTCANCEL)) {
                        showWifiApConnectingBySsid(pendingSsid, getWifiSsid(),
                                false, false, 90);
                    } else {
                        connectDlgMode = ConnectDlgMode.CONNECT_DLG_NONE;
                    }
                }

                return;
            }

            if (connected) {
                if (cameraService != null) {
                    cameraService.setMode(10000);
                }
            } else {
                DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_WIFI_ENABLE_ERROR, null);
            }
        }

        @Override
        public void onConnectInfo(boolean result, final CameraInfo info, boolean isBt, int status) {
            // Final connection report. Bluetooth reports do only sleep-mode bookkeeping. For
            // Wi-Fi, a connected active service is stopped, and a Bluetooth device whose name
            // differs from the chosen access point's SSID is disconnected before the status is
            // handled.
            if (isBt) {
                if (pendingSsid != null) {
                    openAppSettings();
                }

                isSleepMode(sleepMode);
                return;
            }

            if ((cameraService != null) && cameraService.isActive() && isCameraConnected()) {
                cameraService.stop();
            }

            if (bluetoothDevice == null && cameraService != null) {
                bluetoothDevice = cameraService.getDevice();
            }

            if ((bluetoothDevice != null) &&
                    (selectedAccessPoint != null) &&
                    !getConnectedDeviceName().equalsIgnoreCase(selectedAccessPoint.getSsid()) &&
                    (cameraService != null)) {
                cameraService.disconnect();
            }

            // These statuses refresh the settings before the result is examined.
            if ((status == 7) || (status == 9) || (status == 5) || (status == 6) || (status == 14)) {
                openAppSettings();
            }

            // Failure: the status picks the event. The password-less messages for 7, 5 and 6
            // format pendingSsid into the text and are skipped when it is null.
            if (!result) {
                if (status == 1) {
                    // An already-connected camera is reported as the DSC or movie variant by
                    // info.isDsc().
                    if ((info != null) && (info.isDsc())) {
                        Logger2.log(2101249, "AlreadyConnected DSC");
                        sendEvent(CameraAppEvent.ON_WIFI_FAILED_ALREADY_CONNECTED_DSC, null);
                    } else {
                        Logger2.log(2101249, "AlreadyConnected MOVIE");
                        sendEvent(CameraAppEvent.ON_WIFI_FAILED_ALREADY_CONNECTED, null);
                    }
                } else if (status == 2) {
                    Logger2.log(2101249, "UnsupportDevice");
                    sendEvent(CameraAppEvent.ON_UNSUPPORTED_DEVICE, null);
                } else if (status == 7) {
                    if (pendingSsid != null) {
                        Logger2.log(2101249, "PWDLESS_ERROR");
                        Bundle bundle = new Bundle();
                        String message = String.format(getString(2131690225), pendingSsid);
                        bundle.putString(DialogKey.MESSAGE_STRING.name(), message);
                        sendEvent(CameraAppEvent.ON_PWDLESS_ERROR, bundle);
                    }
                } else if (status == 9) {
                    Logger2.log(2101249, "PWDLESS_ERROR_TIMEOUT");
                    sendEvent(CameraAppEvent.ON_PWDLESS_ERROR_TIMEOUT, null);
                } else if (status == 5) {
                    if (pendingSsid != null) {
                        Logger2.log(2101249, "PWDLESS_REFUSED");
                        Bundle bundle = new Bundle();
                        String message = String.format(getString(2131690224), pendingSsid);
                        bundle.putString(DialogKey.MESSAGE_STRING.name(), message);
                        sendEvent(CameraAppEvent.ON_PWDLESS_REFUSED, bundle);
                    }
                } else if (status == 6) {
                    if (pendingSsid != null) {
                        Logger2.log(2101249, "PWDLESS_OTHER_REQUEST");
                        Bundle bundle = new Bundle();
                        String message = String.format(getString(2131690226), pendingSsid);
                        bundle.putString(DialogKey.MESSAGE_STRING.name(), message);
                        sendEvent(CameraAppEvent.ON_PWDLESS_OTHER_REQUEST, bundle);
                    }
                } else if (status == 8) {
                    // Status 8: a denied storage permission disconnects and shows the permission
                    // dialog; with a view model the SSID is saved, and either the service is
                    // paused and the helper updated, or the address is set, before
                    // ON_BT_AUTOSEND_START.
                    if (AppUtils.isStoragePermissionDenied(getApplicationContext())) {
                        if (AppUtils.disconnectWithTimeout(cameraService, handler, 5000L)) {
                            connectedAddress = "Disconnected";
                        }

                        DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q, null);
                    }

                    if (mainSettings != null) {
                        if (info != null) {
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                    .putString("CurrentConnectedSSID", info.accessPoint.getSsid()).apply();
                        }

                        if (!cameraService.isIdle() && !cameraService.isBusy()) {
                            cameraService.pause();

                            DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_BT_AUTOSEND_START, null);
                            ConnectionManager.getHelper(getApplicationContext(), true)
                                    .update();
                        } else if ((cameraService != null) && (info != null)) {
                            cameraService.setName(info.address);
                            DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_BT_AUTOSEND_START, null);
                        }
                    }
                } else if (status == 10) {
                    // Status 10 reads info.name, so info has to be set; the progress dialog closes
                    // if the service has started, otherwise the service gets the camera's address.
                    if (mainSettings != null) {
                        Logger2.log(2101249, info.name);
                        Logger2.log(2105346, "");
                        cameraService.setPriority(BtCommand.STATE_PAUSE[0]);

                        if (cameraService != null) {
                            if (cameraService.isStarted()) {
                                DialogManager.dismissDialogOnUiThread(InformationContentActivity.this, CameraAppEvent.ON_PROGRESS);
                            } else {
                                cameraService.setName(info.address);
                            }
                        }
                    }
                } else if (status == 14) {
                    // Status 14 prepares the Bluetooth camera service and hands it the camera.
                    cameraService.setPriority(BtCommand.STATE_CALL[0]);
                    BluetoothCameraService btCameraService = (BluetoothCameraService) ConnectionManager.getService(getApplicationContext(), false);

                    if (btCameraService != null) {
                        btCameraService.prepare();
                        btCameraService.setCamera(info);
                    }

                    if ((cameraService != null) && (info != null)) {
                        cameraService.setName(info.address);
                    }
                } else if (status == 12) {
                    // Status 12 compares the pending SSID with the session's: equal or different
                    // both give ON_ERROR_CGI_ON_CONNECT, and an empty session SSID gives
                    // ON_WIFI_AP_DISCONNECT. pendingSsid has to be non-null here.
                    if (mainSettings != null) {
                        cameraService.setPriority(BtCommand.STATE_NONE[0]);
                        cameraService.setMirrored(false);
                        NetworkStatus session = cameraService.getSession();
                        final String ssid;

                        if (session != null) {
                            ssid = session.getSsid();
                        } else {
                            ssid = "";
                        }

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
                } else if (status == 15) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendEvent(CameraAppEvent.ON_WIFI_AP_CHANGED, null);
                        }
                    });
                } else {
                    // Any other status: with pendingSsid "CAM-A", a session on "CAM-A" gives
                    // ON_ERROR_CGI_ON_CONNECT, no session SSID gives ON_WIFI_AP_DISCONNECT, and
                    // "CAM-B" gives ON_WIFI_AP_CHANGED. Without a pending SSID, an empty session
                    // SSID means disconnect and anything else the CGI error.
                    Logger2.log(2101249, "ON_ERROR_CGI_ON_CONNECT");
                    NetworkStatus session = cameraService.getSession();
                    final String ssid;

                    if (session != null) {
                        ssid = session.getSsid();
                    } else {
                        ssid = "";
                    }

                    if ((pendingSsid != null) && !pendingSsid.equals("")) {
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

                return;
            }

            // Success with status 3 shows the high-temperature finish dialog once, flagged to be
            // excluded from dismissal.
            if (status == 3) {
                CameraAppEvent event = CameraAppEvent.ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_FINISH;
                if (!DialogManager.isDialogShowing(InformationContentActivity.this, event)) {
                    Bundle args = new Bundle();
                    args.putBoolean(DialogFlag.EXCLUDE_DISMISS.name(), true);
                    Logger2.log(2101249, "ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_FINISH");
                    sendEvent(event, args);
                }

                return;
            }

            // A connected camera: one whose config app name differs from the fixed value is
            // checked for support, and an unsupported one is cleared as current. Then the history
            // is recorded, Zoom_Setting reset and the play mode synced.
            if (info != null) {
                Logger2.log(2101249, info.name);
                CameraConfig conf = info.config;

                if (conf != null && !conf.getAppName().equalsIgnoreCase("LUMIX_Sync")) {
                    info.accessPoint.getLevel();

                    if (!AppUtils.isCameraSupported()) {
                        sendEvent(CameraAppEvent.ON_CAMERA_OLD_MODEL, null);
                        AppContainer.getCameraState().setCurrent(null);
                        return;
                    }
                }

                AppContainer.getHistoryManager().recordHistory(info);

                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putBoolean("Zoom_Setting", false).apply();

                Logger2.log(2105345, "");

                if (mainSettings != null) {
                    mainSettings.syncPlayMode();
                }
            }
        }

        @Override
        public void onWaitStart() {
            sendEvent(CameraAppEvent.ON_PROGRESS, null);
        }

        @Override
        public void onError(int info, String ssid, CameraInfo camera) {
            // pendingSsid is stored first so later reports can name the network. 4 opens the
            // password-less dialog, 17 and 18 connect to the given camera, and other codes show
            // nothing.
            pendingSsid = ssid;

            switch (info) {
                case 4:
                    PairingDialogs.showPasswordlessDialog(InformationContentActivity.this, pendingSsid);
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

                case 17:
                case 18:
                    connectCamera(camera);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onEnabled(boolean result) {
            // Settings refresh unless the AP list is up. Failure shows ON_ERROR_PLAYMODE; success
            // with a current camera calls startFirmwareUpdate with the stored updateTarget, the
            // only caller besides connectForUpdate.
            if (!DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_AP_LIST)) {
                openAppSettings();
            }

            if (!result) {
                DialogManager.showDialog(InformationContentActivity.this, CameraAppEvent.ON_ERROR_PLAYMODE, null);
            } else {
                CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
                if (info != null) {
                    startFirmwareUpdate(info, updateTarget);
                }
            }
        }

        @Override
        public void onVisible(boolean isScanning) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onPrepare() {
            // Shows ON_PROGRESS unless a connecting or search dialog is already up.
            if (!DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_WAKEUP_CONNECTING) &&
                    !DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA) &&
                    !DialogManager.isDialogShowing(InformationContentActivity.this, CameraAppEvent.ON_BT_SEARCHING_CAMERA)) {
                sendEvent(CameraAppEvent.ON_PROGRESS, null);
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete() {

        }
    }
}
