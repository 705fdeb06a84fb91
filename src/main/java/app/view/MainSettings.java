/*
 * View model holding nine observable settings and a background check of the camera's play mode.
 * The constructor creates each ObservableValue with a default of 0 or false and keeps them all in
 * settingList; resetSettings and release walk that list to release each one. syncPlayMode starts a
 * thread that, under a shared lock, creates a camera session for the current camera if none exists
 * and sends a playmode command. It then reports success or failure to the service event listener.
 */
package app.view;

import app.base.ActivityResultHelper;
import app.base.BaseViewModel;
import app.base.ObservableValue;
import app.camera.CameraInfo;
import app.camera.CameraRemote;
import app.camera.CameraResponse;
import app.log.SyncLock;
import app.renrotro.CameraStatus;
import app.store.AppContainer;
import app.wifi.ConnectListener;

import com.zennolor.jp.service.DeviceService;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class MainSettings extends BaseViewModel {

    public static final String TAG = "c";
    public ObservableValue<Integer> countSetting;
    public ObservableValue<Integer> modeSetting;
    public ObservableValue<Integer> frequencySetting;
    public ObservableValue<Boolean> enabledSetting;
    public ObservableValue<Boolean> flagSetting;
    public ObservableValue<Boolean> soundSetting;
    public ObservableValue<Boolean> vibrationSetting;
    public ObservableValue<Boolean> autoSetting;
    public ObservableValue<Boolean> notifySetting;

    /**
     * Holds the same objects as the public fields, in creation order, so releasing this list
     * releases all nine.
     */
    private List<ObservableValue> settingList;

    public MainSettings(Context c, Handler h, ConnectListener connectListener, DeviceService.EventListener deviceListener) {

        super(c, h, connectListener, deviceListener, null);
        this.context = c;
        this.handler = h;
        this.settingList = new ArrayList<>();

        // Each add assigns the public field inside the call, so the field and the list entry are
        // the same object.
        this.settingList.add(modeSetting = new ObservableValue<>(0));
        this.settingList.add(frequencySetting = new ObservableValue<>(0));
        this.settingList.add(enabledSetting = new ObservableValue<>(false));
        this.settingList.add(countSetting = new ObservableValue<>(0));
        this.settingList.add(flagSetting = new ObservableValue<>(false));
        this.settingList.add(soundSetting = new ObservableValue<>(false));
        this.settingList.add(vibrationSetting = new ObservableValue<>(false));
        this.settingList.add(autoSetting = new ObservableValue<>(false));
        this.settingList.add(notifySetting = new ObservableValue<>(false));
    }

    public void resetSettings() {

        for (ObservableValue v : this.settingList) {
            if (v != null) {
                v.release();
            }
        }
    }

    /**
     * Queries the camera's play mode on a background thread and reports it to the service event listener.
     */
    public void syncPlayMode() {

        // Starts a new thread on every call. The listener callbacks below run on that worker
        // thread, not on the main thread.
        new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads the current camera on the worker thread. With no camera selected, the
                    // thread ends without reporting anything.
                    CameraInfo fa = AppContainer.getCameraState().getCurrentCamera();

                    if (fa != null) {
                        // The session check and the command run under one lock, so concurrent
                        // syncPlayMode calls create at most one session.
                        synchronized (SyncLock.getLock()) {
                            if (null == session) {
                                // Built from the camera's address and UUID on first use, then
                                // reused for later commands.
                                session = new CameraRemote(fa.address, fa.getUuid());
                            }
                            CameraResponse resp = session.camCmd(null, "playmode", null);

                            // A null response reports nothing. A non-null response reports isOk as
                            // true or false to the listener, when one is set.
                            if (resp != null) {
                                if (resp.isOk()) {
                                    if (serviceEventListener != null) serviceEventListener.onEnabled(true);
                                } else {
                                    if (serviceEventListener != null) serviceEventListener.onEnabled(false);
                                }
                            }
                        }
                    }
                }
            }).start();
    }

    @Override
    public void release() {

        // Settings are released before the base release runs.
        resetSettings();
        super.release();
    }

    @Override
    public boolean onDisconnected(boolean viaBussy, int settings) {

        return super.onDisconnected(viaBussy, settings);
    }

    @Override
    public void onMessage(final CameraStatus io) {

        super.onMessage(io);
    }

    @Override
    public void initialize(Context context, Handler handler, ConnectListener connectListener, DeviceService.EventListener deviceListener, ActivityResultHelper resultHelper) {

        // Re-stores context and handler after the base call, the same way the constructor does.
        super.initialize(context, handler, connectListener, deviceListener, resultHelper);
        this.context = context;
        this.handler = handler;
    }
}
