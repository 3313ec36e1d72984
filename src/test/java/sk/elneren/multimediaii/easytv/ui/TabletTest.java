/*
 * Runs under a large-screen configuration in which the show detail opens beside the lists instead
 * of replacing them. The test picks the first channel, then the second show, and checks that the
 * detail is in detail_container while the show list stays visible. It then fires the expand action
 * twice: the list container's weight goes to 0, which leaves the width to the detail, and then
 * back to 2.
 */
package sk.elneren.multimediaii.easytv.ui;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.ui.activity.BottomBarActivity;
import sk.elneren.multimediaii.easytv.ui.fragment.show.ShowDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "sw600dp-w960dp-h600dp")
public class TabletTest extends AppTest {

    @Test
    public void showDetailOpensBesideTheListAndExpandCollapsesTheList() {
        loggedIn(ALL_SERVICES);
        // Two shows on channel 1: one that ended 40 minutes ago (started 100 ago, 60 long) and one
        // live now (started 10 ago, 30 long).
        answer("202", "[" + show(1, "Ranné správy", -100, 60, 0, 0) + "," + show(2, "Naživo z mesta", -10, 30, 0, 0) + "]");
        BottomBarActivity activity = mainScreen();
        clickRow((StickyListHeadersListView) activity.findViewById(R.id.channel_list), 0);
        settle();
        clickRow((StickyListHeadersListView) activity.findViewById(R.id.show_list), 1);
        settle();

        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.detail_container);
        assertTrue(detail instanceof ShowDetailFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_list).getVisibility());
        View list = activity.findViewById(R.id.list_container);

        ((Toolbar) detail.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_expand, 0);
        // A delta of 0 means the float weight must be exactly 0.
        assertEquals(0, ((LinearLayout.LayoutParams) list.getLayoutParams()).weight, 0);
        ((Toolbar) detail.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_expand, 0);
        assertEquals(2, ((LinearLayout.LayoutParams) list.getLayoutParams()).weight, 0);
    }
}
