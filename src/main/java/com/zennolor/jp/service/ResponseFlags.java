/*
 * Derives two tri-state flags and a pending marker from the response codes in a report, and
 * exposes them through the status-source getters. handleReport acts only while the current camera
 * has type 1. It feeds every code from the report's first list, then from its second, through
 * applyResponseCode and ORs the results. reset, which the constructor also runs, returns both
 * flags to null, meaning no relevant code has been seen.
 */
package com.zennolor.jp.service;

import app.camera.CameraInfo;
import app.report.ReportData;
import app.store.AppContainer;

public class ResponseFlags implements BluetoothCameraService.StatusSource {
    public Boolean flagA;
    public Boolean flagB;
    public boolean flagPending = false;

    public ResponseFlags() {
        reset();
    }

    // Updates the flags for a response code; returns true when the code marks a change of interest.
    private boolean applyResponseCode(int code) {
        // Codes 203 and 207 set flagB true and 204 sets it false; 205 and 208 set flagA true and
        // 206 sets it false. Only 207 leaves pending set. Example: 207 then 203 sets flagB true,
        // turns pending on and then off, and the overall result is true because of 203.
        switch (code) {
            case 207:
                flagB = Boolean.TRUE;
                flagPending = true;
                return false;
            case 203:
                flagB = Boolean.TRUE;
                flagPending = false;
                return true;
            case 204:
                flagB = Boolean.FALSE;
                flagPending = false;
                return false;
            case 205:
                flagA = Boolean.TRUE;
                flagPending = false;
                return false;
            case 206:
                flagA = Boolean.FALSE;
                flagPending = false;
                return true;
            case 208:
                flagA = Boolean.TRUE;
                flagPending = false;
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean isCameraConnected() {
        CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
        return camera != null && camera.type == 1;
    }

    @Override
    public Boolean getFlagB() {
        return flagB;
    }

    @Override
    public Boolean getFlagA() {
        return flagA;
    }

    public boolean isPending() {
        return flagPending;
    }

    public boolean handleReport(ReportData report) {
        boolean targetChanged = false;
        // Without a type-1 camera, or with a null report, the flags stay untouched and false is
        // returned.
        if (isCameraConnected() && report != null) {
            int i = 0;
            int firstCount = report.getFirstCount();
            for (int i2 = 0; i2 < firstCount; i2++) {
                targetChanged |= applyResponseCode(report.getFirstCode(i2));
            }
            int secondCount = report.getSecondCount();
            while (i < secondCount) {
                targetChanged |= applyResponseCode(report.getSecondCode(i));
                i++;
            }
        }
        return (targetChanged ? (byte) 1 : (byte) 0) == (byte) 1;
    }

    public void reset() {
        flagA = null;
        flagB = null;
        flagPending = false;
    }
}
