/*
 * Covers the recordings tab, the second bottom item. It shows the used and total minutes from 504
 * with a progress bar, and it deletes recordings through 502. A swipe delete removes one row after
 * confirmation. Edit mode lets the user select rows and delete them together, sending one 502
 * request per row, and then leaves edit mode. Each deletion reloads 504, so the tests change the
 * 504 stub before confirming in order to control what the list shows next.
 */
package sk.elneren.multimediaii.easytv.ui.fragment.show;

import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.ui.activity.BottomBarActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NprvShowListFragmentTest extends AppTest {

    /**
     * Wraps the given show JSON strings into a 504 answer. The record count equals the number of
     * shows, and the quota is always 45 of 180 minutes.
     */
    private static String records(String... shows) {
        return "{\"cnt_records\":" + shows.length + ",\"used_min\":45,\"limit_min\":180,\"records\":[" + String.join(",", shows) + "]}";
    }

    @Test
    public void recordingsShowQuotaAndAreDeletedBySwipeOrInEditMode() {
        loggedIn(ALL_SERVICES);
        // The fifth argument becomes the record id, 11 here, which is what the 502 delete must
        // send.
        String first = show(71, "Dokument", -300, 60, 11, 0);
        String second = show(72, "Koncert", -200, 60, 12, 0);
        answer("504", records(first, second));
        BottomBarActivity activity = mainScreen();
        ((AHBottomNavigation) activity.findViewById(R.id.bottom_navigation)).setCurrentItem(1);
        settle();

        assertEquals("45 min / 180 min", ((TextView) activity.findViewById(R.id.nprv_limits)).getText().toString());
        // 45 of 180 minutes is 25 percent, so the progress bar is expected to show 25.
        assertEquals(25, ((ProgressBar) activity.findViewById(R.id.nprv_limits_progress)).getProgress());
        StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.show_list);
        assertTrue(texts(list).contains("Dokument"));

        // Stubbed before the delete, so the reload after it returns only the remaining recording.
        answer("504", records(second));
        row(list, 0).findViewById(R.id.delete_button).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("11", param("502", "record_id"));
        waitFor(() -> !texts(list).contains("Dokument"));
        assertTrue(texts(list).contains("Koncert"));

        answer("504", records());
        shadowOf(activity).clickMenuItem(R.id.action_multi_select);
        settle();
        row(list, 0).findViewById(R.id.clickable_area).performClick();
        click(activity.getWindow().getDecorView(), "Zmazať vybrané");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> requests("502").size() == 2);
        // The second 502 request is the edit-mode delete, and it carries record 12.
        assertEquals("12", requests("502").get(1).getRequestUrl().queryParameter("record_id"));
        waitFor(() -> !texts(list).contains("Koncert"));
        // Once the batch delete is done, the delete-selected button disappears, which shows the
        // screen has left edit mode.
        assertFalse(texts(activity.getWindow().getDecorView()).contains("Zmazať vybrané"));
    }

    @Test
    public void editModeDeleteEndsWhenOneRequestFails() {
        loggedIn(ALL_SERVICES);
        String first = show(73, "Dokument", -300, 60, 13, 0);
        answer("504", records(first, show(74, "Koncert", -200, 60, 14, 0)));
        BottomBarActivity activity = mainScreen();
        ((AHBottomNavigation) activity.findViewById(R.id.bottom_navigation)).setCurrentItem(1);
        settle();
        StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.show_list);
        shadowOf(activity).clickMenuItem(R.id.action_multi_select);
        settle();
        row(list, 0).findViewById(R.id.clickable_area).performClick();
        row(list, 1).findViewById(R.id.clickable_area).performClick();

        // The first 502 call fails with code -13 and the second returns null, so the batch has one
        // failure and one success.
        fail("502", -13);
        andThen("502", "null");
        answer("504", records(first));
        click(activity.getWindow().getDecorView(), "Zmazať vybrané");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !texts(activity.getWindow().getDecorView()).contains("Zmazať vybrané"));
        assertEquals(2, requests("502").size());
        // After the failure no dialog may still be open, and both requests were still sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The reload keeps the recording whose delete failed and drops the one that succeeded.
        waitFor(() -> texts(list).contains("Dokument") && !texts(list).contains("Koncert"));
    }
}
