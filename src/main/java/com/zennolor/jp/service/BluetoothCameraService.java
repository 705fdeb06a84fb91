package com.zennolor.jp.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.ble.codec.BleDataConverter;
import app.camera.CameraClient;
import app.camera.CameraInfo;
import app.model.WifiAccessPoint;
import app.camera.CameraRemote;
import app.camera.CameraResponse;
import app.log.AppUtils;
import app.log.Logger2;
import app.log.StringCodec;
import app.renrotro.CameraMenu;
import app.renrotro.DefaultSettings;
import app.renrotro.LensInfoParser;
import app.renrotro.MenuCatalog;
import app.renrotro.ResponseParser;
import app.model.ConnectionManager;
import app.store.AppContainer;

import com.zennolor.jp.CameraLensProvider;
import com.zennolor.jp.R;
import com.zennolor.jp.core.dlna.DeviceInfo;
import com.zennolor.jp.core.dlna.DlnaWrapper;

/**
 * The CameraService of the app (ConnectionManager.getService): the camera's HTTP side through
 * CameraRemote (access control, state) and its UPnP search through DlnaWrapper. Its name comes from
 * the link it serves: the camera found and paired over Bluetooth LE, then reached over Wi-Fi.
 */
public class BluetoothCameraService implements CameraService {
    private static final String TAG = "BluetoothCameraService";
    private static final long MONITOR_INTERVAL_MS = 1000L;

    /** Told the state the watched camera reports (getstate) when it changes. */
    public interface ServiceCameraListener {
        default void onCameraStateChanged(CameraInfo state) {
        }
    }

    /** The camera's answers to the flags it reports (ResponseFlags). */
    public interface StatusSource {
        boolean isCameraConnected();

        Boolean getFlagA();

        Boolean getFlagB();
    }

    private final Context context;
    private final DlnaWrapper dlna = new DlnaWrapper();
    private final ResponseFlags statusSource = new ResponseFlags();
    private CameraInfo cameraInfo;
    /** Name of the Wi-Fi network the search runs on; cameras found on their own access point carry it. */
    private String searchNetwork = "";
    private volatile ServiceCameraListener listener;
    private volatile Thread monitorThread;
    private volatile boolean monitoring = false;
    private CameraInfo watchedCamera;
    private Handler watchedHandler;

