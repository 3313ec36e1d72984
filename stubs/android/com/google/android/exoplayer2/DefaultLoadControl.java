package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's DefaultLoadControl, which no registry serves.
 */
public class DefaultLoadControl implements LoadControl {
}
