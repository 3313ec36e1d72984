/*
 * Compound view that shows a start and an end clock time, with a bar between them that fills with
 * how much of that span has passed. Setting either time reformats its label and calls
 * setupProgress. setupProgress compares the times with the current clock and picks the bar value,
 * background drawable, text colours and bar visibility. setFillable, setGrayInPass and
 * setHideProgress only store flags, and only setupProgress reads them. They must therefore be set
 * before the times to take effect.
 */
package sk.elneren.multimediaii.easytv.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.joda.time.format.DateTimeFormat;

import sk.elneren.multimediaii.easytv.R;

public class ShowTimeProgress extends FrameLayout {

    private TextView tvFrom;
    private TextView tvTo;
    private TextView tvDivider;
    private ProgressBar progressBar;
    private LinearLayout textContainer;

    private FrameLayout progressLayout;
    /**
     * Epoch milliseconds. Zero counts as unset, and setupProgress does nothing while either time
     * is zero.
     */
    private long mTimeFrom;
    private long mTimeTo;
    private boolean mFillable = true;
    private boolean mGrayInPass = false;
    private boolean mHideProgress = false;

    public ShowTimeProgress(Context context) {
        super(context);
        init();
    }

    public ShowTimeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowTimeProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout without a parent, adds it as the only child, and caches the subviews.
     * Every other method relies on these references being non-null.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.show_time_progress, null);
        addView(view);

        tvFrom = (TextView) view.findViewById(R.id.time_from);
        tvTo = (TextView) view.findViewById(R.id.time_to);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressLayout = (FrameLayout) view.findViewById(R.id.progress_layout);
        tvDivider = (TextView) view.findViewById(R.id.divider);
        textContainer = (LinearLayout) view.findViewById(R.id.text_container);
    }

    public void setTimes(long timeFrom, long timeTo) {
        mTimeFrom = timeFrom;
        tvFrom.setText(formatTime(mTimeFrom));
        mTimeTo = timeTo;
        tvTo.setText(formatTime(mTimeTo));
        setupProgress();
    }

    public void setTimeFrom(long timeFrom) {
        mTimeFrom = timeFrom;
        tvFrom.setText(formatTime(mTimeFrom));
        setupProgress();
    }

    public void setTimeTo(long timeTo) {
        mTimeTo = timeTo;
        tvTo.setText(formatTime(mTimeTo));
        setupProgress();
    }

    public void setTextPadding(int padding) {
        textContainer.setPadding(padding, padding, padding, padding);
    }

    /**
     * Runs only when both times are set and the start comes before the end; otherwise the previous
     * progress and colours stay. Example: a span from 20:00 to 21:00 with the clock at 20:15 gives
     * total 3,600,000 ms and running 900,000 ms, so progress is 25. running is a double so the
     * division is not truncated to zero. Before the start the value is negative, and after the end
     * it is above 100.
     */
    private void setupProgress() {
        if (mTimeFrom != 0 && mTimeTo != 0 && mTimeFrom < mTimeTo) {
            long total = mTimeTo - mTimeFrom;
            double running = System.currentTimeMillis() - mTimeFrom;

            progressBar.setProgress((int) (running / total * 100));

            // For a finished span, later checks override earlier ones. Gray with black text is the
            // base, mFillable replaces it with purple, and mGrayInPass replaces either with dark
            // gray, so mGrayInPass wins when both are set.
            if (System.currentTimeMillis() > mTimeTo) {
                progressLayout.setBackground(getContext().getResources().getDrawable(R.drawable.show_time_progress_bg_gray));
                tvDivider.setTextColor(Color.BLACK);
                tvTo.setTextColor(Color.BLACK);
                tvFrom.setTextColor(Color.BLACK);

                if (mFillable) {
                    progressLayout.setBackground(getContext().getResources().getDrawable(R.drawable.show_time_progress_bg_purple));
                    tvDivider.setTextColor(Color.WHITE);
                    tvTo.setTextColor(Color.WHITE);
                    tvFrom.setTextColor(Color.WHITE);
                }

                if (mGrayInPass) {
                    progressLayout.setBackground(getContext().getResources().getDrawable(R.drawable.show_time_progress_bg_gray_dark));
                    tvDivider.setTextColor(Color.WHITE);
                    tvTo.setTextColor(Color.WHITE);
                    tvFrom.setTextColor(Color.WHITE);
                }
            } else {
                // Spans that have not ended get gray with black text, including spans that start
                // in the future.
                progressLayout.setBackground(getContext().getResources().getDrawable(R.drawable.show_time_progress_bg_gray));
                tvDivider.setTextColor(Color.BLACK);
                tvTo.setTextColor(Color.BLACK);
                tvFrom.setTextColor(Color.BLACK);
            }

            // The bar is hidden before the start, after the end when mGrayInPass is set, or
            // whenever mHideProgress is set. An ended span without either flag keeps the bar
            // visible.
            if (System.currentTimeMillis() < mTimeFrom) {
                progressBar.setVisibility(INVISIBLE);
            } else if (System.currentTimeMillis() > mTimeTo && mGrayInPass) {
                progressBar.setVisibility(INVISIBLE);
            } else if (mHideProgress) {
                progressBar.setVisibility(INVISIBLE);
            } else {
                progressBar.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Joda pattern H:mm gives an unpadded 24-hour hour, such as 9:05 or 21:30, in the default time
     * zone.
     */
    private String formatTime(long time) {
        return DateTimeFormat.forPattern("H:mm").print(time);
    }

    /**
     * Stores the flag without redrawing; it applies on the next call to a time setter.
     */
    public void setFillable(boolean fillable) {
        mFillable = fillable;
    }

    public void setGrayInPass(boolean grayInPass) {
        mGrayInPass = grayInPass;
    }

    public void setHideProgress(boolean hideProgress) {
        mHideProgress = hideProgress;
    }
}
