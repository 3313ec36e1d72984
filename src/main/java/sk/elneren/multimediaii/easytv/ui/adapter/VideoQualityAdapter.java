package sk.elneren.multimediaii.easytv.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter over the video quality labels, in the order of the VideoQuality values.
 */
public class VideoQualityAdapter extends ArrayAdapter<String> {

    public VideoQualityAdapter(Context context, List<String> qualities) {
        super(context, android.R.layout.simple_spinner_item, qualities);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
