/*
 * Checks how ServerError and LocalError show themselves through simpleHandleError. Known server
 * statuses give a snackbar or a toast, an unknown status throws ErrorNotHandledException, and -3
 * logs out to the sign-post screen. A local I/O error gives a message that depends on whether a
 * network is active.
 */
package sk.elneren.multimediaii.easytv.webservice.response;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.exoplayer2.swango.SharedPrefsManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.ui.activity.ActivateAppSignPostActivity;
import sk.elneren.multimediaii.easytv.ui.activity.ActivatePINActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ErrorHandlingTest extends AppTest {

    /**
     * Builds a ServerError from a response whose JSON holds only a status field, which is all
     * simpleHandleError needs here.
     */
    private static ServerError status(int status) {
        return new ServerError(null, new Gson().fromJson("{\"status\":" + status + "}", WebserviceResponse.class));
    }

    @Test
    public void statusCodesShowTheirMessagesOrLogOut() throws Exception {
        loggedIn(ALL_SERVICES);
        ActivatePINActivity activity = Robolectric.buildActivity(ActivatePINActivity.class).setup().get();
        // Any view on the activity serves as the anchor for snackbars.
        View view = activity.findViewById(R.id.btn_activate);

        status(-13).simpleHandleError(view, activity);
        assertEquals("Nahrávka sa nenašla", snack(activity));
        status(-17).simpleHandleError(view, activity);
        assertEquals("Prekročili ste limit nahrávok", snack(activity));
        status(-29).simpleHandleError(view, activity);
        // Status -29 is reported with a toast rather than a snackbar.
        assertEquals("Nesprávne prihlasovacie údaje", ShadowToast.getTextOfLatestToast());
        try {
            status(-99).simpleHandleError(view, activity);
            org.junit.Assert.fail("an unknown status is not handled");
        } catch (ErrorNotHandledException expected) {
            // Even though it is not handled, an unknown status is still reported through
            // getStatusCode.
            assertEquals(Integer.valueOf(-99), status(-99).getStatusCode());
        }

        // Status -3 must clear the session key and start the sign-post activity with
        // FLAG_ACTIVITY_CLEAR_TASK, so the user cannot go back into the logged-in screens.
        status(-3).simpleHandleError(view, activity);
        Intent signPost = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivateAppSignPostActivity.class.getName(), signPost.getComponent().getClassName());
        assertTrue((signPost.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(SharedPrefsManager.getSessionKey());
    }

    @Test
    public void localErrorTellsNoConnectionFromUnreachableServer() throws Exception {
        // No login is set up here; a local error does not depend on the session.
        ActivatePINActivity activity = Robolectric.buildActivity(ActivatePINActivity.class).setup().get();
        View view = activity.findViewById(R.id.btn_activate);
        LocalError error = new LocalError(null, new IOException("refused"));

        error.simpleHandleError(view, activity);
        // While a network is active, a refused connection means the server is unreachable, and
        // that is reported with a toast.
        assertEquals("Nepodarilo sa pripojiť k serveru", ShadowToast.getTextOfLatestToast());
        // A local error has no server status, so getStatusCode gives null.
        assertNull(error.getStatusCode());

        // With no active network, the same error must instead report a lost internet connection
        // through a snackbar.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        error.simpleHandleError(view, activity);
        assertEquals("Nie ste pripojený k internetu", snack(activity));
    }
}
