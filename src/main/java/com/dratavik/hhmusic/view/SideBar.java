/*
 * Draws the 27 entries of LETTERS down its height and turns touches into the entry under the
 * finger. dispatchTouchEvent maps the touch y to an index and stores it in choose. It calls the
 * listener only when that index changes, so a slide reports each letter once as the finger enters
 * it, and onDraw colours the chosen entry. Lifting or cancelling clears the pressed background and
 * the choice.
 */
package com.dratavik.hhmusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratavik.hhmusic.R;

/**
 * A–Z index bar: the letters share its height evenly, and touching or sliding over it reports the
 * letter under the finger each time it changes.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /** index of the touched letter, -1 when not touched */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(getResources().getDimension(R.dimen.view_sidebar_text_size));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each entry gets an equal slice; the baseline is moved by half of ascent plus descent so
        // the glyph sits centred in its slice.
        float letterHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(
                    i == choose ? R.color.view_sidebar_selected : R.color.view_sidebar_text));
            canvas.drawText(LETTERS[i], getWidth() / 2f, letterHeight * i + letterHeight / 2
                    - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: a height of 540 gives 20 px per entry, so y 45 yields index 2, "C"; a y at or
        // past the height gives 27 or more, which the range check below ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Colour 0 is fully transparent, so this removes the pressed background.
                setBackgroundColor(0);
                choose = -1;
                break;
            default:
                setBackgroundColor(getResources().getColor(R.color.view_sidebar_pressed));
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                break;
        }
        invalidate();
        // Claims every event so the bar keeps receiving the slide after ACTION_DOWN.
        return true;
    }
}
