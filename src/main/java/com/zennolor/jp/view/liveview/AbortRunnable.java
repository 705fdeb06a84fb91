/*
 * After an hrs abort, re-enters recording state when face detection is on, and otherwise only
 * refreshes the switch icons.
 */
package com.zennolor.jp.view.liveview;

class AbortRunnable implements Runnable {
    final HrsCommandRunnable hrs;
    AbortRunnable(HrsCommandRunnable hrsCommand){hrs=hrsCommand;}
    @Override
    public void run() {
        if (hrs.owner.isFaceDetect()) {
            hrs.owner.setRecordingState(true);
        } else {
            hrs.owner.updateSwitchIcons();
        }
    }
}
