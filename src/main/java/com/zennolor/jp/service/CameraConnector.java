/*
 * Runs camera search, pairing and connection as named background tasks on a shared TaskQueue, and
 * reports the outcomes to a ConnectListener, mostly as numeric result codes. searchCamera scans
 * for cameras: first around a saved port, then through a table of base ports plus a rising offset.
 * It posts the device list back through the handler. requestConnection polls pairing once a second
 * until the camera gives a final answer, and connectByName runs the access-control handshake
 * against a CameraRemote it creates. connect hands a known camera to the service and records it as
 * current. connect and connectByName enqueue under the same task name, so one is dropped while the
 * other is still pending.
 */
package com.zennolor.jp.service;

import app.camera.CameraClient;
import app.camera.CameraRemote;
import app.log.AppUtils;
import app.log.Logger2;
import app.log.StringCodec;
import app.renrotro.CameraConfig;
import app.renrotro.DefaultSettings;
import app.renrotro.ModelExtra;
import app.model.ConnectionManager;
import app.store.AppContainer;
import app.wifi.ConnectListener;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import androidx.preference.PreferenceManager;

import com.zennolor.jp.core.dlna.DlnaWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import app.bt.BtCommand;
import app.state.CameraState;
import app.renrotro.ParsedResponse;
import app.renrotro.ResponseParser;
import app.camera.CameraInfo;
import app.session.SessionHelper;

/**
 * Callbacks that the tasks raise directly run on the queue's worker thread, not on the handler;
 * only the onCancel, onFinish and onScanList calls are posted through the handler.
 */
public class CameraConnector {

    /**
     * Replaced by connectByName on the caller's thread and by connect for encrypted cameras, so a
     * later task talks to whichever client was assigned last.
     */
    private CameraRemote cameraClient;
    /**
     * Event service whose isConnecting, isIdle and isBusy states decide whether a search continues
     * and whether monitoring starts; connect and searchCamera fetch it again if it is null.
     */
    private DeviceService camera;
    private final Context context;
    private final Handler handler;
    private ConnectListener listener;
    private DeviceService.EventListener connectListener;
    private final TaskQueue taskQueue;

    /**
     * advancePort only moves through indexes 0 to 5, which are the entries set in the constructor.
     */
    private final int[] ports;
    private final int portCount;
    private final int cycleCount;
    /**
     * Together these give the current port as ports[portIndex] + portCycle, which retryPorts
     * advances.
     */
    private int portIndex = 0;
    private int portCycle = 0;
    /**
     * Volatile because cancel() writes it from the caller's thread while the search task reads it
     * on its own thread.
     */
    private volatile boolean cancelled = false;

    CameraConnector(Context context, Handler handler, TaskQueue taskQueue) {
        portCount = 6;
        cycleCount = 10;
        this.context = context;
        this.handler = handler;
        this.taskQueue = taskQueue;
        camera = ConnectionManager.getEventService(context, handler);
        ports = new int[10];
        ports[0] = 50000;
        ports[1] = 50050;
        ports[2] = 49900;
        ports[3] = 62000;
        ports[4] = 50010;
        ports[5] = 50060;
    }

