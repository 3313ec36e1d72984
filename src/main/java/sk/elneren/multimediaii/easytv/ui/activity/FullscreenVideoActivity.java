/*
 * Plays a video full screen in an immersive window through a VideoPlayer, resuming from the
 * position and play state passed in by the caller. onCreate reads the URI, position, playing flag
 * and show and channel ids from the Intent. onRestoreInstanceState may override these values after
 * a recreation, and onResume attaches the player and seeks to the position. Leaving through back
 * or the fullscreen button returns the current position and play state as the activity result, and
 * onStop stops the player only when the exit was not a back press. The first press of play also
 * reports show statistics, guarded by a static flag on ShowDetailFragment.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.ui.fragment.show.ShowDetailFragment;
import sk.elneren.multimediaii.easytv.utils.VideoPlayer;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.api.IWebservice;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

public class FullscreenVideoActivity extends AppCompatActivity {

    /**
     * Keys shared by the incoming Intent, this activity's result and the saved instance state.
     */
    public static final String VIDEO_URI = "videoUri";
    public static final String VIDEO_POSITION = "videoPosition";
    /**
     * Key for the play-when-ready flag, which is read with a false default.
     */
    public static final String VIDEO_PLAYING = "videoStopped";
    public static final String SHOW_ID = "showId";
    public static final String CHANNEL_ID = "channelId";


    private boolean isFirstStart = true;
    private boolean isPlaying;
    private long mPosition;
    private Uri mUri;
    private SimpleExoPlayerView mVideoView;
    private VideoPlayer mVideoPlayer;
    private View mHolder;
    /**
     * Set just before finishing through back, so that onStop leaves the player running.
     */
    private boolean mBackPressed;

    private long mShowId, mChannelId;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_full_screen_video);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Log.d("XXXX", "creating" );

        mVideoView = (SimpleExoPlayerView) findViewById(R.id.video_view);
        mHolder = findViewById(R.id.holder);
        mVideoView.setKeepScreenOn(true);

        // The Intent values act as defaults; onRestoreInstanceState runs after onCreate and before
        // onResume, and after a recreation it replaces them.
        mUri = Uri.parse(getIntent().getStringExtra(VIDEO_URI));
        isPlaying = getIntent().getBooleanExtra(VIDEO_PLAYING, false);
        // Position in milliseconds as the player reports it; 0 starts from the beginning.
        mPosition = getIntent().getLongExtra(VIDEO_POSITION, 0);

        mShowId = getIntent().getLongExtra(SHOW_ID, 0);
        mChannelId = getIntent().getLongExtra(CHANNEL_ID, 0);
        Log.d("XXXXX", "Given data " + mPosition);

        // Hides the status bar, and the sticky immersive flags below also hide the navigation bar;
        // a swipe shows the bars only briefly.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The fullscreen button here means leaving full screen, so it takes the same path as back
        // and returns the position.
        mVideoView.setFullScreenListener(new PlaybackControlView.ControlButtonsClickListener() {
            @Override
            public void onFullscreenButtonClicked() {
                onBackPressed();
            }

            @Override
            public void onPlayButtonClicked() {
                // Locking on the fragment class keeps the check and set of was207Called from
                // interleaving with other code that locks the same class; the flag is not reset
                // here, so later presses send nothing.
                synchronized (ShowDetailFragment.class) {
                    if(!ShowDetailFragment.was207Called) {
                        ShowDetailFragment.was207Called = true;
                        IWebservice client = ClientGenerator.createClient();

                        // Both outcomes are ignored, and the flag stays set even if the request
                        // fails.
                        client.updateShowStatistics207(mShowId, mChannelId, new WebserviceCallback<Void>() {
                            @Override
                            public void onSuccess(WebserviceResponse<Void> response) {

                            }

                            @Override
                            public void onFail(WebserviceError e) {

                            }
                        });
                    }
                }
            }
        });
        // The player is only built later, in onResume, through setupPlayer.
        mVideoPlayer = VideoPlayer.getInstance();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags whenever the window regains focus, for example after a
        // dialog, because the system can clear them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("XXXX", "restoring" );

        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            Log.d("XXXX", "saved data retrieve" );

            // Saved values take priority over the Intent extras; the ids fall back to 0 when
            // missing.
            isPlaying = savedInstanceState.getBoolean(VIDEO_PLAYING);
            mPosition = savedInstanceState.getLong(VIDEO_POSITION);
            mShowId = savedInstanceState.getLong(SHOW_ID, 0);
            mChannelId = savedInstanceState.getLong(CHANNEL_ID, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setupPlayer runs on every resume with the same URI, and the seek then uses mPosition,
        // which onSaveInstanceState keeps current.
        mVideoView.setPlayer(mVideoPlayer.setupPlayer(this, mUri));
        mVideoPlayer.seekPosition(mPosition);
        // Playback starts only if the Intent or the saved state said the video was playing.
        if (isPlaying) {
            mVideoPlayer.playWhenReady();
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult();
        mBackPressed = true;
        super.onBackPressed();
    }

    private void setResult() {
        Intent intent = new Intent();
        // Read from the live player, so the caller gets the exact position at exit.
        intent.putExtra(VIDEO_POSITION, mVideoPlayer.getPlayer().getCurrentPosition());
        intent.putExtra(VIDEO_PLAYING, mVideoPlayer.getPlayer().getPlayWhenReady());
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mPosition and isPlaying are refreshed as well, so a resume without recreation seeks to
        // the latest position in the state the user left.
        mPosition = mVideoPlayer.getPlayer().getCurrentPosition();
        isPlaying = mVideoPlayer.getPlayer().getPlayWhenReady();
        outState.putBoolean(VIDEO_PLAYING, mVideoPlayer.getPlayer().getPlayWhenReady());
        outState.putLong(VIDEO_POSITION, mVideoPlayer.getPlayer().getCurrentPosition());
        outState.putLong(SHOW_ID, mShowId);
        outState.putLong(CHANNEL_ID, mChannelId);

    }

    @Override
    public void onStop() {
        super.onStop();
        // After back the player is left alone; any other stop, such as leaving for the home
        // screen, stops it, and onResume sets it up again.
        if (mVideoPlayer != null && mVideoPlayer.getPlayer() != null && !mBackPressed) {
            mVideoPlayer.getPlayer().stop();
        }
    }
}
