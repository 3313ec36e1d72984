package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Touches that start outside the thumb are refused, so the bar can only be dragged from the thumb,
 * not tapped to a new spot.
 */
public class Slider extends SeekBar {

    /**
     * Holds the drawable passed to setThumb; the touch check reads its bounds.
     */
    private Drawable mThumb;

    public Slider(Context context) {
        super(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Slider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Slider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.mThumb = thumb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // The thumb is drawn shifted by the padding less the thumb offset, so the touch is
            // moved back by the same amount before it is compared with the thumb's bounds.
            // Inclusive on every edge; a down event outside the bounds returns false so the rest
            // of the gesture goes elsewhere.
            float x = event.getX() - getPaddingLeft() + getThumbOffset();
            float y = event.getY() - getPaddingTop();
            if (x >= mThumb.getBounds().left && x <= mThumb.getBounds().right && y <= mThumb.getBounds().bottom && y >= mThumb.getBounds().top) {
                super.onTouchEvent(event);
            } else {
                return false;
            }

        } else {
            // Moves and ups of an accepted gesture always pass through and report true.
            super.onTouchEvent(event);
        }
        return true;
    }
}
