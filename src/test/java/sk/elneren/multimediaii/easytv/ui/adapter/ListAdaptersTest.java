/*
 * Exercises the list adapters directly, outside any activity, by asking them for row views with
 * and without a row to reuse. The checkable show list shows checkboxes only in checkable mode. It
 * keeps the checked state per list position rather than per row view, so a reused row shows the
 * state of whatever position it is bound to. The channel and show adapters must clear everything
 * an earlier binding left in a reused row, including the show text, the progress bar and the
 * picture.
 */
package sk.elneren.multimediaii.easytv.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Channel;
import sk.elneren.multimediaii.easytv.model.entity.Show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListAdaptersTest extends AppTest {

    @Test
    public void rowsShowShowsAndCheckableTapsToggle() {
        CheckableShowArrayList adapter = new CheckableShowArrayList(RuntimeEnvironment.getApplication(),
                Arrays.asList(parseShow(show(91, "Seriál", -60, 30, 0, 31)), parseShow(show(92, "Film", 60, 90, 0, 32))), null);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(1, null, parent);
        assertEquals("Film", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Checkboxes are hidden until checkable mode is switched on.
        assertEquals(View.GONE, row.findViewById(R.id.checkbox).getVisibility());

        adapter.setCheckableMode(true);
        row = adapter.getView(0, row, parent);
        CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox);
        assertEquals("Seriál", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, checkBox.getVisibility());
        row.findViewById(R.id.clickable_area).performClick();
        assertTrue(checkBox.isChecked());
        row.findViewById(R.id.clickable_area).performClick();
        assertFalse(checkBox.isChecked());

        // Position 0 is checked again, then the same view is bound to position 1, which was never
        // checked, and back to position 0; the checkbox must follow the position each time.
        row.findViewById(R.id.clickable_area).performClick();
        row = adapter.getView(1, row, parent);
        // The checkbox field still refers to the same widget, because the adapter returns the
        // reused row, so it reflects each new binding.
        assertFalse(checkBox.isChecked());
        row = adapter.getView(0, row, parent);
        assertTrue(checkBox.isChecked());
    }

    @Test
    public void recycledRowsKeepNothingOfTheShowOrPictureBefore() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Only channel 1 gets a live show. Channel 2 therefore tests a row that has no show to
        // display.
        Channel live = new Gson().fromJson(channel(1, "Jednotka", true), Channel.class);
        live.setLiveShow(parseShow(show(93, "Správy", -10, 30, 0, 0)));
        Channel.setChannels(Arrays.asList(live, new Gson().fromJson(channel(2, "Dvojka", false), Channel.class)));
        ChannelArrayAdapter channels = new ChannelArrayAdapter(context, Channel.getChannels());
        // The row built for channel 1 is reused for channel 2, so any leftover show name or
        // visible progress bar would come from channel 1.
        View row = channels.getView(1, channels.getView(0, null, parent), parent);
        assertEquals("", ((TextView) row.findViewById(R.id.show_name)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.show_time_progress).getVisibility());

        List<Show> shows = Collections.singletonList(parseShow(show(94, "Bez obrázka", -10, 30, 0, 0)));
        ShowArrayAdapter list = new ShowArrayAdapter(context, shows);
        row = list.getView(0, null, parent);
        ((ImageView) row.findViewById(R.id.iv_image)).setImageBitmap(picture);
        assertNull(picture(list.getView(0, row, parent)));

        ShowSearchArrayAdapter search = new ShowSearchArrayAdapter(context, shows);
        row = search.getView(0, null, parent);
        ((ImageView) row.findViewById(R.id.iv_image)).setImageBitmap(picture);
        assertNull(picture(search.getView(0, row, parent)));

        SwipeShowAdapter swipe = new SwipeShowAdapter(context, shows, null);
        row = swipe.getView(0, null, parent);
        ((ImageView) row.findViewById(R.id.iv_image)).setImageBitmap(picture);
        assertNull(picture(swipe.getView(0, row, parent)));
    }

    /**
     * Returns the bitmap shown in a row's image view, or null when the view has no drawable; it
     * assumes any drawable that is present is a BitmapDrawable.
     */
    private static Bitmap picture(View row) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_image)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }
}
