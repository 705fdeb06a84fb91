/*
 * Advances one blink frame on the handler's thread: even frames show one image and odd frames
 * another, from one of two pairs chosen by the task's blink flag. The frame counter lives in
 * BlinkTask, so it keeps counting across ticks.
 */
package com.zennolor.jp.view.liveview.lv_parts;

class BlinkRunnable implements Runnable {
    final BlinkTask task;

    BlinkRunnable(final BlinkTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if ((task.frame % 2) == 0) {
            if (task.blink) {
                task.outer.imageView.setImageResource(2131235974);
            } else {
                task.outer.imageView.setImageResource(2131235911);
            }
        } else if ((task.frame % 2) == 1) {
            if (task.blink) {
                task.outer.imageView.setImageResource(2131235975);
            } else {
                task.outer.imageView.setImageResource(2131235912);
            }
        }
        task.frame++;
    }
}
