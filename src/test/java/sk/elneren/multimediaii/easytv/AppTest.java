/*
 * Gives each test reset app state and a local server whose dispatcher records every request and
 * picks a canned body by the request's action query parameter. answer, andThen and fail fill a
 * per-action queue that the dispatcher drains, and requests and param read the recorded requests
 * back. waitFor is the engine under param, settle, mainScreen, openDetail, waitForStart and snack:
 * it alternates real sleeps, so network threads can run, with advances of Robolectric's main
 * looper, so their posted results are handled. loggedIn must come before mainScreen, because the
 * screen loads from the answers loggedIn registers.
 */
package sk.elneren.multimediaii.easytv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.swango.SharedPrefsManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import sk.elneren.multimediaii.easytv.model.entity.Channel;
import sk.elneren.multimediaii.easytv.model.entity.Show;
import sk.elneren.multimediaii.easytv.model.manager.LoginManager;
import sk.elneren.multimediaii.easytv.ui.activity.BottomBarActivity;
import sk.elneren.multimediaii.easytv.ui.fragment.show.ShowDetailFragment;
import sk.elneren.multimediaii.easytv.utils.VideoPlayer;
import sk.elneren.multimediaii.easytv.webservice.AuthorizationGenerator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that drive the app against a local HTTP server, which the API setting points
 * at. Each action answers what the test set, or status 0 with no response.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Device services with hls, npvr, wil and edit_account all on, for tests that need every tab;
     * loggedIn embeds it in the action 102 answer.
     */
    protected static final String ALL_SERVICES = "{\"hls\":true,\"npvr\":true,\"wil\":true,\"edit_account\":true,\"no_hls_message\":\"Bez HLS\"}";

    /**
     * A new server is made before each test and shut down after it; its port goes into the
     * api.authority property.
     */
    protected MockWebServer mServer;
    /**
     * Full response bodies queued per action; concurrent because the dispatcher thread reads while
     * the test thread writes.
     */
    private final Map<String, Deque<String>> mAnswers = new ConcurrentHashMap<>();
    /**
     * Every request in arrival order; access is synchronized on the list itself, because the
     * dispatcher adds while requests() reads.
     */
    private final List<RecordedRequest> mRequests = new ArrayList<>();

    /**
     * Runs before every test: the static login, channel list, detail flag and player singleton
     * would otherwise carry over from an earlier test.
     */
    @Before
    public void startServer() throws Exception {
        // Fixes the device's ANDROID_ID, so the identity the app reads is the same on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        LoginManager.getInstance().logout();
        Channel.setChannels(null);
        ShowDetailFragment.was207Called = false;
        // The player singleton field is private, so reflection sets it to null and the next test
        // gets a new player.
        Field player = VideoPlayer.class.getDeclaredField("mInstance");
        player.setAccessible(true);
        player.set(null, null);
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (mRequests) {
                    mRequests.add(request);
                }
                Deque<String> answers = mAnswers.get(request.getRequestUrl().queryParameter("action"));
                // A queue with more than one answer is consumed from the front, but its last
                // answer is only peeked, so it repeats for all later requests. Example: answer A
                // then andThen B gives A first, then B for the second, third and every later
                // request.
                String answer = answers == null ? null : answers.size() > 1 ? answers.poll() : answers.peek();
                // An action with no registered answer succeeds with status 0 and no response
                // field.
                return new MockResponse().setBody(answer != null ? answer : "{\"status\":0,\"message\":\"OK\"}");
            }
        });
        mServer.start();
        // The app's API address is taken from these properties, so its requests go to the local
        // server over plain http.
        System.setProperty("api.scheme", "http");
        System.setProperty("api.authority", "127.0.0.1:" + mServer.getPort());
    }

    @After
    public void stopServer() throws Exception {
        mServer.shutdown();
    }

    /** Answers the action with status 0 and this response JSON. */
    protected void answer(String action, String response) {
        // Replaces any earlier queue for the action, which drops answers left from a previous
        // call.
        mAnswers.put(action, new ConcurrentLinkedDeque<>());
        andThen(action, response);
    }

    /**
     * Queues one error body, which repeats for every request of the action; a later andThen puts
     * an OK answer behind it, so the error goes out once and then the OK answer repeats.
     */
    protected void fail(String action, int status) {
        mAnswers.put(action, new ConcurrentLinkedDeque<>(Collections.singleton("{\"status\":" + status + ",\"message\":\"error\"}")));
    }

    /** Answers the action so once the answers before are used up; the last answer stays. */
    protected void andThen(String action, String response) {
        // Needs a queue made by answer or fail first; otherwise get returns null and this line
        // throws NullPointerException.
        mAnswers.get(action).add("{\"status\":0,\"message\":\"OK\",\"response\":" + response + "}");
    }

    /** The requests of this action received so far, oldest first. */
    protected List<RecordedRequest> requests(String action) {
        // Filters under the lock into a new list, so the result does not grow as more requests
        // arrive.
        List<RecordedRequest> found = new ArrayList<>();
        synchronized (mRequests) {
            for (RecordedRequest request : mRequests) {
                if (action.equals(request.getRequestUrl().queryParameter("action"))) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** Waits for the first request of this action and gives one of its parameters. */
    protected String param(String action, String name) {
        // Waits because requests are sent on other threads; only the first request's parameter is
        // returned, even if more have come.
        waitFor(() -> !requests(action).isEmpty());
        return requests(action).get(0).getRequestUrl().queryParameter(name);
    }

    /** Runs the main looper, with time going on, until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) {
        // Deadline of 5 s in wall-clock time.
        long end = System.currentTimeMillis() + 5000;
        try {
            while (!condition.call()) {
                // Fails the test with this message once the deadline passes before the condition
                // holds.
                assertTrue("condition not met in time", System.currentTimeMillis() < end);
                // Each round sleeps 10 ms of real time, then advances the main looper's clock by
                // 10 ms, so delayed posts run too.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
        } catch (Exception e) {
            // Exceptions from the condition or the sleep become test failures; the timeout's
            // AssertionError is an Error, so it passes through unwrapped.
            throw new AssertionError(e);
        }
    }

    /** Lets pending requests, their answers and short delays go through. */
    protected void settle() {
        // The counter sits in an array so the lambda can change it. The condition turns true on
        // the 31st call, so 30 rounds run: about 300 ms of real time and 300 ms of looper time.
        int[] rounds = {0};
        waitFor(() -> ++rounds[0] > 30);
    }

    protected static String channel(long id, String name, boolean npvr) {
        // The media path and stream address both come from the id; for example, id 2 gives media
        // path ch2 and a stream address ending in /ch2.
        return "{\"channel_id\":" + id + ",\"channel_name\":\"" + name + "\",\"channel_media_path\":\"ch" + id
                + "\",\"stream_addr\":\"http://127.0.0.1/ch" + id + "\",\"use_npvr\":" + npvr + ",\"play_mode\":0}";
    }

    /** A show on channel 1 starting the given minutes from now. */
    protected static String show(long id, String name, int startInMinutes, int minutes, long recordId, long wilId) {
        // Times are Unix seconds. Example: startInMinutes -10 and minutes 30 give start = now -
        // 600 and stop = now + 1200, so the show is live. The player window opens 300 s before
        // start and closes 600 s after stop.
        long start = System.currentTimeMillis() / 1000 + startInMinutes * 60L;
        return "{\"repository_id\":" + id + ",\"name\":\"" + name + "\",\"start\":" + start + ",\"stop\":" + (start + minutes * 60L)
                + ",\"start_player\":" + (start - 300) + ",\"stop_player\":" + (start + minutes * 60L + 600)
                + ",\"channel_id\":1,\"channel_media_path\":\"ch1\",\"stream_addr\":\"http://127.0.0.1/stream/ch1\""
                + ",\"record_id\":" + recordId + ",\"watch_it_later_id\":" + wilId + ",\"position_player\":42}";
    }

    protected static Show parseShow(String json) {
        // Uses a default Gson, so the keys must match Show's field names or their annotations.
        return new Gson().fromJson(json, Show.class);
    }

    /** Stores a session as an earlier activation would have, with the WAN IP already known. */
    protected void loggedIn(String services) {
        // Writes the session key and device id straight to storage instead of going through an
        // activation request.
        SharedPrefsManager.storeSessionKey("session-1");
        SharedPrefsManager.storeDeviceId(7);
        // The hash comes from the app's own generator and is computed after startServer has fixed
        // ANDROID_ID.
        SharedPrefsManager.setDeviceIDHash(AuthorizationGenerator.getDeviceIdHash());
        SharedPrefsManager.setIPWan("127.0.0.1");
        // Canned start-up data: device settings with the given services, two channels (only the
        // first with npvr), and empty or minimal bodies for the other actions.
        answer("102", "{\"device_id\":7,\"device_name\":\"TV\",\"services\":" + services + "}");
        answer("200", "[" + channel(1, "Jednotka", true) + "," + channel(2, "Dvojka", false) + "]");
        answer("201", "[]");
        answer("203", "{\"long_description\":\"<b>Popis</b> relácie\"}");
        answer("303", "[]");
        answer("504", "{\"cnt_records\":0,\"used_min\":0,\"limit_min\":100,\"records\":[]}");
    }

    /** The controller of the last main screen, to take it through its lifecycle. */
    protected ActivityController<BottomBarActivity> mMainScreen;

    /** The main screen after its settings and channel list have loaded. */
    protected BottomBarActivity mainScreen() {
        // setup takes the activity through create, start and resume.
        mMainScreen = Robolectric.buildActivity(BottomBarActivity.class).setup();
        BottomBarActivity activity = mMainScreen.get();
        // Settings and channels load asynchronously, so this waits for both, then settles so the
        // requests that follow them finish too.
        waitFor(() -> LoginManager.getInstance().getDeviceSettings() != null && Channel.getChannels() != null);
        settle();
        return activity;
    }

    /** The show's detail opened from the main screen, as a list does. */
    protected ShowDetailFragment openDetail(BottomBarActivity activity, String showJson) {
        // Calls the activity's own selection method, then settles so the fragment transaction and
        // the detail's requests complete.
        activity.onShowSelected(parseShow(showJson));
        settle();
        // Looks only in fragment_container; in the tablet layout used by TabletTest the detail
        // sits in detail_container instead.
        return (ShowDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static Activity start(Intent intent) {
        try {
            // Builds the activity class that the intent names, since Robolectric records started
            // intents but does not launch them; an unknown class fails the test.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static Intent nextStarted(AppCompatActivity activity) {
        // Each call removes the intent from Robolectric's queue of started activities, so the call
        // returns null once all of them have been taken.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the activity starts another one, and gives its intent. */
    protected Intent waitForStart(AppCompatActivity activity) {
        Intent[] started = new Intent[1];
        // The array keeps the intent that the lambda took off the queue, because a second call
        // would not return it again.
        waitFor(() -> (started[0] = nextStarted(activity)) != null);
        return started[0];
    }

    /** The text of the snackbar shown in this activity, or null. */
    protected String snack(Activity activity) {
        // Settles first, so a snackbar posted asynchronously is already in the view tree.
        settle();
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Presses a button of the dialog shown last. */
    protected void pressDialogButton(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle();
    }

    /** The message of the dialog shown last, or null. */
    protected static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Expects the latest dialog to have a standard message view.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static void clickRow(StickyListHeadersListView list, int position) {
        ListView rows = list.getWrappedList();
        // Child indices count from the first visible row, so the adapter position is shifted.
        // Example: position 5 with first visible row 3 clicks child 2; the row must be on screen.
        rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, position);
    }

    protected static View row(StickyListHeadersListView list, int position) {
        ListView rows = list.getWrappedList();
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    protected static void wifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected Wi-Fi network with the shadow connectivity manager, for code that
        // checks the network type.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Clicks the visible view under root that shows this text. */
    protected static void click(View root, String text) {
        View view = withText(root, text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
    }

    private static View withText(View view, String text) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text, depth first; the first match in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible text views under this view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Buttons and other TextView subclasses are included; an invisible view hides its whole
        // subtree.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
