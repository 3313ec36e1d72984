/*
 * Tests the show detail screen, which picks how to play a show from its timing and the network
 * state, and which sends the matching service requests. A live show on Wi-Fi plays an HLS stream
 * whose query carries the auth hash and the live flag, and a past show gets a stream with a start
 * and end window. A show that has not started yet shows a countdown instead. Watch-later,
 * recording and leaving the screen each call different services. The playing() helper reads the
 * URI from the shared player, and slider() finds the seek bar for the touch test.
 */
package sk.elneren.multimediaii.easytv.ui.fragment.show;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Slider;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.ui.activity.BottomBarActivity;
import sk.elneren.multimediaii.easytv.utils.VideoPlayer;
import sk.elneren.multimediaii.easytv.webservice.AuthorizationGeneratorTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowDetailFragmentTest extends AppTest {

    /**
     * Returns null when there is no player or no media source, so tests can assert that nothing
     * was loaded; otherwise the source is assumed to be an HlsMediaSource.
     */
    private static Uri playing() {
        SimpleExoPlayer player = VideoPlayer.getInstance().getPlayer();
        return player == null || player.getMediaSource() == null ? null : ((HlsMediaSource) player.getMediaSource()).getUri();
    }

    @Test
    public void liveShowOnWifiPlaysItsStreamAndPlayIsCountedOnce() throws Exception {
        loggedIn(ALL_SERVICES);
        wifiConnected();
        BottomBarActivity activity = mainScreen();
        openDetail(activity, show(51, "Správy", -10, 30, 0, 0));

        assertEquals("Popis relácie", ((TextView) activity.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("51", param("203", "repository_id"));
        Uri uri = playing();
        assertEquals("/stream/ch1", uri.getPath());
        // The expected auth is the SHA-1 of the stream name, the loopback address, the current UTC
        // date and a fixed salt, computed with the generator test's own helpers.
        assertEquals(AuthorizationGeneratorTest.sha1("ch1127.0.0.1" + AuthorizationGeneratorTest.utcDate() + "HSL_SALT_PLACEHOLDER"),
                uri.getQueryParameter("auth"));
        assertEquals("3", uri.getQueryParameter("hlsversion"));
        assertEquals("1", uri.getQueryParameter("live"));
        // The ap value pairs device id 7 with the application name.
        assertEquals("7-android", uri.getQueryParameter("ap"));

        click(activity.findViewById(R.id.exo_player), "Prehrať");
        click(activity.findViewById(R.id.exo_player), "Pauza");
        settle();
        // A play, a pause and playing again must not be reported twice; only one 207 request may
        // exist.
        assertEquals(1, requests("207").size());
        assertEquals("51", param("207", "repository_id"));
    }

    @Test
    public void wifiOnlyWithoutWifiShowsDialogAndPreview() {
        loggedIn(ALL_SERVICES);
        // Wi-Fi is not connected here and the Wi-Fi-only preference is left as it is, so the
        // detail must refuse to play and show the preview image instead.
        BottomBarActivity activity = mainScreen();
        openDetail(activity, show(52, "Správy", -10, 30, 0, 0));

        assertEquals("Prehrávanie je povolené len cez Wi-Fi", dialogMessage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_preview_image).getVisibility());
        assertNull(playing());
    }

    @Test
    public void detailWithoutPassedShowShowsErrorInsteadOfCrashing() {
        loggedIn(ALL_SERVICES);
        BottomBarActivity activity = mainScreen();
        ShowDetailFragment detail = ShowDetailFragment.newInstance(parseShow(show(50, "Správy", -10, 30, 0, 0)));
        // The fragment is attached directly, not through openDetail, and the screen is expected to
        // show an error toast rather than crash.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, detail).addToBackStack(null).commit();
        settle();

        assertEquals("Chyba v aplikácii", ShadowToast.getTextOfLatestToast());
        // Pausing, stopping and saving state afterwards must also not throw with the fragment in
        // this state.
        mMainScreen.pause().stop().saveInstanceState(new Bundle());
    }

    @Test
    public void futureShowShowsTimeToStart() {
        loggedIn(ALL_SERVICES);
        wifiConnected();
        BottomBarActivity activity = mainScreen();
        openDetail(activity, show(53, "Film", 90, 60, 0, 0));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.starts_at_container).getVisibility());
        // A show starting in 90 minutes reads as one hour plus some minutes; the minutes are
        // matched loosely because they depend on the clock and on rounding.
        assertTrue(((TextView) activity.findViewById(R.id.tv_starts_at)).getText().toString().matches("1h \\d+min"));
        assertNull(playing());
    }

    @Test
    public void recordingStreamRunsOnPlayerTimesAndEndsAMinuteAgoWhileWindowIsOpen() {
        loggedIn(ALL_SERVICES);
        wifiConnected();
        BottomBarActivity activity = mainScreen();

        openDetail(activity, show(54, "Včera", -120, 60, 0, 0));
        // The show started 120 minutes ago, and the window opens 300 seconds earlier still, so
        // start is the current time minus 125 minutes in milliseconds.
        long start = (System.currentTimeMillis() / 1000 - 120 * 60 - 300) * 1000;
        assertEquals(start, Long.parseLong(playing().getQueryParameter("start")), 2000);
        // Adding 75 minutes gives an end 10 minutes after the 60-minute show finished; both checks
        // allow 2000 ms for clock drift.
        assertEquals(start + 75 * 60 * 1000, Long.parseLong(playing().getQueryParameter("end")), 2000);
        assertNull(playing().getQueryParameter("live"));

        activity.onBackPressed();
        settle();
        openDetail(activity, show(55, "Práve skončilo", -15, 10, 0, 0));
        // This show ended 5 minutes ago, so the padded end would fall in the future; it is capped
        // at one minute before now.
        assertEquals(System.currentTimeMillis() - 60 * 1000, Long.parseLong(playing().getQueryParameter("end")), 2000);
    }

    @Test
    public void watchLaterSendsLiveShowsChannelOrRecordingsPosition() {
        loggedIn(ALL_SERVICES);
        wifiConnected();
        answer("301", "{\"watch_it_later_id\":61}");
        answer("300", "{\"watch_it_later_id\":62}");
        BottomBarActivity activity = mainScreen();

        // For a live show, watch-later goes to 301 with the channel id; for a past show it goes to
        // 300 with the repository id and the position in seconds.
        openDetail(activity, show(56, "Správy", -10, 30, 0, 0));
        shadowOf(activity).clickMenuItem(R.id.action_add_to_wil);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", param("301", "channel_id"));
        assertEquals("Relácia bola uložená", snack(activity));

        activity.onBackPressed();
        settle();
        openDetail(activity, show(57, "Včera", -120, 60, 0, 0));
        shadowOf(activity).clickMenuItem(R.id.action_add_to_wil);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("57", param("300", "repository_id"));
        // 42 is the 42000 ms player position converted to seconds.
        assertEquals("42", param("300", "position"));
    }

    @Test
    public void recordingAShowChangesItsIcon() {
        loggedIn(ALL_SERVICES);
        answer("501", "{\"record_id\":99}");
        BottomBarActivity activity = mainScreen();
        openDetail(activity, show(58, "Včera", -120, 60, 0, 0));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The record item starts with the add icon and must switch to the done icon once 501
        // answers with a record id.
        assertEquals(R.drawable.npvr_add, shadowOf(toolbar.getMenu().findItem(R.id.action_add_to_nprv).getIcon()).getCreatedFromResId());

        shadowOf(activity).clickMenuItem(R.id.action_add_to_nprv);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("58", param("501", "repository_id"));
        waitFor(() -> shadowOf(toolbar.getMenu().findItem(R.id.action_add_to_nprv).getIcon()).getCreatedFromResId() == R.drawable.npvr_done);
    }

    @Test
    public void leavingSavesRecordingPositionOrWatchLaterPositionInSeconds() {
        loggedIn(ALL_SERVICES);
        wifiConnected();
        BottomBarActivity activity = mainScreen();

        // A show with a record id, 77, saves its position to 503 on back, while a show with a
        // watch-later entry saves it to 300.
        openDetail(activity, show(59, "Nahrávka", -120, 60, 77, 0));
        activity.onBackPressed();
        assertEquals("77", param("503", "record_id"));
        assertEquals("42", param("503", "position"));

        openDetail(activity, show(60, "Na neskôr", -120, 60, 0, 88));
        activity.onBackPressed();
        assertEquals("60", param("300", "repository_id"));
        assertEquals("42", param("300", "position"));
    }

    @Test
    public void recordingLeftForHomeIsSavedAndContinuesOnReturn() {
        loggedIn(ALL_SERVICES);
        wifiConnected();
        BottomBarActivity activity = mainScreen();
        openDetail(activity, show(61, "Nahrávka", -120, 60, 78, 0));
        // 90000 ms becomes 90 seconds in the 503 request, and the player must be back at 90000 ms
        // after the activity resumes.
        VideoPlayer.getInstance().seekPosition(90000);

        mMainScreen.pause().stop();
        assertEquals("90", param("503", "position"));
        mMainScreen.restart().start().resume();
        settle();
        assertEquals(90000, VideoPlayer.getInstance().getPlayer().getCurrentPosition());
    }

    @Test
    public void seekBarTakesPressesOnItsVisibleThumbOnly() {
        loggedIn(ALL_SERVICES);
        wifiConnected();
        Slider slider = slider(openDetail(mainScreen(), show(63, "Včera", -120, 60, 0, 0)).getView());
        Rect thumb = slider.getThumb().getBounds();
        // The thumb's bounds are relative to the track, so the padding minus the thumb offset
        // moves them into view coordinates; the test needs a non-zero shift, or it could not tell
        // whether that shift is applied.
        int shift = slider.getPaddingLeft() - slider.getThumbOffset();
        int y = thumb.centerY() + slider.getPaddingTop();
        assertTrue(shift != 0);

        // A press on the thumb's right edge is taken, while a press one pixel left of the thumb is
        // refused.
        assertTrue(slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, thumb.right + shift, y, 0)));
        assertFalse(slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, thumb.left + shift - 1, y, 0)));
    }

    /**
     * Searches the view tree depth first and returns the first Slider found, or null if there is
     * none.
     */
    private static Slider slider(View view) {
        if (view instanceof Slider) {
            return (Slider) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Slider found = slider(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
