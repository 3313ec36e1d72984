package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for ExoPlayer 2's HlsMediaSource, which no registry serves: it keeps the stream's Uri
 * and loads nothing.
 */
public class HlsMediaSource implements MediaSource {

    private final Uri mUri;

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler, Object eventListener) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }
}
