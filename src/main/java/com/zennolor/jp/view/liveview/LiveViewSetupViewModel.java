/*
 * Builds the setting key and value lists for the live-view setup screen from the current camera's
 * pending state, and sends creative control, filter and scene guide choices to the camera on a
 * background thread. The getters and setters read settingItems, which is filled only when
 * AppContainer.getCameraState() was non-null at construction.
 */
package com.zennolor.jp.view.liveview;

import android.content.Context;
import android.os.Handler;

import app.base.BaseViewModel;
import app.renrotro.CameraState;
import app.renrotro.CameraStatus;
import app.camera.CameraResponse;
import app.camera.CameraInfo;
import app.model.ConnectionManager;
import app.store.AppContainer;
import com.zennolor.jp.view.setting.ExposureMenu;

public class LiveViewSetupViewModel  extends BaseViewModel{
    public static final String TAG = "k";
    private final String viewModelName = "SetupWithLiveViewViewModel";

    private CameraInfo cameraSession;

    private ExposureMenu.ExposureMenuEntries settingItems = null;
    private CameraState liveViewInfo;
    private LiveViewControl commandSender;

    public LiveViewSetupViewModel(Context context, Handler handler, ExposureMenu menu, ExposureMenu.SettingChangeListener settingChangeListener){
        super(context,handler,null ,settingChangeListener);
        if (AppContainer.getCameraState() != null) {
            // With no current camera, commandSender and liveViewInfo stay null and the entries are
            // built from a null state.
            this.cameraSession = AppContainer.getCameraState().getCurrentCamera();
            if (this.cameraSession != null) {
                this.commandSender = ConnectionManager.getLiveViewHandler(this.context, this.cameraSession);
                if (this.commandSender != null) {
                    this.liveViewInfo = this.commandSender.getPendingState();
                }
            }
            // The entries are an inner class of the given menu, so each instance is tied to that
            // menu.
            ExposureMenu.ExposureMenuEntries x = menu.new ExposureMenuEntries(this.liveViewInfo);
            if (this.settingItems != x) {
                if (this.settingItems != null && this.settingItems.keys != x.keys) {
                    for (int i = 0; i < x.keys.length; i++) {
                        if (!this.settingItems.keys[i].equalsIgnoreCase(x.keys[i]))
                            break;
                    }
                }
                this.settingItems = x;
            }
        }
    }
    /**
     * Calls onSuccess before anything is sent, then reports "error" if no camera is connected.
     * Otherwise it sends the command from a new thread. On success it clears the listener on
     * commandSender and calls onComplete; a failed response reports nothing.
     */
    private void sendControlCommand(final String command,final String value) {
        if (liveViewCallback != null) {
            liveViewCallback.onSuccess();
        }
        if (AppContainer.getCameraState().getCurrentCamera() == null) {
            if (liveViewCallback != null) liveViewCallback.onErrorMessage("error");
            return;
        }

        Thread t0=new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response=session.camCmd(command,value,null);
                if (response.isOk()){
                    commandSender.setListener(null);
                    if (liveViewCallback!=null) liveViewCallback.onComplete();
                }
            }
        });
        t0.start();
    }
    /**
     * Rebinds the base model to a new context, handler and listener, and stores the context and
     * handler on this model too.
     */
    public void reattach(Context context, Handler handler, ExposureMenu.SettingChangeListener settingChangeListener){
        super.rebindViews(context, handler,null,settingChangeListener);
        this. context =context;this.handler = handler;
    }
    public String[] getSettingValues() {
        return settingItems.values;
    }
    public String[] getSettingKeys() {
        return settingItems.keys;
    }

    /**
     * mode is an index into the values from getSettingValues, so 0 sends the first value.
     */
    public void setCreativeCtrl(int mode) {
        sendControlCommand("creativectrl",settingItems.values[mode]);
    }
    public void setFilterSetting(int mode){
        sendControlCommand("filter_setting",settingItems.values[mode]);
    }
    public void setSceneGuide(int mode){
        sendControlCommand("sceneguide",settingItems.values[mode]);
    }
    @Override
    public void onMessage(CameraStatus update){
        super.onMessage(update);
    }
}
