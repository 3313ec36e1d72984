/*
 * Checks the password change. Local rules mark the fields before any request. A valid change sends
 * action 602 once, with both passwords HMAC'd. The reset menu item asks for confirmation, sends
 * action 609 and then shows the e-mail notice.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangePasswordActivityTest extends AppTest {

    @Test
    public void localRulesMarkFieldsAndValidChangeOrResetIsSent() throws Exception {
        loggedIn(ALL_SERVICES);
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText old = (EditText) activity.findViewById(R.id.et_old_password);
        EditText fresh = (EditText) activity.findViewById(R.id.et_new_password);
        EditText again = (EditText) activity.findViewById(R.id.et_new_password_again);

        // abc (3 characters) and 12345 (5) are both rejected as too short, so the minimum is above
        // 5; 123 differs from 12345, which gives the mismatch error.
        old.setText("abc");
        fresh.setText("12345");
        again.setText("123");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("Heslo je príliš krátke", old.getError().toString());
        assertEquals("Heslo je príliš krátke", fresh.getError().toString());
        assertEquals("Heslá sa nezhodujú", again.getError().toString());

        old.setText("stare-heslo");
        fresh.setText("nove-heslo");
        again.setText("nove-heslo");
        activity.findViewById(R.id.tv_save).performClick();
        waitFor(() -> "Heslo bolo zmenené".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one, since the invalid attempt sent nothing; no answer is registered for 602, so
        // the default status 0 counts as success.
        assertEquals(1, requests("602").size());
        assertEquals(ActivateAccountActivityTest.hmac("stare-heslo"), param("602", "password_old"));
        assertEquals(ActivateAccountActivityTest.hmac("nove-heslo"), param("602", "password_new"));

        shadowOf(activity).clickMenuItem(R.id.action_reset);
        assertEquals("Naozaj si želáte obnoviť heslo?", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Kód na zmenu hesla bol odoslaný na váš e-mail".equals(dialogMessage()));
        // 609 also has no registered answer, so the default OK body produces the e-mail notice.
        assertTrue(!requests("609").isEmpty());
    }
}
