package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

/**
 * Stand-in for ExoPlayer 2's DefaultTrackSelector, which no registry serves: there are no tracks
 * to choose from.
 */
public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(Handler eventHandler, TrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
    }
}
