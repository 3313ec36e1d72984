/*
 * Process-wide static fields for one show's channel, name, logo, and from/to values.
 */
package com.google.android.exoplayer2.swango;

public class ActiveShow {

    public static String channelName = null;
    public static String showName = null;
    public static String channelLogo = null;
    public static long from = 0;
    public static long to = 0;
}
