/*
 * Wraps an int quality level with constants HIGH 0, MEDIUM 1 and AUTO 2; the constructor and
 * setter accept any int unchecked.
 */
package com.google.android.exoplayer2.swango;

public class VideoQuality {

    public static final int HIGH = 0;
    public static final int MEDIUM = 1;
    public static final int AUTO = 2;

    private int mQuality;

    public VideoQuality(int quality) {
        this.mQuality = quality;
    }

    // A stored value of 3 is treated as AUTO
    public int getQuality() {
        // For example, new VideoQuality(3).getQuality() gives 2; any other value, even out of
        // range, is returned unchanged.
        if (mQuality == 3) {
            return AUTO;
        } else {
            return mQuality;
        }
    }

    public void setQuality(int quality) {
        this.mQuality = quality;
    }
}
