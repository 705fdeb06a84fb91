/*
 * A TimerTask that on each tick posts a BlinkRunnable to the indicator's handler, so the image
 * swap runs off the timer thread.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import java.util.TimerTask;

class BlinkTask extends TimerTask {
   final BatteryIndicator outer;
   final boolean          blink;
   int                    frame = 0;

   BlinkTask(final BatteryIndicator push, final boolean param) {
      this.outer = push;
      this.blink = param;
   }

   @Override
   public void run() {
      outer.handler.post(new BlinkRunnable(this));
   }
}
