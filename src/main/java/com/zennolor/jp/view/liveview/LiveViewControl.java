/*
 * Declares the contract of a live-view connection: registering a listener, releasing it, reading
 * the device, its properties and the current, pending and live-view states, selecting a device,
 * and sending commands whose outcome arrives through the nested three-method callback.
 */
package com.zennolor.jp.view.liveview;

import app.renrotro.CameraState;
import app.renrotro.OptionItem;

public abstract interface LiveViewControl {
    public abstract void setListener(LiveViewCallback listener);

    public abstract void release();

    public abstract CameraState getDevice();

    public abstract OptionItem getDeviceProperty(String key);

    public abstract void selectDevice(String id);

    public abstract CameraState getLiveViewState();

    public abstract String getDeviceId();

    public abstract void setLiveViewState(CameraState state);

    public abstract boolean isConnected();

    public abstract CameraState getCurrentState();

    /**
     * The drum-picker view models in this package build their menu entries from this state.
     */
    public abstract CameraState getPendingState();

    public abstract void sendCommand(String command, String key, String value, LiveViewCallback listener);

    public abstract void sendCommandWithArgs(String command, String key, String value, String extra, LiveViewCallback listener);

    /**
     * Outcome of a command: onSuccess, onComplete, or onErrorMessage with a text.
     */
    public static abstract interface LiveViewCallback {
        public abstract void onSuccess();

        public abstract void onComplete();

        public abstract void onErrorMessage(String message);
    }
}
