/*
 * Drives a remote camera's live view from the UI. Calls first check that AppContainer has a
 * current camera, create one CameraRemote for it on demand, and then run the network work on a new
 * thread. Each worker reports through the caller's LiveViewCallback, normally onSuccess first and
 * onComplete last, with onErrorMessage on failure. Camera I/O runs while holding SyncLock's shared
 * lock, and any menu text fetched then is parsed into an OptionGroup stored on the CameraInfo,
 * which getDeviceProperty reads later. Most state getters read the current camera's menu directly,
 * while release, selectDevice and setLiveViewState keep a pending state held locally.
 */
package app.camera.liveview;

import app.log.SyncLock;
import app.renrotro.CameraMenu;
import app.renrotro.CameraState;
import app.renrotro.OptionGroup;
import app.renrotro.OptionGroupParser;
import app.renrotro.OptionItem;
import app.camera.CameraRemote;
import app.camera.CameraResponse;
import app.camera.CameraInfo;
import app.model.ConnectionManager;
import app.store.AppContainer;
import com.zennolor.jp.view.liveview.LiveViewControl;

public class LiveViewController implements LiveViewControl {
    /**
     * Snapshot of the current camera's menu, taken in release(). It is assigned nowhere else, so
     * selectDevice has no effect until release has run.
     */
    private CameraMenu liveViewData = null;
    /**
     * Pending state returned by getPendingState. It is set by release, selectDevice and
     * setLiveViewState.
     */
    private CameraState currentFrame = null;
    /**
     * Created on demand by setListener or sendCommandWithArgs and cleared by release, so the next
     * call builds a new client from the then-current camera's address and UUID.
     */
    private CameraRemote cameraClient = null;
    /**
     * Body of the last command response that reached the store step in sendCommandWithArgs,
     * returned by getDeviceId. It stays empty until then.
     */
    private String responseBody = "";
    private String responseHeader = "";
    private String responseFooter = "";
    private boolean busy = false;

