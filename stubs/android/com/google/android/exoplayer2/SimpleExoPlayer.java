package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer, which no registry serves. A renderer is not rebuilt:
 * this player decodes and fetches nothing. It keeps the prepared source, the position set by
 * seekTo and the play flag, and answers from them.
 */
public class SimpleExoPlayer {

    private MediaSource mMediaSource;
    private long mPosition;
    private boolean mPlayWhenReady;

    public void prepare(MediaSource mediaSource) {
        mMediaSource = mediaSource;
        mPosition = 0;
    }

    public MediaSource getMediaSource() {
        return mMediaSource;
    }

    public void seekTo(long position) {
        mPosition = position;
    }

    public long getCurrentPosition() {
        return mPosition;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    /**
     * Nothing runs here to stop; like ExoPlayer's stop, it leaves the play flag as it is.
     */
    public void stop() {
    }

    public void release() {
        mPlayWhenReady = false;
        mMediaSource = null;
    }
}
