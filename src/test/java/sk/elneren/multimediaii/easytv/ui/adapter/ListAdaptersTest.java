package sk.elneren.multimediaii.easytv.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CheckableShowArrayListTest extends AppTest {

    @Test
    public void rowsShowShowsAndCheckableTapsToggle() {
        CheckableShowArrayList adapter = new CheckableShowArrayList(RuntimeEnvironment.getApplication(),
                Arrays.asList(parseShow(show(91, "Seriál", -60, 30, 0, 31)), parseShow(show(92, "Film", 60, 90, 0, 32))), null);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(1, null, parent);
        assertEquals("Film", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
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
    }
}
