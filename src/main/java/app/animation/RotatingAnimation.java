package app.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zennolor.jp.view.setting.st_parts.PairingCircle;

/**
 * Grows the arc of a PairingCircle from 0 to the given sweep over the animation's duration. The
 * circle draws the arc of its current type, so the caller sets that type before starting.
 */
public class RotatingAnimation extends Animation {

    private final PairingCircle circle;
    private final float sweep;
    // The circle type this rotation is meant for.
    private final int type;

    public RotatingAnimation(PairingCircle circle, float sweep, int type) {
        this.circle = circle;
        this.sweep = sweep;
        this.type = type;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // PairingCircle.setAngle does not redraw by itself.
        circle.setAngle(sweep * interpolatedTime);
        circle.invalidate();
    }
}
