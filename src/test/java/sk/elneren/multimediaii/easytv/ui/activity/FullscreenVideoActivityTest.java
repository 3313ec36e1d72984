package sk.elneren.multimediaii.easytv.ui.activity;

import com.google.android.exoplayer2.swango.SharedPrefsManager;

import org.junit.Test;

import sk.elneren.multimediaii.easytv.AppTest;

import static org.junit.Assert.assertEquals;

public class FullscreenVideoActivityTest extends AppTest {

    @Test
    public void playInFullscreenReportsTheLiveShowsRepositoryId() {
        loggedIn(ALL_SERVICES);
        SharedPrefsManager.setWifiOnly(false);
        BottomBarActivity activity = mainScreen();
        openDetail(activity, show(4711, "Správy", -10, 30, 0, 0));

        click(activity.getWindow().getDecorView(), "Celá obrazovka");
        FullscreenVideoActivity fullscreen = (FullscreenVideoActivity) start(nextStarted(activity));
        click(fullscreen.getWindow().getDecorView(), "Prehrať");

        assertEquals("4711", param("207", "repository_id"));
        assertEquals("1", param("207", "channel_id"));
    }
}
