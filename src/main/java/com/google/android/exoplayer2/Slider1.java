/*
 * A SeekBar subclass that only forwards each of the four standard view constructors to SeekBar, so
 * it draws and handles touches exactly as a plain SeekBar does.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class Slider1 extends SeekBar {

    public Slider1(Context context) {
        super(context);
    }

    public Slider1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Slider1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Slider1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
