/*
 * Draws the battery state for BatteryIndicator by overriding applyState. Each call first stops any
 * blink timer. With iconStyle 4, it hands the state to the base showState with its true image set.
 * Otherwise state 0 blinks between two images every 500 ms after a 500 ms delay, states 1–3 show
 * one image each, and 4, 6 and any other value hide the view.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class SimpleBatteryIndicator extends BatteryIndicator
{
    public SimpleBatteryIndicator(final ImageView push) {
        super(push);
    }

    /**
     * Clears the shared protected blinkTimer, so it also cancels a BlinkTask timer started by the
     * base showState for state 0.
     */
    private void stopBlink()
    {
        if( blinkTimer != null )
        {
            blinkTimer.cancel();
            blinkTimer.purge();
            blinkTimer = null;
        }
    }

    private void startBlink()
    {
        blinkTimer = new Timer("BatteryBlinkTimer");
        blinkTimer.schedule(new TimerTask()
        {
            // The frame counter belongs to this task, so each start begins on the first image.
            private int frame = 0;

            @Override
            public void run()
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if( (frame % 2) == 0 )
                        {
                            imageView.setImageResource(2131230951);
                        }
                        else if( (frame % 2) == 1 )
                        {
                            imageView.setImageResource(2131230953);
                        }
                        frame++;
                    }
                });
            }
        }, 500, 500);
    }

    @Override
    protected void applyState( final int p ) {
        if (imageView == null) {
            return;
        }

        boolean bool;
        // Stopping before drawing keeps at most one timer alive, since both startBlink methods
        // overwrite blinkTimer.
        stopBlink();

        bool = iconStyle.get() == 4;

        if( bool )
        {
            showState(p, true);
        }
        else
        {
            switch (p)
            {
                case 0:
                    imageView.setVisibility(ImageView.VISIBLE);
                    startBlink();
                    break;
                case 1:
                    imageView.setVisibility(ImageView.VISIBLE);
                    imageView.setImageResource(2131230944);
                    break;
                case 2:
                    imageView.setVisibility(ImageView.VISIBLE);
                    imageView.setImageResource(2131230947);
                    break;
                case 3:
                    imageView.setVisibility(ImageView.VISIBLE);
                    imageView.setImageResource(2131230952);
                    break;
                case 6:
                    imageView.setVisibility(ImageView.INVISIBLE);
                    break;
                default:
                    imageView.setVisibility(ImageView.INVISIBLE);
                    break;
            }
        }
    }
}