    public BluetoothCameraService(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void setListener(ServiceCameraListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        prepare();
        statusSource.reset();
    }

    @Override
    public void stop() {
        AppContainer.getCameraState().setSessionActive(false);
        stopMonitoring();
        dlna.stopSearch();
    }

    @Override
    public void release() {
        stop();
        cameraInfo = null;
    }

    @Override
    public void prepare() {
        AppContainer.getCameraState().setSessionActive(true);
    }

    private String phoneName() {
        return AppUtils.formatDeviceName(new String(new BleDataConverter().getDeviceNameBytes(context)));
    }

    /** The phone's name as a request value, percent-encoded as CameraConnector encodes it for device_name. */
    private String phoneNameInUrl() {
        try {
            return URLEncoder.encode(phoneName(), "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return phoneName();
        }
    }

    private static String accessAction(Mode mode) {
        return mode == Mode.Encrypt ? "req_acc_e" : "req_acc";
    }

    @Override
    public String[] requestPairing(CameraInfo camera, Mode mode) {
        CameraRemote remote = new CameraRemote(camera.address);
        String id = AppUtils.getDeviceId(context);
        String name = phoneName();
        if (mode == Mode.Encrypt) {
            int accessGrant = remote.getAccessGrant();
            if (accessGrant == -1) {
                return new String[]{"encrypt_key_failure"};
            }
            id = StringCodec.encodeToHex(id, accessGrant);
            name = StringCodec.encodeToHex(name, accessGrant);
        } else {
            name = phoneNameInUrl();
        }
        if (id.isEmpty() || name.isEmpty()) {
            return new String[]{"uuid_or_deviceName_empty"};
        }
        remote.accessControl(null, accessAction(mode), id, name);
        return new String[]{id, name};
    }

    @Override
    public String[] pollPairing(CameraInfo camera, String id, String name, Mode mode) {
        StringBuffer reply = new StringBuffer();
        new CameraRemote(camera.address).accessControl(reply, accessAction(mode), id, name);
        if (reply.length() == 0) {
            return null;
        }
        return reply.toString().split(",", -1);
    }

    @Override
    public void finishPairing(String id) {
        CameraInfo camera = cameraInfo;
        if (camera != null) {
            new CameraRemote(camera.address).accessControl(null, "req_acc_cancel", id, null);
        }
    }

    @Override
    public void notifyTransfer(String address) {
        if (address != null && !address.isEmpty()) {
            CameraClient.setIpAddress(address);
        }
    }

    @Override
    public String connect(CameraInfo camera) {
        CameraRemote remote = new CameraRemote(camera.address, camera.getUuid());
        StringBuffer reply = new StringBuffer();
        CameraResponse response = remote.accessControl(reply, "req_acc", AppUtils.getDeviceId(context), phoneNameInUrl());
        String result;
        if (reply.length() > 0) {
            result = reply.toString().split(",", -1)[0].trim();
        } else if (response != null) {
            result = response.getResult();
        } else {
            result = "err_no_response";
        }
        Logger2.info(TAG, "connect " + camera.address + " -> " + result);
        if (result.equalsIgnoreCase("ok") || result.equalsIgnoreCase("hightemp")) {
            cameraInfo = camera;
            CameraClient.setIpAddress(camera.address);
            // what the camera can do and its menu tree, which the live-view and menu screens read
            camera.config = new DefaultSettings().parse(remote.getCapability(), context.getString(R.string.camera_config_key));
            camera.menuCatalog = MenuCatalog.parse(remote.getAllMenu());
            if (camera.menuCatalog != null) {
                // the items its menu lists, which live view asks before reading peaking or overlay
                if (camera.config != null) {
                    camera.config.menuItems.putAll(camera.menuCatalog.menusById);
                }
                camera.menu = new CameraMenu();
                camera.menu.states = camera.menuCatalog.menusById;
                // the menu the camera shows now, which the quick menu and the setting screens read
                camera.menu.currentState = camera.menuCatalog.rootMenu;
            }
            // the body's firmware version and the attached lens, which the firmware screens match
            // against the firmware list through the camera_lens rows recorded here
            camera.firmwareVersion = camera.config != null ? camera.config.getFirmVer() : "";
            camera.lens = new LensInfoParser().parse(remote.getLensInfo());
            recordModel(AppUtils.CAMERA_DISTINCTION, camera.model.getModelName(), "", camera.firmwareVersion);
            if (camera.lens != null && camera.lens.getLensName() != null) {
                recordModel(AppUtils.LENS_DISTINCTION, camera.lens.getLensName(), camera.lens.getLensSerialNum(), camera.lens.getLensFwVer());
            }
            // its state is watched from its connection on (live view pauses and resumes this watch
            // around its keep-alives); CameraConnector starts it again for a camera without a
            // Bluetooth link
            startMonitoring(camera, new Handler(Looper.getMainLooper()));
        }
        return result;
    }

    /**
     * Records a body or lens the camera reported in camera_lens: a row already there (same kind,
     * model and serial) takes the version and connect date anew; a new one is added unnumbered
     * ("0"), for Home to number, with the next count.
     */
    private void recordModel(String distinction, String model, String serial, String version) {
        if (model == null || model.isEmpty()) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("fw_ver", version == null ? "" : version);
        values.put("connect_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        String[] key = {distinction, model, serial == null ? "" : serial};
        if (resolver.update(CameraLensProvider.UPDATE_URI, values, "distinction = ? AND model_name = ? AND serial_num = ?", key) > 0) {
            return;
        }
        int count = 0;
        Cursor rows = resolver.query(CameraLensProvider.CONTENT_URI, null, null, null, null);
        if (rows != null) {
            count = rows.getCount();
            rows.close();
        }
        values.put("count", String.valueOf(count + 1));
        values.put("distinction", key[0]);
        values.put("model_name", key[1]);
        values.put("serial_num", key[2]);
        values.put("nember", "0");
        resolver.insert(CameraLensProvider.INSERT_URI, values);
    }

    @Override
    public synchronized void startMonitoring(final CameraInfo camera, final Handler handler) {
        stopMonitoring();
        monitoring = true;
        watchedCamera = camera;
        watchedHandler = handler;
        final CameraRemote remote = new CameraRemote(camera.address, camera.getUuid());
        monitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String last = null;
                while (monitoring && monitorThread == Thread.currentThread() && !AppContainer.getCameraState().isStopped()) {
                    // a reading goes to the listener set before it was asked for: one set while it
                    // was on its way (a screen just opened) hears only the readings after it
                    final ServiceCameraListener target = listener;
                    CameraInfo state = remote.getState(null, 1, 0);
                    if (state != null) {
                        // the camera watched holds what it reports (its rec state is read on a record press)
                        camera.applyState(state);
                        // passed on when its mode, recording or capture (a self-timer's countdown) changes
                        String now = state.getCameraState() + "/" + state.getRecState() + "/" + state.isCaptureBusy();
                        if (!now.equals(last) && target != null && target == listener) {
                            last = now;
                            AppUtils.post(handler, new Runnable() {
                                @Override
                                public void run() {
                                    target.onCameraStateChanged(state);
                                }
                            });
                        }
                    }
                    AppUtils.sleep(MONITOR_INTERVAL_MS);
                }
            }
        }, "CameraMonitor");
        monitorThread.start();
    }

