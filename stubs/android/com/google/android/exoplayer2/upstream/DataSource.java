package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2's DataSource, which no registry serves.
 */
public interface DataSource {

    interface Factory {
    }
}
