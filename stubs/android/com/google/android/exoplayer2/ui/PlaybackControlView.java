package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Slider;
import com.google.android.exoplayer2.swango.ActiveShow;

/**
 * Stand-in for ExoPlayer 2's PlaybackControlView, which no registry serves: a plain controller
 * with a line naming the channel and show of ActiveShow, a play/pause button, a Slider seek bar
 * over the show's length and a fullscreen button.
 */
public class PlaybackControlView extends LinearLayout {

    private final TextView mTitle;
    private final Button mPlayButton;
    private final Slider mSlider;
    private final Button mFullscreenButton;
    private SimpleExoPlayer mPlayer;
    private ControlButtonsClickListener mListener;

    /**
     * Unlike ExoPlayer's controller, which hides after a timeout, this one stays shown.
     */
    public PlaybackControlView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        addView(mTitle);

        LinearLayout row = new LinearLayout(context);
        mPlayButton = new Button(context);
        mSlider = new Slider(context);
        mFullscreenButton = new Button(context);
        mFullscreenButton.setText("Celá obrazovka");
        row.addView(mPlayButton);
        row.addView(mSlider, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(mFullscreenButton);
        addView(row);

        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.setPlayWhenReady(!mPlayer.getPlayWhenReady());
                    updateViews();
                }
                if (mListener != null) {
                    mListener.onPlayButtonClicked();
                }
            }
        });
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFullscreenButtonClicked();
                }
            }
        });
        mSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null) {
                    mPlayer.seekTo(progress * 1000L);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        updateViews();
    }

    void setPlayer(SimpleExoPlayer player) {
        mPlayer = player;
        updateViews();
    }

    void setControlButtonsClickListener(ControlButtonsClickListener listener) {
        mListener = listener;
    }

    /**
     * Unlike ExoPlayer's controller, which follows playback and sizes its bar from the player's
     * duration, this slider counts seconds of the ActiveShow span and is refreshed only when a
     * player is set or play is pressed.
     */
    private void updateViews() {
        mTitle.setText(ActiveShow.channelName + " - " + ActiveShow.showName);
        mPlayButton.setText(mPlayer != null && mPlayer.getPlayWhenReady() ? "Pauza" : "Prehrať");
        mSlider.setMax((int) Math.max(0, (ActiveShow.to - ActiveShow.from) / 1000));
        if (mPlayer != null) {
            mSlider.setProgress((int) (mPlayer.getCurrentPosition() / 1000));
        }
    }

    public interface ControlButtonsClickListener {

        void onFullscreenButtonClicked();

        void onPlayButtonClicked();
    }
}
