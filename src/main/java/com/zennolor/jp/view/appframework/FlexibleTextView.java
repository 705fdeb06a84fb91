package com.zennolor.jp.view.appframework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

import com.zennolor.jp.R;

/**
 * Shrinks its text so the measured number of lines fits the canvas height.
 */
public class FlexibleTextView extends TextView {

    private int maxLines;
    private int lineCount;
    private int charsPerLine;
    private boolean measured;
    private float originalTextSize;
    private boolean textSizeApplied;

    /**
     * Without attributes, maxLines stays 0.
     */
    public FlexibleTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlexibleTextView);
            maxLines = a.getInt(0, 1);
            a.recycle();
        }
        measured = false;
        textSizeApplied = false;
    }

    /**
     * The first guess uses integer division, so lineCount must be non-zero and charsPerLine is taken as at least 1.
     * Example: width 300 / 12 chars = 25, height 60 / 2 lines = 30, original 28 gives 25. The size
     * then drops by 1 until lineCount full line heights fit under the canvas height.
     */
    private float computeFittedTextSize(Canvas canvas) {
        // compute initial font size guess
        float size = Math.min(originalTextSize, Math.min(
                canvas.getWidth() / Math.max(charsPerLine, 1), canvas.getHeight() / lineCount));

        // refine font size estimate
        Paint paint = new Paint(this.getPaint());
        boolean estimated = false;
        while (!estimated) {
            paint.setTextSize(size);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float height = (metrics.bottom - metrics.top) * lineCount;
            if (height < canvas.getHeight() || size < 1.0f) {
                estimated = true;
            } else {
                size -= 1.0f;
            }
        }
        return size;
    }

    /**
     * Measured only on the first draw, so later text or size changes are not re-measured.
     */
    private void measureTextLayout(Canvas canvas) {
        if (!measured) {
            originalTextSize = this.getTextSize();

            String text = this.getText().toString();
            if (text.contains("\n")) {
                String[] texts = text.split("\n");
                for (String s : texts) {
                    charsPerLine = Math.max(s.length(), charsPerLine);
                }
                // split drops trailing empty strings, so a trailing newline adds no line.
                lineCount = Math.max(text.split("\n").length, 1);
            } else {
                // Estimates capacity as width / text size, for example 300 / 20 = 15 chars. Longer
                // text is assumed to need maxLines lines.
                charsPerLine = (int)(canvas.getWidth() / originalTextSize);
                if (text.length() > charsPerLine) {
                    lineCount = Math.max(maxLines, 1);
                } else {
                    lineCount = 1;
                }
            }
            measured = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // update the text size
        measureTextLayout(canvas);

        float fittedSize = computeFittedTextSize(canvas);
        String language = Locale.getDefault().getLanguage();
        if (language.equalsIgnoreCase("fr") || language.equalsIgnoreCase("ru")) {
            // French and Russian text is drawn at 90% of the fitted size
            fittedSize = fittedSize * 0.9f;
        }

        // apply once, afterwards only when the fitted size grows
        if (!textSizeApplied || fittedSize > getTextSize()) {
            textSizeApplied = true;
            // Unit 0 is pixels, matching getTextSize. The guard avoids calling setTextSize on
            // every draw, since that would request another layout and draw.
            setTextSize(0, fittedSize);
        }
        super.onDraw(canvas);
    }
}
