/*
 * Runs on the fragment's handler after a successful SD switch and reselects the folder at the
 * checked index, passing false.
 */
package com.zennolor.jp.view.play.browser;

class SdRetryRunnable implements Runnable {
    final SdCheckRunnable check;

    SdRetryRunnable(SdCheckRunnable sdCheckRunnable) {
        this.check = sdCheckRunnable;
    }

    @Override
    public void run() {
        this.check.fragment.selectFolder(this.check.index, false);
    }
}
