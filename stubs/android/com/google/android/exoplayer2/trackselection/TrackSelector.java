package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2's TrackSelector, which no registry serves.
 */
public abstract class TrackSelector {
}