    @Override
    public synchronized void pauseDeviceWatch() {
        stopMonitoring();
    }

    @Override
    public synchronized void startDeviceWatch() {
        if (!monitoring && watchedCamera != null) {
            startMonitoring(watchedCamera, watchedHandler);
        }
    }

    private synchronized void stopMonitoring() {
        monitoring = false;
        monitorThread = null;
    }

    @Override
    public void prepareSearch(String network) {
        // a search reads each camera it finds (its description): the session that joining a
        // network stopped runs again
        prepare();
        searchNetwork = network == null ? "" : network;
        dlna.startSearch("");
    }

    @Override
    public List<CameraInfo> searchPorts(boolean keepResults, int searchTime, int fromPort, int toPort) {
        List<CameraInfo> cameras = new ArrayList<CameraInfo>();
        if (dlna.search(fromPort, toPort, searchTime) != 0) {
            return cameras;
        }
        // found on the camera's own access point, that network is its SSID; found on the phone's
        // network, which the linked camera took (STA), it carries its own, as saved at its pairing
        String ssid = searchNetwork;
        if (ConnectionManager.getEventService(context, null).isStopped()) {
            ssid = PreferenceManager.getDefaultSharedPreferences(context).getString("CurrentConnectedSSID", searchNetwork);
        }
        for (DeviceInfo device : dlna.getDevices()) {
            CameraInfo camera = new CameraInfo(device.ipAddress, device.uuid, ssid, "", 0);
            camera.accessPoint = new WifiAccessPoint(null);
            camera.accessPoint.setFallbackSsid(ssid);
            // who the camera is (maker, model, coded identity) comes from its device description
            camera.applyResponse(new ResponseParser().parse(new CameraRemote(device.ipAddress).getDeviceDescription()));
            cameras.add(camera);
        }
        return cameras;
    }

    /** Makes camera the session's camera, as connect does, for a reconnect to the same camera. */
    public void setCamera(CameraInfo camera) {
        cameraInfo = camera;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    @Override
    public StatusSource getStatusSource() {
        return statusSource;
    }
}
