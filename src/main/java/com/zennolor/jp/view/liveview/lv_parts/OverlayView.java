package com.zennolor.jp.view.liveview.lv_parts;

import app.camera.CameraInfo;
import app.camera.CameraRemote;
import app.store.AppContainer;

/**
 * The manual-focus control shown over live view. A drive moves the camera's focus one step
 * (camctrl focus); the display stays up until its hide time, which extendDisplay pushes back.
 */
public class OverlayView {
    public enum FocusDrive {
        FarFast("far_fast"),
        FarNormal("far"),
        NearFast("near_fast"),
        NearNormal("near");

        private final String label;

        FocusDrive(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private final Object listener;
    private boolean visible;
    private long hideAt;
    private boolean disposed;

    /** The listener is kept for the view that shows the control; it may be null. */
    public OverlayView(Object listener) {
        this.listener = listener;
    }

    public void drive(FocusDrive drive) {
        if (disposed) {
            return;
        }
        CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
        if (info != null) {
            new CameraRemote(info.address, info.getUuid()).camCtrl("focus", drive.toString(), null);
        }
        extendDisplay(2000L);
    }

    public synchronized void extendDisplay(long millis) {
        visible = true;
        hideAt = System.currentTimeMillis() + millis;
    }

    public synchronized boolean isVisible() {
        return visible && (hideAt == 0L || System.currentTimeMillis() < hideAt);
    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
        this.hideAt = 0L;
    }

    public void dispose() {
        disposed = true;
        setVisible(false);
    }
}
