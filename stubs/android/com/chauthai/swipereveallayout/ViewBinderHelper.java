package com.chauthai.swipereveallayout;

/**
 * Stand-in for the SwipeRevealLayout library's ViewBinderHelper, which no registry serves: plain,
 * since its layouts reveal nothing.
 */
public class ViewBinderHelper {

    public void setOpenOnlyOne(boolean openOnlyOne) {
    }

    public void bind(SwipeRevealLayout swipeLayout, String id) {
    }
}
