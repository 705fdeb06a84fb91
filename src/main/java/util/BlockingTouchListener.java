package util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch on its view, so touches on an image laid over the live view do not reach the
 * views beneath.
 */
public class BlockingTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
