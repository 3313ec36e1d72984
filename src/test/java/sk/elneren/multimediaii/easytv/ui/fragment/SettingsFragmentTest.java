/*
 * Checks the settings tab, which is the last bottom navigation item. The Wi-Fi switch and the
 * quality spinner write straight to SharedPrefsManager. The screen shows the app version and the
 * device id, and the terms link opens a browser view intent. The account section is shown or
 * hidden according to the edit_account flag in the logged-in user's services.
 */
package sk.elneren.multimediaii.easytv.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.exoplayer2.swango.SharedPrefsManager;
import com.google.android.exoplayer2.swango.VideoQuality;

import org.junit.Test;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.ui.activity.BottomBarActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SettingsFragmentTest extends AppTest {

    /**
     * Logs in with the given services JSON and opens the main screen, then selects the last bottom
     * item, which is the settings tab; settle lets the fragment switch finish.
     */
    private BottomBarActivity settings(String services) {
        loggedIn(services);
        BottomBarActivity activity = mainScreen();
        AHBottomNavigation navigation = (AHBottomNavigation) activity.findViewById(R.id.bottom_navigation);
        navigation.setCurrentItem(navigation.getItemsCount() - 1);
        settle();
        return activity;
    }

    @Test
    public void settingsStoreChoicesShowDeviceAndOpenTerms() {
        BottomBarActivity activity = settings(ALL_SERVICES);

        ((SwitchCompat) activity.findViewById(R.id.switch_wifi_only)).setChecked(false);
        assertFalse(SharedPrefsManager.getWifiOnly());
        Spinner quality = (Spinner) activity.findViewById(R.id.spn_video_quality);
        // The spinner position is compared with VideoQuality constants directly, so the spinner's
        // item order must follow those constant values.
        assertEquals(VideoQuality.AUTO, quality.getSelectedItemPosition());
        quality.setSelection(VideoQuality.MEDIUM);
        // Lets the selection listener run before the stored quality is read.
        settle();
        assertEquals(VideoQuality.MEDIUM, SharedPrefsManager.getVideoQuality().getQuality());
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("7", ((TextView) activity.findViewById(R.id.tv_device_id)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_settings_container).getVisibility());

        activity.findViewById(R.id.terms).performClick();
        Intent browser = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.tvservice.example/zasady-ochrany-osobnych-udajov/", browser.getDataString());
    }

    @Test
    public void accountItemsAreHiddenWithoutEditAccount() {
        // With edit_account false, the account items are gone while the rest of the settings
        // screen is still shown.
        BottomBarActivity activity = settings("{\"hls\":true,\"edit_account\":false}");

        assertEquals(View.GONE, activity.findViewById(R.id.user_settings_container).getVisibility());
    }
}
