/*
 * Covers account login in three passes. Empty fields get errors and send nothing; a -29 status
 * from action 604 shows a toast and starts nothing; an OK answer opens the main screen. The
 * passing request must carry the login and the HMAC'd password. The password field's visibility
 * toggle is also checked.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.ui.view.PasswordEditText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ActivateAccountActivityTest extends AppTest {

    /** The password as the API expects it: HMAC-SHA256 with the app's secret, in Base64. */
    static String hmac(String password) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("AUTH_SECRET_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(password.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void loginMarksEmptyFieldsSendsHmacAndReportsBadCredentials() throws Exception {
        ActivateAccountActivity activity = Robolectric.buildActivity(ActivateAccountActivity.class).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.acc_name);
        EditText password = (EditText) activity.findViewById(R.id.password);

        activity.findViewById(R.id.btn_activate).performClick();
        assertNotNull(name.getError());
        assertNotNull(password.getError());

        // This single error answer repeats until answer replaces it.
        fail("604", -29);
        name.setText("jana");
        password.setText("zle-heslo");
        activity.findViewById(R.id.btn_activate).performClick();
        // Waits for the toast, because the failure arrives asynchronously.
        waitFor(() -> "Nesprávne prihlasovacie údaje".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(activity));

        // Replaces the error queue, so the next 604 request gets a session.
        answer("604", "{\"device_id\":3,\"session_key\":\"sk-3\"}");
        password.setText("tajne123");
        activity.findViewById(R.id.btn_activate).performClick();
        assertEquals(BottomBarActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        // Index 1, because the first 604 request was the failed attempt; the empty-field click
        // sent none.
        assertEquals("jana", requests("604").get(1).getRequestUrl().queryParameter("login"));
        assertEquals(hmac("tajne123"), requests("604").get(1).getRequestUrl().queryParameter("password"));
        // The button is enabled again after success, so the request does not leave it disabled.
        assertTrue(activity.findViewById(R.id.btn_activate).isEnabled());
    }

    @Test
    public void passwordIsShownOrMaskedAsAsked() {
        ActivateAccountActivity activity = Robolectric.buildActivity(ActivateAccountActivity.class).setup().get();
        PasswordEditText password = (PasswordEditText) activity.findViewById(R.id.password);

        password.setPasswordVisible(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        password.setPasswordVisible(true);
        // Calling it twice checks that repeating the call still leaves no transformation, so the
        // text stays plain.
        password.setPasswordVisible(true);
        assertNull(password.getTransformationMethod());
    }
}