    @Override
    public void setListener(final LiveViewControl.LiveViewCallback viewCallback) {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();

        // With no camera selected, the error is reported on the caller's thread and no worker
        // starts, so onSuccess and onComplete are never called.
        if (cameraInfo == null) {
            if (viewCallback != null) viewCallback.onErrorMessage("error");
            return;
        }

        // An existing client is reused even if the current camera changed after it was built; only
        // release() forces a rebuild.
        if (this.cameraClient == null) {
            this.cameraClient = new CameraRemote(cameraInfo.address, cameraInfo.getUuid());
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // onSuccess fires before any camera I/O, so it signals that the request started,
                // not that it succeeded.
                if (viewCallback != null) viewCallback.onSuccess();

                String currentMenu = null;
                synchronized(SyncLock.getLock()) {
                    // The field is checked under the lock because release() may set it to null
                    // from another thread after this worker started.
                    if (cameraClient != null) {
                        currentMenu = cameraClient.getCurrentMenu();
                    }
                }

                if (currentMenu != null) {
                    OptionGroupParser parser = new OptionGroupParser();
                    OptionGroup optionGroup = parser.parse(currentMenu);

                    if (optionGroup != null) {
                        // The camera is looked up again here, so the parsed group lands on
                        // whichever camera is current when parsing ends.
                        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
                        if (cameraInfo != null) {
                            cameraInfo.optionGroup = optionGroup;
                        }
                    }
                } else {
                    if (viewCallback != null) viewCallback.onErrorMessage("error");
                }

                // Both paths reach this call, so onComplete also follows an error message.
                if (viewCallback != null) viewCallback.onComplete();
            }
        });
        thread.start();
    }

    @Override
    public void release() {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();

        if (cameraInfo != null) {
            // Rather than only freeing resources, release resets the pending state to the menu's
            // defaultState, or to null when the camera or its menu is missing.
            this.liveViewData = cameraInfo.menu;

            if (this.liveViewData != null) {
                this.currentFrame = this.liveViewData.defaultState;
            } else {
                this.currentFrame = null;
            }

        } else {
            this.liveViewData = null;
            this.currentFrame = null;
        }
        this.cameraClient = null;
    }

    @Override
    public CameraState getDevice() {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();

        // Returns null while no camera is current or its menu is not loaded; getLiveViewState and
        // getCurrentState follow the same rule for their own fields.
        if (cameraInfo != null && cameraInfo.menu != null) {
            return cameraInfo.menu.deviceState;
        }

        return null;
    }

    @Override
    public OptionItem getDeviceProperty(String name) {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();

        // optionGroup is filled by the workers of setListener and sendCommandWithArgs. Until one
        // of them has parsed a menu, or when the name is null, the result is null.
        if (cameraInfo != null && cameraInfo.optionGroup != null) {
            if (cameraInfo.optionGroup.items != null && name != null) {
                return cameraInfo.optionGroup.items.get(name);
            }
        }

        return null;
    }

    @Override
    public void selectDevice(String selected) {
        if (this.liveViewData != null && this.liveViewData.states != null) {
            CameraState state = this.liveViewData.states.get(selected);
            // An unknown key leaves the pending state unchanged rather than clearing it.
            if (state != null) {
                this.currentFrame = state;
            }
        }
    }

    @Override
    public CameraState getLiveViewState() {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();

        if (cameraInfo != null && cameraInfo.menu != null) {
            return cameraInfo.menu.liveViewState;
        }

        return null;
    }

    @Override
    public String getDeviceId() {
        return this.responseBody;
    }

    @Override
    public void setLiveViewState(CameraState state) {
        this.currentFrame = state;
    }

    @Override
    public boolean isConnected() {
        return this.busy;
    }

    @Override
    public CameraState getCurrentState() {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();

        if (cameraInfo != null && cameraInfo.menu != null) {
            return cameraInfo.menu.currentState;
        }

        return null;
    }

    @Override
    public CameraState getPendingState() {
        return this.currentFrame;
    }

    @Override
    public void sendCommand(String commandA, String commandB, String commandC, LiveViewControl.LiveViewCallback viewCallback)
    {
        // Same as sendCommandWithArgs with no argument, so the drive-mode caption lookup can still
        // apply.
        this.sendCommandWithArgs(commandA, commandB, commandC, null, viewCallback);
    }

    @Override
    public void sendCommandWithArgs(final String commandA, final String commandB, final String commandC, final String argument, final LiveViewControl.LiveViewCallback viewCallback) {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();

        if (cameraInfo == null) {
            if (viewCallback != null) viewCallback.onErrorMessage("error");
            return;
        }

        if (this.cameraClient == null) {
            this.cameraClient = new CameraRemote(cameraInfo.address, cameraInfo.getUuid());
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();

                if (viewCallback != null) viewCallback.onSuccess();
                // Unlike the checks made before the thread started, this early return reports no
                // error and skips onComplete.
                if (cameraInfo == null) return;

                CameraResponse cameraResponse;
                String currentMenu = null;

                synchronized(SyncLock.getLock()) {
                    // The local copy keeps the client used for the set and the menu fetch the
                    // same, even if release() clears the field in the meantime.
                    CameraRemote remote = cameraClient;
                    if (remote == null) {
                        // This path returns after onSuccess without calling onComplete.
                        if (viewCallback != null) viewCallback.onErrorMessage("error");
                        return;
                    }
                    String modelName = cameraInfo.model.getModelName();
                    boolean atLeastOne;

                    // Model names are compared exactly, case included.
                    atLeastOne = modelName.equals("DC-GH5") || modelName.equals("DC-GH5S") || modelName.equals("DC-G9");

                    // An explicit argument always wins. Only when it is null do the listed models
                    // take the caption path, where commandA, commandB and, for drivemode, commandC
                    // are dereferenced and must not be null.
                    if (atLeastOne && argument == null) {
                        // these models get the caption of the chosen drive mode item as extra value
                        if (commandA.equals("setsetting") && commandB.equals("drivemode")) {
                            OptionItem optionItem = null;
                            // The caption comes from the handler that ConnectionManager returns
                            // for this camera, not from this instance, so it reads whatever option
                            // group that handler sees.
                            LiveViewControl liveViewControl = ConnectionManager.getLiveViewHandler(null, cameraInfo);

                            // Each drive-mode value maps to a fixed menu item id; for example,
                            // commandC "4k_photo" looks up "menu_item_id_drivemode_4kphoto". A
                            // value not listed here leaves optionItem null.
                            if (commandC.equals("burst")) {
                                optionItem = liveViewControl.getDeviceProperty("menu_item_id_drivemode_burst");
                            } else if (commandC.equals("autobracket")) {
                                optionItem = liveViewControl.getDeviceProperty("menu_item_id_drivemode_autobracket");
                            } else if (commandC.equals("focusselect")) {
                                optionItem = liveViewControl.getDeviceProperty("menu_item_id_drivemode_focusselect");
                            } else if (commandC.equals("selftimer")) {
                                optionItem = liveViewControl.getDeviceProperty("menu_item_id_drivemode_selftimer");
                            } else if (commandC.equals("stopmotion_interval")) {
                                optionItem = liveViewControl.getDeviceProperty("menu_item_id_drivemode_stopmotion_interval");
                            } else if (commandC.equals("4k_photo")) {
                                optionItem = liveViewControl.getDeviceProperty("menu_item_id_drivemode_4kphoto");
                            } else if (commandC.equals("6k4k_photo")) {
                                optionItem = liveViewControl.getDeviceProperty("menu_item_id_drivemode_6k4kphoto");
                            } else if (commandC.equals("burst_1")) {
                                optionItem = liveViewControl.getDeviceProperty("menu_item_id_drivemode_burst_1");
                            } else if (commandC.equals("burst_2")) {
                                optionItem = liveViewControl.getDeviceProperty("menu_item_id_drivemode_burst_2");
                            }

                            // When no item matches or the item is missing from the parsed group,
                            // the command is still sent, with a null extra value.
                            String prop = optionItem != null ? optionItem.caption : null;
                            cameraResponse = remote.setMenuValue(commandA, commandB, commandC, prop);
                        } else {
                            cameraResponse = remote.setMenuValue(commandA, commandB, commandC, null);
                        }
                    } else if (argument != null) {
                        cameraResponse = remote.setMenuValue(commandA, commandB, commandC, argument);
                    } else {
                        cameraResponse = remote.setMenuValue(commandA, commandB, commandC, null);
                    }

                    // The new menu is fetched only after a successful set, still under the lock,
                    // so it reflects this command.
                    if (cameraResponse.isOk()) {
                        currentMenu = remote.getCurrentMenu();
                    } else if (cameraResponse.getResult().equalsIgnoreCase("err_no_data")) {
                        if (viewCallback != null) viewCallback.onErrorMessage(cameraResponse.getResult());
                        return;
                    }

                    // Stored inside the lock, so getDeviceId sees the body of the latest command
                    // that got this far.
                    responseBody = cameraResponse.getBody();
                    responseHeader = cameraResponse.getHeader();
                    responseFooter = cameraResponse.getFooter();
                }

                if (currentMenu != null) {
                    // Parsing runs outside the lock, and the group is stored on the camera
                    // captured when the worker began, even if another camera is current now.
                    OptionGroupParser parser = new OptionGroupParser();
                    OptionGroup optionGroup = parser.parse(currentMenu);

                    if (optionGroup != null) {
                        cameraInfo.optionGroup = optionGroup;
                    }
                }

                if (viewCallback != null) viewCallback.onComplete();
            }
        });
        thread.start();
    }
}
