/*
 * Stands a horizontal SeekBar on its side by swapping width and height when measuring and on size
 * changes, then rotating the canvas by minus 90 degrees before the base draws. Because the base
 * works in rotated coordinates, onTouchEvent computes progress from the touch y itself and reports
 * to its own VerticalSeekBarListener.
 */
package com.dratavik.hhmusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** SeekBar standing upright: the bottom is 0 and the top is the maximum. */
public class VerticalSeekBar extends SeekBar {

    private VerticalSeekBarListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(VerticalSeekBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the sizes swapped so the base lays out its track along this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base measured with swapped specs, so its width becomes this view's height.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the turn, shifting by the height brings the base's drawing back into view, with
        // its start at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onSeekStart(this);
                }
                // fall through: the touch point sets the progress
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The top is max and the bottom is 0: max 100, height 200 and y 50 give 100 minus
                // 25, or 75; a y outside the view is clamped next.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                setProgress(Math.max(0, Math.min(getMax(), progress)));
                // places the thumb by the rotated size
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (listener != null) {
                    listener.onSeekChanged(this);
                }
                break;
        }
        return true;
    }
}
