package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's LoadControl, which no registry serves: the type the player factory
 * takes. It buffers nothing, since the stand-in player decodes nothing.
 */
public interface LoadControl {
}
