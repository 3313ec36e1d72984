/*
 * Process-wide holder of one ExoPlayer instance that plays HLS streams. setupPlayer releases any
 * previous player and installs a shared cookie manager as the default handler. It then builds an
 * adaptive track selector and a data source that share one bandwidth meter, prepares the stream,
 * and returns the player. The other instance methods act on that last player, so setupPlayer must
 * be called first. The Handler is bound to the looper of the thread that created the instance and
 * is handed to the selector and the media source.
 */
package sk.elneren.multimediaii.easytv.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class VideoPlayer {
    private static VideoPlayer mInstance;
    /**
     * Accepts cookies only from the server that set them. The same manager serves every stream, so
     * cookies carry over when a new player is built.
     */
    private static final CookieManager defaultCookieManager = new CookieManager();

    static {
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private DataSource.Factory mMediaDataSourceFactory;
    private SimpleExoPlayer mPlayer;
    private MediaSource mMediaSource;
    private String userAgent;
    /**
     * Created together with the instance, so getInstance must first run on a thread that has a
     * Looper.
     */
    private Handler mMainHandler = new Handler();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static VideoPlayer getInstance() {
        if (mInstance == null) {
            mInstance = new VideoPlayer();
        }
        return mInstance;
    }

    /**
     * Installs the shared manager only when a different handler is the current default, so
     * repeated calls change nothing.
     */
    public static void setDefaultCookieManager() {
        if (CookieHandler.getDefault() != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }
    }

    private VideoPlayer() {

    }

    /**
     * The previous player is stopped and released before a new one is built, freeing its resources
     * before the reference is overwritten.
     */
    public SimpleExoPlayer setupPlayer(Context context, Uri uri) {
        Log.d("XXXXX", uri.toString());
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }


        setDefaultCookieManager();
        // One meter feeds both the data source, which measures download speed, and the adaptive
        // selector, which picks the video quality from that estimate.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(mMainHandler, videoTrackSelectionFactory);

        mPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector, new DefaultLoadControl());

        // Must be set before buildHttpDataSourceFactory, which reads this field.
        userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
        mMediaDataSourceFactory = new DefaultDataSourceFactory(context, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
        // The null argument means no listener is attached for media source events.
        mMediaSource = new HlsMediaSource(uri, mMediaDataSourceFactory, mMainHandler, null);

        // Preparing starts loading but not playback; playWhenReady starts playback.
        mPlayer.prepare(mMediaSource);

        return mPlayer;
    }

    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Position in milliseconds. Requires a player from setupPlayer.
     */
    public void seekPosition(long position) {
        mPlayer.seekTo(position);
    }

    public void playWhenReady() {
        Log.d("XXXXX", "Player play when ready");
        mPlayer.setPlayWhenReady(true);
    }

    /**
     * Reads userAgent, which stays null until setupPlayer has set it.
     */
    HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }
}
