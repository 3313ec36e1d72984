package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the swipe library's SwipeLayout, which no registry serves. The first child (the
 * bottom view) waits just outside the right edge while the row is closed; a leftward drag moves
 * the last child (the surface) left and pulls the bottom view in by the same distance, unless right
 * swipe is disabled. Released past half it stays open, otherwise it closes.
 */
public class SwipeLayout extends FrameLayout {

    private boolean mRightSwipeEnabled = true;
    private final int mTouchSlop;
    private float mDownX;
    private boolean mDragging;
    private float mOffset;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRightSwipeEnabled(boolean enabled) {
        mRightSwipeEnabled = enabled;
    }

    public void close(boolean smooth) {
        setOffset(0);
    }

    private int getBottomWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    /** Moves the surface by offset (0 closed, -bottom width open) and the bottom view with it. */
    private void setOffset(float offset) {
        mOffset = offset;
        if (getChildCount() < 2) {
            return;
        }
        getChildAt(getChildCount() - 1).setTranslationX(offset);
        getChildAt(0).setTranslationX(getBottomWidth() + offset);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setOffset(mOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX() - mOffset;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRightSwipeEnabled && Math.abs(event.getX() - mOffset - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mRightSwipeEnabled || getChildCount() < 2) {
            return false;
        }
        float offset = Math.max(-getBottomWidth(), Math.min(0, event.getX() - mDownX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX() - mOffset;
                return true;
            case MotionEvent.ACTION_MOVE:
                setOffset(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setOffset(offset < -getBottomWidth() / 2f ? -getBottomWidth() : 0);
                mDragging = false;
                return true;
        }
        return false;
    }
}
