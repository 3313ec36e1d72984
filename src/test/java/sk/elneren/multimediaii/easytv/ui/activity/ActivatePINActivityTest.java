/*
 * Checks PIN activation. A blank PIN gets the required-field error and no action 100 request. A
 * padded PIN is trimmed and a progress dialog shows while the request runs. Then the main screen
 * opens, and the returned session key and device id are stored.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.google.android.exoplayer2.swango.SharedPrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivatePINActivityTest extends AppTest {

    @Test
    public void emptyPinIsRefusedAndGoodPinOpensMainScreen() {
        ActivatePINActivity activity = Robolectric.buildActivity(ActivatePINActivity.class).setup().get();
        EditText pin = (EditText) activity.findViewById(R.id.et_pin);

        pin.setText("  ");
        activity.findViewById(R.id.btn_activate).performClick();
        settle();
        assertEquals("Povinné pole", pin.getError().toString());
        // Checked after settle, so a request would already have arrived if one had been sent.
        assertTrue(requests("100").isEmpty());

        answer("100", "{\"device_id\":12,\"session_key\":\"sk-12\"}");
        pin.setText(" 1234 ");
        activity.findViewById(R.id.btn_activate).performClick();
        // Taken right after the click, before the looper handles the answer, so the dialog is
        // still showing.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        assertEquals(BottomBarActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        // The dismissal may come after the start is recorded, so this waits for it.
        waitFor(() -> !progress.isShowing());
        assertEquals("1234", param("100", "pin"));
        assertEquals("sk-12", SharedPrefsManager.getSessionKey());
        assertEquals(12, SharedPrefsManager.getDeviceId());
    }
}
