/*
 * Stretches a track drawable over the view and draws a square slider as tall as the view, at the
 * left for off and the right for on. onTouchEvent records the down position and switches to
 * dragging once the finger moves past touch slop. While dragging, the slider follows the finger
 * until the lift decides the new state. Nothing is drawn until setImageResID supplies both images,
 * and the track's size then drives measuring.
 */
package com.dratavik.hhmusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * On/off switch: a slider on a track, left is off and right is on. A tap flips it; a drag sets it by
 * the side where the slider is let go. The listener hears each change the user makes (not
 * setCurrentState).
 */
public class SlideButton extends View {

    public interface OnButtonStateChangeListener {
        void onButtonStateChange(boolean state);
    }

    private final int touchSlop;
    private Drawable track;
    private Drawable slider;
    private boolean currentState;
    private boolean dragging;
    /**
     * X of ACTION_DOWN, used only to tell a drag from a tap.
     */
    private float downX;
    /** slider centre while dragging */
    private float touchX;
    private OnButtonStateChangeListener listener;

    public SlideButton(Context context) {
        this(context, null);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the track (background) and slider images */
    public void setImageResID(int backgroundRes, int slideRes) {
        track = getResources().getDrawable(backgroundRes);
        slider = getResources().getDrawable(slideRes);
        // The new track may have a different intrinsic size, so measuring must run again.
        requestLayout();
        invalidate();
    }

    public void setOnButtonStateChangeListener(OnButtonStateChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentState(boolean state) {
        // Changes only the drawn position; the listener is not told.
        currentState = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (track == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // resolveSize lets an exact or at-most spec override the track's intrinsic size.
            setMeasuredDimension(resolveSize(track.getIntrinsicWidth(), widthMeasureSpec),
                    resolveSize(track.getIntrinsicHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (track == null) {
            return;
        }
        track.setBounds(0, 0, getWidth(), getHeight());
        track.draw(canvas);
        int size = getHeight();
        int left;
        if (dragging) {
            // Centres the slider on the finger and keeps it inside the track: with width 100,
            // height 40 and touchX 90, the left edge is 70, clamped to 60.
            left = (int) Math.max(0, Math.min(getWidth() - size, touchX - size / 2f));
        } else {
            left = currentState ? getWidth() - size : 0;
        }
        slider.setBounds(left, 0, left + size, size);
        slider.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                touchX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A drag decides by which half the finger is in when it lifts, and a tap flips the
                // state. Example: width 100 and a drag released at x 30 gives off.
                boolean state = dragging ? event.getX() > getWidth() / 2f : !currentState;
                dragging = false;
                // The listener hears only real changes, so a drag that ends on the side it started
                // from is silent.
                if (state != currentState) {
                    currentState = state;
                    if (listener != null) {
                        listener.onButtonStateChange(state);
                    }
                }
                break;
        }
        invalidate();
        return true;
    }
}
