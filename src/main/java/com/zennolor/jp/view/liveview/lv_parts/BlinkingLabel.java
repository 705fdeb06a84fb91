/*
 * Drives a TextView from ValueProperty values: text sets or clears the text, color picks a fixed
 * color for 1 or 2 and white otherwise, blinking starts or stops a background thread, and extra is
 * ignored. The blink thread flips _mTextVisibleToggle and posts visibility changes to _mHandler
 * every 340 ms, so the view is touched only on the handler's thread. A loop runs only while it
 * owns _mThread and no stop was asked; on exit it posts VISIBLE, so the label ends up shown.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.graphics.Color;
import android.os.Handler;
import android.widget.TextView;

import app.base.ValueProperty;

public class BlinkingLabel
{
    private TextView _mTextView;
    private Handler _mHandler;
    private volatile Thread _mThread = null;
    private boolean _mTextVisibleToggle = false;
    private volatile boolean _mStopThread = false;
    private int     _mDefaultColor;
    private int     _mTextColor;

    private int     _mBlinkInterval;

    public ValueProperty<String> text = new ValueProperty<String>(null)
    {
        @Override
        public void set(String p)
        {
            applyText(p);

        }
    };

    public ValueProperty<Integer> color = new ValueProperty<Integer>(0)
    {
        @Override
        public void set(Integer p)
        {
            if (_mTextView == null)
                return;

            // The chosen color is kept in _mTextColor, which applyText reapplies with each new
            // text.
            if( p == 1 )
                _mTextColor = Color.rgb(0xff, 0xb7, 0x4c);
            else if( p == 2 )
                _mTextColor = Color.rgb(0xff, 0, 0);
            else
                _mTextColor = _mDefaultColor;

            _mTextView.setTextColor(_mTextColor);
        }
    };

    public ValueProperty<Boolean> blinking = new ValueProperty<Boolean>(false)
    {
        @Override
        public void set(Boolean p)
        {
            if (_mTextView == null)
                return;

            if (p)
            {
                startBlinking();
            }
            else
            {
                stopBlinking();
            }
        }
    };

    public ValueProperty<Integer> extra = new ValueProperty<Integer>(0)
    {
        @Override
        public void set(Integer p)
        {
        }
    };

    public BlinkingLabel(TextView textView)
    {
        _mTextView = textView;
        _mHandler = new Handler();
        _mDefaultColor = Color.WHITE;
        _mTextColor = _mDefaultColor;
        
        _mBlinkInterval = 340;
    }

    private void startBlinking()
    {
        // Cleared first so a loop started and not stopped keeps going; a loop ended by stopBlinking
        // no longer owns _mThread and exits. At most one thread is started per start/stop cycle.
        _mStopThread = false;

        if (_mThread == null)
        {
            BlinkLoop loop = new BlinkLoop();
            _mThread = new Thread(loop);
            loop.setThread(_mThread);
            _mThread.start();
        }
    }

    private void stopBlinking()
    {
        // Interrupting only wakes the sleep, because the catch clears the interrupt status.
        // _mStopThread and clearing _mThread are what end the loop.
        if (_mThread != null)
            _mThread.interrupt();

        _mThread = null;

        _mStopThread = true;

    }

    private class BlinkLoop implements Runnable
    {
        /**
         * The loop's own thread. Comparing it with _mThread lets a newer start, or a stop that
         * cleared _mThread, end this loop. It must be set before start(), as startBlinking does;
         * if left null, the first check fails against a non-null _mThread and the loop exits at
         * once.
         */
        private Thread _Thread;

        public void setThread(Thread t)
        {
            _Thread = t;
        }

        @Override
        public void run()
        {
            while (_mThread == _Thread && _mStopThread == false && (_Thread == null || _Thread.isInterrupted() == false))
            {
                try
                {
                    // First pass: the toggle is false, so it becomes true and INVISIBLE is posted;
                    // the next pass, 340 ms later, posts VISIBLE, giving 340 ms hidden and 340 ms
                    // shown.
                    if( _mTextVisibleToggle )
                    {
                        _mTextVisibleToggle = false;

                        _mHandler.post(new Runnable()
                        {
                            public void run()
                            {
                                _mTextView.setVisibility(TextView.VISIBLE);
                            }
                        });
                    }
                    else
                    {
                        _mTextVisibleToggle = true;

                        _mHandler.post(new Runnable()
                        {
                            public void run()
                            {
                                _mTextView.setVisibility(TextView.INVISIBLE);
                            }
                        });
                    }

                    Thread.sleep(_mBlinkInterval);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

            }

            _Thread = null;
            // Resetting the toggle makes the next start begin by hiding the text.
            _mTextVisibleToggle = false;

            _mHandler.post(new Runnable()
            {
                public void run()
                {
                    _mTextView.setVisibility(TextView.VISIBLE);
                }
            });
        }
    }

    private void applyText(String text)
    {
        if( _mTextView == null )
            return;

        // Null clears the text but keeps the current color.
        if( text == null )
        {
            _mTextView.setText("");
        }
        else
        {
            _mTextView.setTextColor(_mTextColor);
            _mTextView.setText(text);
        }
    }
}
