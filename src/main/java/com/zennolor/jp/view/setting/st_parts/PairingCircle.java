package com.zennolor.jp.view.setting.st_parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one or two stroked arcs on a circle centred in the canvas, with a radius of a quarter of
 * the canvas width.
 */
public class PairingCircle extends View {

    /**
     * Sweep in degrees; Android measures from 3 o'clock, with positive values going clockwise.
     */
    private float angle = 10;
    private RectF arcBounds;
    private int type = 0;

    private final Paint strokePaint = new Paint();
    private final Paint secondaryPaint;

    public PairingCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(8);
        strokePaint.setColor(Color.argb(255, 255, 165, 0));

        arcBounds = new RectF();

        // Initialize secondary paint object for the second arc
        secondaryPaint = new Paint();
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setStyle(Paint.Style.STROKE);
        secondaryPaint.setStrokeWidth(8);
        secondaryPaint.setColor(Color.argb(255, 0, 0, 0));
    }

    public float getAngle() {
        return angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division happens before widening to float. A 301-pixel width gives centerX 150,
        // not 150.5.
        float centerX = canvas.getWidth() / 2;
        float centerY = canvas.getHeight() / 2;
        // A 400x400 canvas gives bounds (100,100)-(300,300). The 8-pixel stroke sits on the path,
        // so half of it falls outside these bounds.
        float radius = canvas.getWidth() / 4;

        // Set the bounds for the arcs
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // Draw the arcs according to the type
        if (type == 0) {
            // Starting at 180 sweeps over the top half. Type values other than 0 to 3 draw
            // nothing.
            canvas.drawArc(arcBounds, 180, angle, false, strokePaint);
        }
        else if (type == 1) {
            // Draw the full orange half circle
            canvas.drawArc(arcBounds, 180, 180, false, strokePaint);

            // Draw the second arc on top of the first one
            canvas.drawArc(arcBounds, 180, angle, false, secondaryPaint);
        }
        else if (type == 2) {
            // Starting at 0 sweeps over the bottom half.
            canvas.drawArc(arcBounds, 0, angle, false, strokePaint);
        }
        else if (type == 3) {
            // Draw the full orange half circle
            canvas.drawArc(arcBounds, 0, (float) 180, false, strokePaint);

            // Draw the second arc on top of the first one
            canvas.drawArc(arcBounds, 0, angle, false, secondaryPaint);
        }

    }

    /**
     * Does not invalidate, so the caller must trigger a redraw to see the new angle.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }
    public void setType(int type) {
        this.type = type;
    }
}
