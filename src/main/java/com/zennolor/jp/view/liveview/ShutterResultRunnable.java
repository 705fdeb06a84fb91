/*
 * Runs on the owner's handler after the shutter command returns. A failure reports the storage
 * status to pictureListener and clears the capture flag. A success with afState 1 or 2 and the
 * page hidden enables zoom.
 */
package com.zennolor.jp.view.liveview;

import app.camera.CameraResponse;
import app.log.Logger2;

class ShutterResultRunnable implements Runnable {
    final BurstShutterStartRunnable burst;
    final CameraResponse response;

    ShutterResultRunnable(BurstShutterStartRunnable burstStart, CameraResponse shutterResponse){
        burst=burstStart;response=shutterResponse;
    }
    @Override
    public void run() {
        if (!response.isOk()) {
            Logger2.e("LiveViewLumixViewModel_B","OnBurstShutterStart[fail]");
            // The error code passed on is the storage status, not a code from the response.
            if (burst.result.exit.owner.pictureListener!=null) {
                int r= burst.result.exit.owner.getStorageStatus();
                burst.result.exit.owner.pictureListener.onErrorCode(r);
            }
            burst.result.exit.owner.setCaptureInProgress( false);
        } else {
            if ((burst.result.exit.owner.afState==1 || burst.result.exit.owner.afState==2) &&
                    (!burst.result.exit.owner.isPageVisible())) {
                {burst.result.exit.owner.zoomEnabledValue.setValue(Boolean.TRUE);}
            }
        }
        // The lock is released on both paths.
        burst.result.exit.owner.setLock( false);
    }
}
