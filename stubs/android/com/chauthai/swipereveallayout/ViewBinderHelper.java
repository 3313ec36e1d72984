package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SwipeRevealLayout library's ViewBinderHelper, which no registry serves: it
 * keeps which layout shows which item.
 */
public class ViewBinderHelper {

    private final Map<String, SwipeRevealLayout> mLayouts = new HashMap<>();
    private boolean mOpenOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        mOpenOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout swipeLayout, String id) {
        mLayouts.values().remove(swipeLayout);
        mLayouts.put(id, swipeLayout);
    }
}
