/*
 * Checks the password recovery form. The send button is enabled only while the e-mail field holds
 * text, and it is disabled again when that text is cleared. A successful send starts the
 * activation sign-post screen with the back stack cleared, shows a toast and passes the typed text
 * as the 608 login parameter.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForgottenPasswordActivityTest extends AppTest {

    @Test
    public void sendNeedsTextAndSuccessReturnsToSignPost() {
        ForgottenPasswordActivity activity = Robolectric.buildActivity(ForgottenPasswordActivity.class).setup().get();
        EditText email = (EditText) activity.findViewById(R.id.et_email);
        assertFalse(activity.findViewById(R.id.btn_send).isEnabled());
        // Any non-empty text enables the button, even without an at sign, so the format is not
        // checked at this point.
        email.setText("jana");
        assertTrue(activity.findViewById(R.id.btn_send).isEnabled());
        email.setText("");
        assertFalse(activity.findViewById(R.id.btn_send).isEnabled());

        email.setText("jana@example.com");
        activity.findViewById(R.id.btn_send).performClick();
        Intent started = waitForStart(activity);

        assertEquals(ActivateAppSignPostActivity.class.getName(), started.getComponent().getClassName());
        // The clear-task flag means pressing back afterwards cannot return to the recovery form.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Kód na obnovu hesla bol odoslaný", ShadowToast.getTextOfLatestToast());
        assertEquals("jana@example.com", param("608", "login"));
    }
}
