/*
 * Keeps one Context in a static field that any code can read.
 */
package com.google.android.exoplayer2.swango;

import android.content.Context;

public class GlobalContext {
    public static Context sContext;
}
