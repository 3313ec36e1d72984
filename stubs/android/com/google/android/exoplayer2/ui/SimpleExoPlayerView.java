package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayerView, which no registry serves. A renderer is not
 * rebuilt: the video area stays black, with the plain controller at its bottom.
 */
public class SimpleExoPlayerView extends FrameLayout {

    private PlaybackControlView mController;
    private SimpleExoPlayer mPlayer;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mController = new PlaybackControlView(context);
        addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setPlayer(SimpleExoPlayer player) {
        mPlayer = player;
        mController.setPlayer(player);
    }

    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    public void setFullScreenListener(PlaybackControlView.ControlButtonsClickListener listener) {
        mController.setControlButtonsClickListener(listener);
    }
}
