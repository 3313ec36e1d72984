/*
 * Opens the watch-later tab, which lists three shows from request 303. It deletes one row through
 * its delete button and a confirm dialog, then deletes the remaining two through multi-select.
 * Each deletion goes out as its own request 302, and the list ends empty with its empty-list text.
 */
package sk.elneren.multimediaii.easytv.ui.fragment.show;

import android.content.DialogInterface;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.ui.activity.BottomBarActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WilShowListFragmentTest extends AppTest {

    @Test
    public void watchLaterListDeletesOneOrSeveral() {
        loggedIn(ALL_SERVICES);
        // The last show argument is the watch-later id that a deletion sends as watch_it_later_id,
        // so deleting the first row sends 21.
        answer("303", "[" + show(81, "Seriál", -300, 60, 0, 21) + "," + show(82, "Šport", -200, 60, 0, 22)
                + "," + show(83, "Počasie", -100, 10, 0, 23) + "]");
        BottomBarActivity activity = mainScreen();
        ((AHBottomNavigation) activity.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        settle();
        StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.show_list);
        assertTrue(texts(list).contains("Seriál"));

        row(list, 0).findViewById(R.id.delete_button).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("21", param("302", "watch_it_later_id"));
        // The row is removed only after request 302 answers, so the test polls instead of
        // asserting at once.
        waitFor(() -> !texts(list).contains("Seriál"));

        shadowOf(activity).clickMenuItem(R.id.action_multi_select);
        settle();
        row(list, 0).findViewById(R.id.clickable_area).performClick();
        row(list, 1).findViewById(R.id.clickable_area).performClick();
        click(activity.getWindow().getDecorView(), "Zmazať vybrané");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The list either empties or drops both selected titles.
        waitFor(() -> texts(list).isEmpty() || !texts(list).contains("Šport") && !texts(list).contains("Počasie"));
        // Three requests: one from the single delete and one for each of the two selected rows.
        assertEquals(3, requests("302").size());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Zoznam je prázdny"));
    }
}
