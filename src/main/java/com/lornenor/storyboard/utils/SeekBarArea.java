package com.lornenor.storyboard.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that shows the trim range, in milliseconds, as a band behind the bar.
 */
public final class SeekBarArea extends SeekBar {
    private final Paint paint = new Paint();
    private int trimStart;
    private int trimEnd;

    public SeekBarArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x6633B5E5);
    }

    public void setTrimStart(int ms) {
        trimStart = ms;
        invalidate();
    }

    public void setTrimEnd(int ms) {
        trimEnd = ms;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (getMax() > 0) {
            float left = getPaddingLeft();
            float scale = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / getMax();
            canvas.drawRect(left + trimStart * scale, 0, left + trimEnd * scale, getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
