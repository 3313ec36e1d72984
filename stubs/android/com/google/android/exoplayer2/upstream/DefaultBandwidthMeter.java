package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2's DefaultBandwidthMeter, which no registry serves: nothing is loaded,
 * so nothing is measured.
 */
public class DefaultBandwidthMeter {
}
