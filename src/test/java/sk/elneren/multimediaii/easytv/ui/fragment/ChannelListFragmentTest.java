/*
 * Checks the channel list on the main screen. Each channel row is followed by the name of its live
 * show from 201. A search sends the query to 205 and narrows the list to the matching shows
 * together with their channels. The toolbar home button and the back key each restore the full
 * channel list.
 */
package sk.elneren.multimediaii.easytv.ui.fragment;

import android.support.v7.widget.SearchView;
import android.view.KeyEvent;

import org.junit.Test;

import java.util.List;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.ui.activity.BottomBarActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelListFragmentTest extends AppTest {

    @Test
    public void channelsShowTheirLiveShows() {
        loggedIn(ALL_SERVICES);
        answer("201", "[" + show(31, "Ranné správy", -10, 30, 0, 0) + "]");
        BottomBarActivity activity = mainScreen();

        List<String> texts = texts(activity.findViewById(R.id.channel_list));
        // The live show's text must come right after its channel name, which shows it is bound to
        // that channel's row.
        assertEquals(texts.indexOf("Jednotka") + 1, texts.indexOf("Ranné správy"));
        assertTrue(texts.contains("Dvojka"));
    }

    @Test
    public void searchShowsResultsWithChannelsAndBackOrHomeReturnsToChannels() {
        loggedIn(ALL_SERVICES);
        answer("205", "[" + show(41, "Film večera", 60, 90, 0, 0) + "]");
        BottomBarActivity activity = mainScreen();
        SearchView search = (SearchView) activity.findViewById(R.id.search_view);

        search.setQuery("film", true);
        settle();
        List<String> texts = texts(activity.findViewById(R.id.channel_list));
        assertTrue(texts.contains("Film večera"));
        assertTrue(texts.contains("Jednotka"));
        // A channel without any matching show drops out of the search results, so seeing Dvojka
        // means the full list is back.
        assertFalse(texts.contains("Dvojka"));
        assertEquals("film", param("205", "find_name"));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle();
        assertTrue(texts(activity.findViewById(R.id.channel_list)).contains("Dvojka"));

        // Searches again so that the back key path can be tested separately from the home button
        // path.
        search.setQuery("film", true);
        settle();
        assertFalse(texts(activity.findViewById(R.id.channel_list)).contains("Dvojka"));
        // The back key is sent to the fragment's own view rather than to the activity, so the
        // fragment's key handling is what ends the search.
        activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView()
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(texts(activity.findViewById(R.id.channel_list)).contains("Dvojka"));
    }
}
