/*
 * Checks the main screen's bottom tabs: which ones appear for the given services, the server's
 * message when HLS is off, which fragment each tab opens, and the double back press that leaves
 * the screen. Each case calls loggedIn before mainScreen, so the screen loads from canned JSON.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.content.Context;

import android.support.v7.app.AppCompatActivity;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.ui.fragment.SettingsFragment;
import sk.elneren.multimediaii.easytv.ui.fragment.show.NprvShowListFragment;
import sk.elneren.multimediaii.easytv.ui.fragment.show.WilShowListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

public class BottomBarActivityTest extends AppTest {

    @Test
    public void tabsComeFromServicesWithTelevisionFirst() {
        // npvr is false, so the recordings tab is missing and three tabs remain.
        loggedIn("{\"hls\":true,\"npvr\":false,\"wil\":true,\"edit_account\":true}");
        BottomBarActivity activity = mainScreen();

        assertEquals("[Televízia, Pozrieť neskôr, Nastavenia]", tabTitles(activity).toString());
        // With HLS on, no dialog is shown at all.
        assertNull(dialogMessage());
    }

    @Test
    public void withoutHlsTheServersMessageIsShown() {
        loggedIn("{\"hls\":false,\"npvr\":true,\"wil\":true,\"no_hls_message\":\"Vo vašom balíku nie je prehrávanie\"}");
        mainScreen();

        assertEquals("Vo vašom balíku nie je prehrávanie", dialogMessage());
    }

    @Test
    public void eachTabOpensItsServiceWithAndWithoutHls() {
        // Both passes run in one test; answer replaces each queue and mainScreen builds a new
        // activity, so the second pass gets the same answers.
        for (String hls : new String[]{"true", "false"}) {
            loggedIn("{\"hls\":" + hls + ",\"npvr\":true,\"wil\":true,\"edit_account\":true}");
            BottomBarActivity activity = mainScreen();
            assertEquals("[Televízia, Nahrávky, Pozrieť neskôr, Nastavenia]", tabTitles(activity).toString());

            Class<?>[] expected = {NprvShowListFragment.class, WilShowListFragment.class, SettingsFragment.class};
            // Position 0 is television; positions 1 to 3 map to expected[position - 1].
            for (int position = 1; position <= 3; position++) {
                ((AHBottomNavigation) activity.findViewById(R.id.bottom_navigation)).setCurrentItem(position);
                settle();
                assertEquals("hls " + hls + ", tab " + position, expected[position - 1],
                        activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
            }
        }
    }

    @Test
    public void backOnceShowsHintAndTwiceLeavesSignPostAndMainScreen() {
        // The sign post is built before loggedIn stores a session.
        ActivateAppSignPostActivity signPost = Robolectric.buildActivity(ActivateAppSignPostActivity.class).setup().get();
        loggedIn(ALL_SERVICES);
        BottomBarActivity main = mainScreen();

        for (AppCompatActivity activity : new AppCompatActivity[]{signPost, main}) {
            activity.onBackPressed();
            assertEquals("Pre ukončenie stlačte späť ešte raz", snack(activity));
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            // The second press comes right after the first and finishes the activity.
            assertTrue(activity.isFinishing());
        }
    }

    private static List<String> tabTitles(BottomBarActivity activity) {
        AHBottomNavigation navigation = (AHBottomNavigation) activity.findViewById(R.id.bottom_navigation);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < navigation.getItemsCount(); i++) {
            // The title is a resource, so the context is needed to resolve it.
            titles.add(navigation.getItem(i).getTitle((Context) activity));
        }
        return titles;
    }
}