    /**
     * Turns a final pairing poll result into listener calls. Element 0 is a status, element 1 a
     * message and element 2 a kind. A null result or one shorter than 4 reports code 7.
     * "ret_empty" reports 15 or 12. Otherwise a non-empty message is needed. The checks run in
     * order, so "ok" with kind "upload" reports 8, not 17.
     */
    private void handleResponse(String[] result, CameraInfo camInfo) {
        if (listener == null) return;
        if (result == null || result.length < 4) {
            listener.onConnectInfo(false, camInfo, false, 7);
        } else if (result[0].equalsIgnoreCase("ret_empty")) {
            // Code 15 means the current session's SSID matches the camera name, ignoring case; any
            // missing service or session falls back to 12.
            if (camera != null && camera.getSession() != null &&
                    camera.getSession().getSsid().equalsIgnoreCase(camInfo.name)) {
                listener.onConnectInfo(false, camInfo, false, 15);
            } else {
                listener.onConnectInfo(false, camInfo, false, 12);
            }
        } else if (result[1] != null && !result[1].isEmpty()) {
            if (result[0].equalsIgnoreCase("err_others_requesting")) {
                listener.onError(6, result[1], camInfo);
                listener.onConnectInfo(false, camInfo, false, 6);
            } else if (result[0].equalsIgnoreCase("err_user_refused")) {
                listener.onError(5, result[1], camInfo);
                listener.onConnectInfo(false, camInfo, false, 5);
            } else if (result[2].equalsIgnoreCase("upload")) {
                listener.onError(8, result[1], camInfo);
                listener.onConnectInfo(false, camInfo, false, 8);
            } else if (result[2].equalsIgnoreCase("upload_bt")) {
                listener.onError(10, result[1], camInfo);
                listener.onConnectInfo(false, camInfo, false, 10);
            } else if (result[2].equalsIgnoreCase("transfer")) {
                listener.onError(14, result[1], camInfo);
                listener.onConnectInfo(false, camInfo, false, 14);
            } else if (result[0].equalsIgnoreCase("ok")) {
                // "ok" and the three parameter or rejection statuses only call onError (codes 17
                // and 18) and never onConnectInfo.
                listener.onError(17, result[1], camInfo);
            } else if (result[0].equalsIgnoreCase("err_param") ||
                    result[0].equalsIgnoreCase("err_reject") ||
                    result[0].equalsIgnoreCase("err_non_support")) {
                listener.onError(18, result[1], camInfo);
            } else {
                listener.onError(7, result[1], camInfo);
                listener.onConnectInfo(false, camInfo, false, 7);
            }
        }
    }

    /**
     * Always moves at least one port forward, then keeps skipping ports that AppUtils reports as
     * unusable. The counter stops the loop after at most 62 advances in total. That is more than
     * the 60 combinations of 6 bases times 10 offsets, so the whole table is tried before the
     * search gives up and keeps the last port reached.
     */
    private void retryPorts() {
        advancePort();
        int i = 0;
        while (!AppUtils.isPortUsable(currentPort())) {
            Logger2.d("CameraConnector", "failed port:" + currentPort());
            advancePort();
            if (i >= 60) break;
            ++i;
        }
    }

