/*
 * Opens the main screen with a logged-in user and a canned answer for request 202, taps the first
 * channel, and checks its programme: the "Dnes" day header, each show's state label, and the
 * live-show menu action. The second test makes request 202 fail and checks the error snackbar and
 * that the progress bar is hidden.
 */
package sk.elneren.multimediaii.easytv.ui.fragment.show;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.ui.activity.BottomBarActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TVShowListFragmentTest extends AppTest {

    @Test
    public void programmeShowsDaysAndStatesAndLiveActionOpensLiveShow() {
        loggedIn(ALL_SERVICES);
        // Start offsets and lengths are chosen so that one show has ended, one is running and one
        // is still ahead, which matches the Archív, Naživo and Pripravuje sa labels asserted
        // below.
        answer("202", "[" + show(1, "Ranné správy", -100, 60, 0, 0) + "," + show(2, "Naživo z mesta", -10, 30, 0, 0)
                + "," + show(3, "Večerný film", 30, 60, 0, 0) + "]");
        BottomBarActivity activity = mainScreen();
        clickRow((StickyListHeadersListView) activity.findViewById(R.id.channel_list), 0);
        settle();

        // Tapping row 0 must request the programme with channel_id 1.
        assertEquals("1", param("202", "channel_id"));
        List<String> texts = texts(activity.findViewById(R.id.show_list));
        assertTrue(texts.toString(), texts.contains("Dnes"));
        // The state label is the text that follows the show title in the list's text order.
        assertEquals("Archív", texts.get(texts.indexOf("Ranné správy") + 1));
        assertEquals("Naživo", texts.get(texts.indexOf("Naživo z mesta") + 1));
        assertEquals("Pripravuje sa", texts.get(texts.indexOf("Večerný film") + 1));

        // The live action has to pick the running show, which is the only one whose span covers
        // now, and open its detail with that title in the toolbar.
        shadowOf(activity).clickMenuItem(R.id.action_live_show);
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ShowDetailFragment);
        assertEquals("Naživo z mesta", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void failedDownloadStopsTheSpinner() {
        loggedIn(ALL_SERVICES);
        // Request 202 answers with failure status -8, which the screen reports as "Žiadne dáta".
        fail("202", -8);
        BottomBarActivity activity = mainScreen();
        clickRow((StickyListHeadersListView) activity.findViewById(R.id.channel_list), 0);

        assertEquals("Žiadne dáta", snack(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }
}
