/*
 * Shows a burst icon in an ImageView and, while countProperty is 1, alternates it with the
 * alternate icon given to the constructor. A Timer fires after 500 ms and then every _mInterval
 * ms, posting each frame to _mHandler so the image changes on the constructing thread. Any other
 * count stops the timer and makes the view visible.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.os.Handler;
import android.widget.ImageView;

import app.base.ValueProperty;
import java.util.Timer;
import java.util.TimerTask;

public class BurstIndicator
{
    private ImageView _mImageView;
    private int       _mAlternateIcon;
    private int       _mCurrentIcon;

    private int       _mCount;

    private Handler   _mHandler;
    private Timer     _mTimer;

    private int       _mInterval;

    public ValueProperty<Integer> iconProperty = new ValueProperty<Integer>(0) {
        @Override
        public void set(Integer icon)
        {
            if (_mImageView == null) {
                return;
            }

            // Each blink frame reads _mCurrentIcon, so a new icon joins a running blink at its
            // next even frame.
            _mCurrentIcon = icon;
            _mImageView.setImageResource(_mCurrentIcon);
        }
    };

    public ValueProperty<Integer> countProperty = new ValueProperty<Integer>(0) {
        @Override
        public void set(Integer count)
        {
            _mCount = count;
            applyCount(_mCount);
        }
    };

    public BurstIndicator(ImageView imageView, int alternateIcon)
    {
        _mImageView = imageView;
        _mAlternateIcon = alternateIcon;
        _mHandler = new Handler();
        
        _mInterval = 500;
    }

    private void startBlinking()
    {
        // Stopping first keeps at most one timer alive when count is set to 1 again.
        stopBlinking();
        _mTimer = new Timer("BurstIconBlinkTimer");
        // _mInterval is read when scheduling, so setInterval affects only later starts.
        _mTimer.schedule(new TimerTask()
        {
            private int frame = 0;

            @Override
            public void run()
            {
                _mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if ((frame % 2) == 0)
                            _mImageView.setImageResource(_mCurrentIcon);
                        else if ((frame % 2) == 1)
                            _mImageView.setImageResource(_mAlternateIcon);
                        frame++;
                    }
                });
            }
        }, 500, _mInterval);
    }

    private void applyCount(int count)
    {
        if( _mImageView == null )
            return;

        if( count == 1 )
            startBlinking();
        else
        {
            stopBlinking();
            _mImageView.setVisibility(ImageView.VISIBLE);
        }
    }

    /**
     * _mCurrentIcon is not restored; the last frame shown stays until iconProperty is set again.
     */
    public void stopBlinking()
    {
        if( _mTimer != null )
        {
            _mTimer.cancel();
            _mTimer.purge();
            _mTimer = null;
        }
    }
    
    public void setInterval(int interval)
    {
        _mInterval = interval;
    }
}
