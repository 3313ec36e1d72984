package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the swipe library's SwipeLayout, which no registry serves. The last child (the
 * surface) lies over the first (the bottom view, on the right); a leftward drag opens the row by
 * moving the surface aside so the bottom view can be tapped, unless right swipe is disabled.
 */
public class SwipeLayout extends FrameLayout {

    private boolean mRightSwipeEnabled = true;
    private final int mTouchSlop;
    private float mDownX;
    private boolean mDragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRightSwipeEnabled(boolean enabled) {
        mRightSwipeEnabled = enabled;
    }

    public void close(boolean smooth) {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(0);
        }
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getOpenOffset() {
        return getChildCount() < 2 ? 0 : -getChildAt(0).getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRightSwipeEnabled && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View surface = getSurfaceView();
        if (!mRightSwipeEnabled || surface == null) {
            return false;
        }
        float offset = Math.max(getOpenOffset(), Math.min(0, event.getX() - mDownX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                surface.setTranslationX(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                surface.setTranslationX(offset < getOpenOffset() / 2f ? getOpenOffset() : 0);
                mDragging = false;
                return true;
        }
        return false;
    }
}
