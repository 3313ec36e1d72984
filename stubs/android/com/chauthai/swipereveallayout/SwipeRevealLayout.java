package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the SwipeRevealLayout library, which no registry serves: a plain frame that keeps
 * its lock flag; it does not reveal anything.
 */
public class SwipeRevealLayout extends FrameLayout {

    private boolean mLockDrag;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLockDrag(boolean lock) {
        mLockDrag = lock;
    }
}
