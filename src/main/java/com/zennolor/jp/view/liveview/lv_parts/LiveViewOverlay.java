package com.zennolor.jp.view.liveview.lv_parts;

import app.camera.liveview.LiveViewController;

/**
 * The live-view control the presenter keeps while the overlay is up: the camera's menu items
 * (through LiveViewController) and the overlay's state (1 waiting for the camera, 2 focusing,
 * 4 focus stopped), with a timeout after which a waiting overlay counts as ready.
 */
public class LiveViewOverlay extends LiveViewController {
    private int state;
    private long readyAt;
    private boolean released;

    public synchronized void setState(int state) {
        this.state = state;
        this.readyAt = 0L;
    }

    public synchronized int getState() {
        return state;
    }

    /** A waiting overlay becomes ready once timeoutMillis have passed. */
    public synchronized void startTimeout(long timeoutMillis) {
        readyAt = System.currentTimeMillis() + timeoutMillis;
    }

    public synchronized boolean isReady() {
        return state != 1 || (readyAt != 0L && System.currentTimeMillis() >= readyAt);
    }

    @Override
    public void release() {
        released = true;
        super.release();
    }

    public boolean isReleased() {
        return released;
    }
}
