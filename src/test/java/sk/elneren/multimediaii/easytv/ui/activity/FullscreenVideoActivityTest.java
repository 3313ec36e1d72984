/*
 * Covers how playback moves between the show detail and the fullscreen player, with the shared
 * VideoPlayer singleton holding the player in both screens. The detail puts the stream URI and
 * position into the intent it starts. Fullscreen plays the same source, and on back it returns the
 * current position and whether it was playing. The detail then resumes from those values. Playing
 * in fullscreen reports the live show to 207, and a pause made before leaving the app must survive
 * the return.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.swango.SharedPrefsManager;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.utils.VideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FullscreenVideoActivityTest extends AppTest {

    @Test
    public void playInFullscreenReportsTheLiveShowsRepositoryId() {
        loggedIn(ALL_SERVICES);
        // Turns off the Wi-Fi-only preference so that playback can start without a Wi-Fi
        // connection being simulated.
        SharedPrefsManager.setWifiOnly(false);
        BottomBarActivity activity = mainScreen();
        openDetail(activity, show(4711, "Správy", -10, 30, 0, 0));

        click(activity.getWindow().getDecorView(), "Celá obrazovka");
        FullscreenVideoActivity fullscreen = (FullscreenVideoActivity) start(nextStarted(activity));
        click(fullscreen.getWindow().getDecorView(), "Prehrať");

        // The repository id comes from the live show opened in the detail, not from anything in
        // the fullscreen intent's stream URI.
        assertEquals("4711", param("207", "repository_id"));
        assertEquals("1", param("207", "channel_id"));
    }

    @Test
    public void fullscreenTakesStreamAndPositionAndHandsThemBack() {
        loggedIn(ALL_SERVICES);
        SharedPrefsManager.setWifiOnly(false);
        BottomBarActivity activity = mainScreen();
        openDetail(activity, show(4712, "Včera", -120, 60, 0, 0));
        // Reads the URI of the source the detail screen loaded, so the fullscreen intent and
        // player can be compared with it exactly.
        String uri = ((HlsMediaSource) VideoPlayer.getInstance().getPlayer().getMediaSource()).getUri().toString();

        click(activity.findViewById(R.id.exo_player), "Celá obrazovka");
        Intent intent = nextStarted(activity);
        assertEquals(uri, intent.getStringExtra(FullscreenVideoActivity.VIDEO_URI));
        // The detail hands over the player's current position in milliseconds; 42000 is the
        // position the player is expected to hold when the detail opens.
        assertEquals(42000, intent.getLongExtra(FullscreenVideoActivity.VIDEO_POSITION, 0));

        FullscreenVideoActivity fullscreen = (FullscreenVideoActivity) start(intent);
        assertEquals(uri, ((HlsMediaSource) VideoPlayer.getInstance().getPlayer().getMediaSource()).getUri().toString());
        click(fullscreen.getWindow().getDecorView(), "Prehrať");
        // Moves to 65000 ms inside fullscreen so the result can be told apart from the 42000 ms
        // handed in.
        VideoPlayer.getInstance().seekPosition(65000);
        fullscreen.onBackPressed();
        Intent result = shadowOf(fullscreen).getResultIntent();
        assertEquals(65000, result.getLongExtra(FullscreenVideoActivity.VIDEO_POSITION, 0));
        assertTrue(result.getBooleanExtra(FullscreenVideoActivity.VIDEO_PLAYING, false));

        // Feeding the result back must seek the detail's player to 65000 ms and keep it playing,
        // because the VIDEO_PLAYING extra was true.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, result);
        settle();
        SimpleExoPlayer player = ((SimpleExoPlayerView) activity.findViewById(R.id.exo_player)).getPlayer();
        assertEquals(65000, player.getCurrentPosition());
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void videoPausedBeforeHomeStaysPausedOnReturn() {
        // Starts fullscreen directly with VIDEO_PLAYING set to true, so the player starts in the
        // playing state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenVideoActivity.class)
                .putExtra(FullscreenVideoActivity.VIDEO_URI, "http://127.0.0.1/stream/ch1")
                .putExtra(FullscreenVideoActivity.VIDEO_PLAYING, true);
        ActivityController<FullscreenVideoActivity> fullscreen = Robolectric.buildActivity(FullscreenVideoActivity.class, intent).setup();
        assertTrue(VideoPlayer.getInstance().getPlayer().getPlayWhenReady());

        VideoPlayer.getInstance().getPlayer().setPlayWhenReady(false);
        // Leaving for the home screen and coming back, with state saved in between, must not
        // restart playback that the user paused.
        fullscreen.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
        assertFalse(VideoPlayer.getInstance().getPlayer().getPlayWhenReady());
    }
}
