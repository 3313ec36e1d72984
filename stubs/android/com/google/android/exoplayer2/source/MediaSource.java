package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2's MediaSource, which no registry serves.
 */
public interface MediaSource {
}