    /**
     * The key comes from an app string resource. It returns the value of the last non-null entry
     * in the first group of the auto-upload directory info, or "" when the config or that info is
     * missing.
     */
    private String parseResponse(Context context, String response) {
        String key = context.getString(2131691264);
        CameraConfig config = new DefaultSettings().parse(response, key);
        String result = "";
        if (config != null && config.getAutoUploadDirInfo() != null) {
            ModelExtra.SettingGroup group = config.getAutoUploadDirInfo().groups.get(0);
            if (group != null) {
                for (ModelExtra.SettingValue item : group.values) {
                    if (item != null) {
                        result = item.value;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Example: portIndex 2 and portCycle 3 give 49900 + 3 = 49903.
     */
    private int currentPort() {
        return ports[portIndex] + portCycle;
    }

    /**
     * Moves index 0 through 5; past 5 it wraps to 0 and raises the offset, and the offset wraps
     * from 9 back to 0. The order is 50000, 50050, 49900, 62000, 50010, 50060, then 50001, 50051,
     * and so on.
     */
    private void advancePort() {
        portIndex = portIndex + 1;
        if (portIndex >= 6) {
            portIndex = 0;
            portCycle = portCycle + 1;
            if (portCycle >= 10) {
                portCycle = 0;
            }
        }
    }

    /**
     * The fifth element carries the address that is stored statically on CameraClient, with any
     * CRLF removed. Arrays with fewer than 5 elements change nothing.
     */
    private void handleNotice(String[] result) {
        if (result != null && result.length >= 5) {
            String notice = result[4];
            if (notice.contains("\r\n")) {
                notice = notice.replace("\r\n", "");
            }
            CameraClient.setIpAddress(notice);
        }
    }

    void setListener(ConnectListener connectListener) {
        listener = connectListener;
    }

    /**
     * cancel search camera
     */
    void cancel() {
        // Only the search loop reads this flag, between its one-second waits. The per-task flag
        // read by isCancelled is separate and is set by TaskQueue.cancelAll.
        cancelled = true;
    }

    /**
     * Pairing flow: request pairing to get an id and password, then poll until the status is no
     * longer one of the two "under research" values, and hand the final result to handleResponse.
     */
    void requestConnection(final CameraInfo camInfo) {
        taskQueue.enqueue(new TaskQueue.QueuedTask("cameraConnectable") {
            public void execute() {
                if (!isCancelled()) {
                    int firstPoll;
                    String[] result;
                    // onCancel is posted to the handler before any pairing work starts.
                    AppUtils.post(CameraConnector.this.handler, new Runnable() {
                        @Override
                        public void run() {
                            if (CameraConnector.this.listener != null) {
                                CameraConnector.this.listener.onCancel();
                            }
                        }
                    });

                    AppContainer.getCameraState();
                    CameraService service = ConnectionManager.getService(context, true);
                    service.prepare();
                    // Only cameras whose model maker matches the expected string, ignoring case,
                    // go on. A null camera reports code 9 and any other maker reports code 2.
                    if (camInfo == null || !camInfo.model.getMaker().equalsIgnoreCase("Panasonic")) {
                        if (CameraConnector.this.listener != null) {
                            CameraConnector.this.listener.onConnectInfo(false, camInfo, false,
                                    camInfo == null ? 9 : 2);
                        }
                        return;
                    }

                    CameraService.Mode mode;
                    if (camInfo.model.isEncrypted()) {
                        mode = CameraService.Mode.Encrypt;
                    } else {
                        mode = CameraService.Mode.Normal;
                    }

                    // On success, elements 0 and 1 hold the id and password used by every poll.
                    // The two failure statuses end the task without any listener call.
                    result = service.requestPairing(camInfo, mode);
                    if (result[0].equalsIgnoreCase("encrypt_key_failure")
                            || result[0].equalsIgnoreCase("uuid_or_deviceName_empty")) {
                        return;
                    }

                    // the "verifying" notice is reported only once while polling
                    firstPoll = 1;
                    String id = result[0];
                    String password = result[1];
                    // The loop ends either by cancellation or by a final status, in which case the
                    // method returns from inside the loop.
                    while ((!isCancelled())) {
                        result = service.pollPairing(camInfo, id, password, mode);
                        // A null result or null status also counts as final, so handleResponse
                        // reports code 7 for it.
                        if (result == null
                                || result[0] == null
                                || !result[0].equalsIgnoreCase("ok_under_research") && !result[0].equalsIgnoreCase("ok_under_research_no_msg")) {
                            CameraConnector.this.handleResponse(result, camInfo);
                            // The transfer notice goes to the camera address only for the upload,
                            // upload_bt or transfer kinds, or for an "ok" status, and only when
                            // the result has at least 4 elements.
                            if (result != null
                                    && result.length >= 4
                                    && (result[2].equalsIgnoreCase("upload") || result[2].equalsIgnoreCase("upload_bt") || result[2].equalsIgnoreCase("transfer") || result[0].equalsIgnoreCase("ok"))) {
                                service.notifyTransfer(camInfo.address);
                            }
                            return;
                        }
                        // "ok_under_research" maps to code 4 and "ok_under_research_no_msg" maps
                        // to code 11, passing the camera's message.
                        if (firstPoll != 0) {
                            if (CameraConnector.this.listener != null) {
                                if (result[0].equalsIgnoreCase("ok_under_research")) {
                                    CameraConnector.this.
                                            listener.onError(4, result[1], camInfo);
                                } else if (result[0].equalsIgnoreCase("ok_under_research_no_msg")) {
                                    CameraConnector.this.
                                            listener.onError(11, result[1], camInfo);
                                }
                            }
                            firstPoll = 0;
                        }
                        AppUtils.sleep(1000L);
                    }
                    // Reached only after cancellation: pairing is closed with the id and reported
                    // with code 0 and the third argument set to true.
                    service.finishPairing(id);
                    CameraConnector.this.listener.onConnectInfo(false, camInfo, true, 0);
                }
            }
        });
    }

    /**
     * Handshake against a camera at an address: read its description, encrypt the identity if the
     * camera asks for it, then repeat the access request while the camera is still deciding. On
     * acceptance it optionally saves the camera, sets the raw-image setting and reads capabilities
     * to answer the callback.
     */
    void connectByName(final String address,
                       final boolean saveCamera,
                       final byte[] command,
                       final NetworkManager.SendCallback callback) {

        // Only an exact empty string is rejected, and it is rejected before anything is enqueued.
        if (address.equals("")) return;
        // Assigned on the caller's thread, even when enqueue drops this task because another
        // "connectCamera" task is still pending.
        cameraClient = new CameraRemote(address.trim());

        taskQueue.enqueue(new TaskQueue.QueuedTask("connectCamera") {
            public void execute() {
                // The stored network name comes from private preferences; the device model is the
                // default.
                String rawName = CameraConnector.this.context
                        .getSharedPreferences("com.zennolor.jp.lumixsync.privatekey", 0)
                        .getString("LUMIXSync.Network.Name", Build.MODEL);
                String deviceId = AppUtils.getDeviceId(CameraConnector.this.context);
                String deviceName = AppUtils.formatDeviceName(rawName);
                String response;
                ParsedResponse parsed;
                CameraService.Mode mode = CameraService.Mode.Normal;
                // A null description ends the task silently, with no callback and no
                // session-helper finish.
                response = CameraConnector.this.cameraClient.getDeviceDescription();
                if (response == null) return;
                parsed = new ResponseParser().parse(response);
                // Encrypted cameras return an access grant, and -1 aborts the task. The id and the
                // unformatted raw name are both hex-encoded with that grant, replacing the
                // formatted name.
                if (parsed != null && parsed.isEncrypted()) {
                    int accessGrant;
                    mode = CameraService.Mode.Encrypt;
                    accessGrant = CameraConnector.this.cameraClient.getAccessGrant();
                    if (accessGrant == -1) return;
                    String encodedId = StringCodec.encodeToHex(deviceId, accessGrant);
                    String encodedName = StringCodec.encodeToHex(rawName, accessGrant);
                    deviceId = encodedId;
                    deviceName = encodedName;
                }

                if (deviceName.isEmpty() || deviceId.isEmpty()) return;

                // Each pass sends one access request. The "under research" statuses wait one
                // second and send it again. An empty response sends onReady and leaves the loop,
                // and every other path returns or breaks after a single answer.
                while (true) {
                    final StringBuffer camResponse = new StringBuffer();
                    String action = (mode == CameraService.Mode.Encrypt)
                            ? "req_acc_e"
                            : "req_acc";
                    CameraConnector.this.cameraClient.accessControl(camResponse, action,
                            deviceId, deviceName);
                    // An empty reply still reaches the session-helper finish after the loop.
                    if (camResponse.length() <= 0) {
                        if (CameraConnector.this.connectListener != null) {
                            CameraConnector.this.connectListener.onReady();
                        }
                        break;
                    }
                    // Returning here, or at the other returns in the loop, skips the
                    // session-helper finish after the loop.
                    if (parsed == null) return;

                    // The reply is split using the key taken from the device description.
                    String[] result = CameraConnector.this.cameraClient.splitMenuValue(camResponse.toString(), parsed.getKey());

                    if (result == null || result.length < 4) return;

                    if (result[0].equalsIgnoreCase("ok_under_research")
                            || result[0].equalsIgnoreCase("ok_under_research_no_msg")) {
                        AppUtils.sleep(1000L);
                        continue;
                    }

                    // Only "ok", "upload_bt" and "transfer" count as accepted; any other status
                    // ends the task without a callback.
                    if (!result[0].equalsIgnoreCase("ok")
                            && !result[0].equalsIgnoreCase("upload_bt")
                            && !result[0].equalsIgnoreCase("transfer")) {
                        return;
                    }

                    CameraConnector.this.handleNotice(result);
                    // The saved camera is built from the trimmed address and the parsed
                    // description. It connects through an existing service only, since the false
                    // flag is passed here, and becomes the current camera.
                    if (saveCamera) {
                        CameraInfo cameraInfo = new CameraInfo(address.trim(), parsed.getUuid(), parsed.getDeviceName(), parsed.getKey(), 0);
                        cameraInfo.applyResponse(parsed);
                        CameraService currentService = ConnectionManager.getService(context, false);
                        if (currentService != null) currentService.connect(cameraInfo);
                        AppContainer.getCameraState().setCurrent(cameraInfo);
                    }

                    callback.onSuccess();
                    // The raw-image-send setting follows whether the history manager is enabled.
                    if (AppContainer.getHistoryManager().isEnabled()) {
                        CameraConnector.this.cameraClient.setSetting("raw_img_send", "enable", null);
                    } else {
                        CameraConnector.this.cameraClient.setSetting("raw_img_send", "disable", null);
                    }

                    // With no capability reply, only onReady is sent and the callback's onFinished
                    // is not called.
                    String capability = CameraConnector.this.cameraClient.getCapability();
                    if (capability == null) {
                        if (CameraConnector.this.connectListener != null) {
                            CameraConnector.this.connectListener.onReady();
                        }
                    } else {
                        // Commands are compared by reference, so only the exact BtCommand arrays
                        // match. The directory name, or the fixed list marker, is delivered
                        // through the callback's onError before onFinished.
                        if (command == BtCommand.DIR_NAME) {
                            String bluetoothDir = CameraConnector.this.parseResponse(CameraConnector.this.context, capability);
                            callback.onError(bluetoothDir);
                        } else if (command == BtCommand.DIR_ID_MARK) {
                            callback.onError("dir_id_mark_list");
                        }

                        if (CameraConnector.this.connectListener != null) {
                            CameraConnector.this.connectListener.onConnecting();
                        }
                        callback.onFinished();
                    }

                    break;
                }

                // Reached after either break: the empty-reply case or the completed handshake.
                SessionHelper sessionHelper = ConnectionManager.getHelper(context, false);
                if (sessionHelper != null) sessionHelper.finish();
                return;
            }
        });
    }

    /**
     * Connects a known camera through the service and reports to the listener whether it
     * connected, with a result code.
     */
    void connect(final CameraInfo targetCamera) {
        if (camera == null) {
            camera = ConnectionManager.getEventService(context, handler);
        }

        taskQueue.enqueue(new TaskQueue.QueuedTask("connectCamera") {
            public void execute() {
                if (!isCancelled()) {
                    CameraState cameraState = AppContainer.getCameraState();
                    boolean connected = true;
                    int resultCode;
                    String connectResult;
                    CameraService service = ConnectionManager.getService(CameraConnector.this.context, true);
                    service.prepare();
                    // A null camera reports code 9. The service is still created and prepared
                    // first.
                    if (targetCamera == null) {
                        if (CameraConnector.this.listener != null)
                            CameraConnector.this.listener.onConnectInfo(false,
                                    targetCamera,
                                    false,
                                    9);
                        return;
                    }

                    // Encrypted cameras get a fresh client keyed by their UUID and are sent the
                    // phone's name before connecting.
                    if (targetCamera.isEncrypted()) {
                        CameraConnector.this.cameraClient =
                                new CameraRemote(targetCamera.address,
                                        targetCamera.getUuid());
                        if (CameraConnector.this.context != null) {
                            String str = CameraConnector.this.context
                                    .getSharedPreferences("com.zennolor.jp.lumixsync.privatekey", 0)
                                    .getString("LUMIXSync.Network.Name", Build.MODEL);
                            try {
                                // URLEncoder writes form encoding. The replacements change it to
                                // percent style: "My Phone*" becomes "My+Phone*", then
                                // "My%20Phone%2A". If encoding throws, the raw name is sent.
                                str = URLEncoder.encode(str, "UTF-8")
                                        .replace("+", "%20")
                                        .replace("*", "%2A")
                                        .replace("%7E", "~");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            CameraConnector.this.cameraClient.setSetting("device_name", str, null);
                        }
                    }

                    connectResult = service.connect(targetCamera);
                    Logger2.i("CameraConnector", "result=" + connectResult);
                    // Codes: "ok" is connected with 0, "hightemp" is connected with 3,
                    // "err_already_connected" is not connected with 1, and any other status is not
                    // connected with 0.
                    if (connectResult.equalsIgnoreCase("ok")) {
                        cameraState.setCurrent(targetCamera);
                        // Monitoring starts only while the event service is neither idle nor busy.
                        if (!CameraConnector.this.camera.isIdle() && !CameraConnector.this.camera.isBusy()) {
                            service.startMonitoring(targetCamera, handler);
                        }
                        if (CameraConnector.this.context != null) {
                            // The flag is cleared with apply, which writes to disk asynchronously.
                            PreferenceManager.getDefaultSharedPreferences(CameraConnector.this.context).
                                    edit().
                                    putBoolean("PictureJumpPlayMessage", false).
                                    apply();
                        }
                        resultCode = 0;
                    } else {
                        if (connectResult.equalsIgnoreCase("hightemp")) {
                            resultCode = 3;
                            if (!CameraConnector.this.camera.isIdle()
                                    && !CameraConnector.this.camera.isBusy()) {
                                service.startMonitoring(targetCamera,
                                        CameraConnector.this.handler);
                            }
                        } else if (connectResult.equalsIgnoreCase("err_already_connected")) {
                            resultCode = 1;
                            connected = false;
                        } else {
                            resultCode = 0;
                            connected = false;
                        }

                    }

                    if (CameraConnector.this.listener != null)
                        CameraConnector.this.listener.onConnectInfo(connected, targetCamera, false, resultCode);
                }
            }
        });
    }

    /**
     * Searches for cameras until some are found, the time runs out, the event service stops
     * connecting, or the search is cancelled. The list and a result code go to onScanList on the
     * handler.
     */
    void searchCamera(final String query, final int timeoutSeconds) {
        if (camera == null) {
            camera = ConnectionManager.getEventService(context, handler);
        }

        CameraState cameraState = AppContainer.getCameraState();
        // The current camera is cleared on the caller's thread, before the task is queued.
        cameraState.setCurrent(null);


        taskQueue.enqueue(new TaskQueue.QueuedTask("searchCamera") {
            public void execute() {
                // Reset at task start, so a cancel() made before this task runs has no effect.
                CameraConnector.this.cancelled = false;
                AppUtils.post(CameraConnector.this.handler, new Runnable() {
                    @Override
                    public void run() {
                        if (CameraConnector.this.listener != null) {
                            Logger2.d("Test", "searchCamera1 run");
                            CameraConnector.this.listener.onFinish();
                        }
                    }
                });

                boolean finished = true;
                // When the service is not running yet, it is requested, a wait of up to 100 ms
                // follows, and it is requested again.
                boolean serviceRunning = ConnectionManager.isServiceRunning();

                CameraService service;
                if (serviceRunning) {
                    Logger2.i("CameraConnector", "DeviceConnectService instance");
                    service = ConnectionManager.getService(CameraConnector.this.context, true);
                } else {
                    Logger2.i("CameraConnector", "DeviceConnectService not instance");
                    Object object = new Object();
                    synchronized (object) {
                        synchronized (object) {
                            try {
                                ConnectionManager.getService(context, true);
                                object.notifyAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            object.wait(100L);
                        } catch (InterruptedException interruptedException) {
                            Logger2.d("CameraConnector", "InterruptedException");
                        }
                        service = ConnectionManager.getService(context, true);
                    }
                }

                // number of tries on the saved port before falling back to the port table
                int savedPortTries = timeoutSeconds - 6;
                // Example: a timeout of 10 gives 4 tries on the saved port, and -1, which also
                // removes the time limit below, gives 4 as well.
                if (timeoutSeconds == -1) savedPortTries = 4;
                long startTime = System.currentTimeMillis();
                int savedPort = PreferenceManager.getDefaultSharedPreferences(context).
                        getInt("AccessPointSettingPortNum", -1);
                // For example, 10 seconds with a SCALE of 2 gives 20000 ms.
                long timeoutMillis = (long) timeoutSeconds * DlnaWrapper.SCALE * 1000L;
                service.prepareSearch(query);
                List<CameraInfo> deviceList = null;
                int tries = 0;
                int waitCount = 0;
                boolean visibleShown = false;
                int result;
                // Codes: 16 means the event service stopped connecting, 15 means cancel() was
                // called, and 0 means devices were found or time ran out. A cancelled task ends
                // with result 0, finished true and a list that may still be null.
                while (true) {
                    if (!isCancelled()) {
                        if (!CameraConnector.this.camera.isConnecting()) {
                            finished = false;
                            result = 16;
                            break;
                        }
                        // The saved port range savedPort to savedPort + 10 is searched for the
                        // first savedPortTries tries. After that, each try moves to the next
                        // usable port in the table and searches only that one port.
                        if (savedPort != -1 && tries < savedPortTries) {
                            deviceList = service.searchPorts(false,
                                    DlnaWrapper.SCALE, savedPort, savedPort + 10);
                        } else {
                            CameraConnector.this.retryPorts();
                            deviceList = service.searchPorts(false,
                                    DlnaWrapper.SCALE, CameraConnector.this.currentPort(), CameraConnector.this.currentPort());
                        }

                        if (!isCancelled()) {
                            if (CameraConnector.this.camera.isConnecting()) {
                                Logger2.d("CameraConnector", "M-Search : " + deviceList.size());
                                if (deviceList.size() > 0) {
                                    // A port is stored only when the table found devices. It is
                                    // stored with commit, which writes synchronously, so the next
                                    // search starts there.
                                    if (savedPort == -1 || tries >= savedPortTries) {
                                        PreferenceManager.getDefaultSharedPreferences(context).
                                                edit().
                                                putInt("AccessPointSettingPortNum",
                                                        CameraConnector.this.currentPort()).
                                                commit();
                                    }
                                } else if ((timeoutSeconds < 0 || tries < timeoutSeconds)
                                        && (timeoutSeconds < 0 || timeoutMillis >= System.currentTimeMillis() - startTime)) {
                                    // onVisible(true) is sent only before the first wait, and
                                    // visibleShown makes sure onVisible(false) is sent once
                                    // afterwards.
                                    if (waitCount == 0 && CameraConnector.this.listener != null) {
                                        CameraConnector.this.listener.onVisible(true);
                                        visibleShown = true;
                                    }

                                    if (CameraConnector.this.cancelled) {
                                        result = 15;
                                        finished = false;
                                        break;
                                    }

                                    AppUtils.sleep(1000L);
                                    tries++;
                                    waitCount++;
                                    continue;
                                }
                                finished = false;
                                result = 0;
                                break;
                            }
                            // Devices may have been searched, but the event service stopped
                            // connecting in the meantime.
                            finished = false;
                            result = 16;
                            break;
                        }
                    }
                    result = 0;
                    break;
                }

                if (visibleShown && CameraConnector.this.listener != null) {
                    CameraConnector.this.listener.onVisible(false);
                }

                // The loop variables are copied into finals so that the posted Runnable can
                // capture them.
                final List<CameraInfo> finalDeviceList = deviceList;
                final boolean scanFinished = finished;
                final int finalResult = result;

                AppUtils.post(CameraConnector.this.handler, new Runnable() {
                    @Override
                    public void run() {
                        if (CameraConnector.this.listener != null) {
                            CameraConnector.this.listener.onScanList(finalDeviceList, scanFinished, false, finalResult);
                        }
                    }
                });
            }

        });
    }

    /**
     * This listener receives onReady and onConnecting from connectByName.
     */
    void setConnectListener(DeviceService.EventListener eventListener) {
        connectListener = eventListener;
    }
}
