/*
 * Shows a battery state in an ImageView through three ValueProperty values. Setting mode stores it
 * and, unless it is -1, draws it with applyState, or draws state 6 (hidden) when visible is false;
 * -1 only stops the blink timer. Setting visible redraws the stored mode or state 6. Subclasses
 * such as SimpleBatteryIndicator override applyState and may call showState, which maps states to
 * images or visibility; state 0 starts a BlinkTask on blinkTimer.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.os.Handler;
import android.widget.ImageView;

import app.base.ValueProperty;
import java.util.Timer;

public class BatteryIndicator {
   public ValueProperty<Integer> mode
           = new ValueProperty<Integer>(0)
   {
      @Override
      public void set(Integer p) {
         store(p);

         if (p == -1) {
            stopBlink();
            return;
         }

         if (!visible.get())
            p = 6;

         applyState(p);
      }
   };
   public ValueProperty<Integer> iconStyle //
           = new ValueProperty<Integer>(0) {
      @Override
      public void set(Integer p) {
         store(p);
      }
   };
   public ValueProperty<Boolean> visible
           = new ValueProperty<Boolean>(true) {
      @Override
      public void set(Boolean p) {
         store(p);
         if (p) {
            applyState(mode.get());
         } else {
            applyState(6);
         }
      }
   };
   protected ImageView imageView;
   protected Timer     blinkTimer;
   /**
    * Created on the constructing thread, so BlinkTask's posts run the image changes there instead
    * of on the timer's thread.
    */
   protected Handler   handler;

   public BatteryIndicator(final ImageView push) {
      imageView = push;
      handler = new Handler();
   }

   /**
    * Ticks start after 500 ms and repeat every 500 ms. blinkTimer is overwritten without being
    * cancelled, so callers stop the old timer first, as SimpleBatteryIndicator.applyState does.
    */
   private void startBlink(boolean blink) {
      blinkTimer = new Timer("BatteryBlinkTimer");
      blinkTimer.schedule(new BlinkTask(this, blink), 500, 500);
   }

   private void stopBlink() {
      if (blinkTimer != null) {
         blinkTimer.cancel();
         blinkTimer.purge();
         blinkTimer = null;
      }
   }

   protected void applyState(final int deciderInterface) {
      throw new NullPointerException();
   }

   /**
    * The boolean picks between the two images of each state 1–4, and picks the image pair
    * BlinkRunnable alternates for state 0. State 5 and unknown values hide the view, like state 6.
    */
   protected void showState(int deciderInterface, boolean deciderStringbuilder) {
      switch (deciderInterface) {
         case 0:
            imageView.setVisibility(ImageView.VISIBLE);
            startBlink(deciderStringbuilder);
            break;
         case 1:
            imageView.setVisibility(ImageView.VISIBLE);
            if (deciderStringbuilder) {
               imageView.setImageResource(2131235970);
            } else {
               imageView.setImageResource(2131235906);
            }
            break;
         case 2:
            imageView.setVisibility(ImageView.VISIBLE);
            if (deciderStringbuilder) {
               imageView.setImageResource(2131235971);
            } else {
               imageView.setImageResource(2131235908);
            }
            break;
         case 3:
            imageView.setVisibility(ImageView.VISIBLE);
            if (deciderStringbuilder) {
               imageView.setImageResource(2131235972);
            } else {
               imageView.setImageResource(2131235909);
            }
            break;
         case 4:
            imageView.setVisibility(ImageView.VISIBLE);
            if (deciderStringbuilder) {
               imageView.setImageResource(2131235973);
            } else {
               imageView.setImageResource(2131235910);
            }
            break;
         case 6:
            imageView.setVisibility(ImageView.INVISIBLE);
            break;
         default:
            imageView.setVisibility(ImageView.INVISIBLE);
            break;
      }
   }

   /** The names the live-view binder uses: the level shown (mode) and the icon style. */
   public final ValueProperty<Integer> levelProperty = mode;
   /**
    * Both aliases are the same objects as mode and iconStyle, so either name runs the same set
    * override. Initializers run in declaration order, so mode and iconStyle already exist when
    * these are assigned.
    */
   public final ValueProperty<Integer> valueProperty = iconStyle;
}
