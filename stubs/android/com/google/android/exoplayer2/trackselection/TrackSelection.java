package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2's TrackSelection, which no registry serves.
 */
public interface TrackSelection {

    interface Factory {
    }
}
