/*
 * Walks through the three registration screens, each started from the intent the previous one
 * issues, with the shared RegistrationDataObject collecting the code, the credentials and then the
 * user data. Validation failures show a snackbar and keep the flow on the same screen. A bad
 * e-mail sends no 600 request at all. Success sends every collected field to 600, with the
 * password as an HMAC, clears the stored code and offers a dialog that leads to the sign-post
 * screen.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.RegistrationDataObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegistrationTest extends AppTest {

    @Test
    public void threeStepsRegisterAndReturnToSignPost() throws Exception {
        // Clears data that an earlier test may have left in the shared registration holder, since
        // it keeps its values between activities.
        RegistrationDataObject.reset();
        RegisterEnterCodeActivity code = Robolectric.buildActivity(RegisterEnterCodeActivity.class).setup().get();
        ((EditText) code.findViewById(R.id.et_registration_code)).setText("VITAJTE");
        code.findViewById(R.id.btn_next).performClick();
        assertEquals("VITAJTE", RegistrationDataObject.getCode());

        RegisterEnterCredentialsActivity credentials = (RegisterEnterCredentialsActivity) start(nextStarted(code));
        ((EditText) credentials.findViewById(R.id.acc_name)).setText("novak");
        // A five-character login is rejected as too short, while the six-character one entered
        // next passes.
        credentials.findViewById(R.id.btn_next).performClick();
        assertEquals("Prihlasovacie meno je príliš krátke", snack(credentials));
        ((EditText) credentials.findViewById(R.id.acc_name)).setText("novak1");
        ((EditText) credentials.findViewById(R.id.password)).setText("heslo123");
        ((EditText) credentials.findViewById(R.id.password_again)).setText("heslo123");
        credentials.findViewById(R.id.btn_next).performClick();
        assertEquals("novak1", RegistrationDataObject.getUsername());
        assertEquals("heslo123", RegistrationDataObject.getPassword());

        RegisterEnterUserInfoActivity info = (RegisterEnterUserInfoActivity) start(nextStarted(credentials));
        ((EditText) info.findViewById(R.id.name)).setText("Ján");
        ((EditText) info.findViewById(R.id.email)).setText("jan@");
        info.findViewById(R.id.btn_done).performClick();
        assertEquals("Nesprávny formát e-mailu", snack(info));
        // The request must not be sent while the e-mail is invalid.
        assertTrue(requests("600").isEmpty());

        ((EditText) info.findViewById(R.id.email)).setText("jan@example.com");
        info.findViewById(R.id.btn_done).performClick();
        waitFor(() -> "Registrácia prebehla úspešne".equals(dialogMessage()));
        assertEquals("VITAJTE", param("600", "code"));
        assertEquals("novak1", param("600", "login"));
        // The password is never sent as typed; it must match the HMAC that the activation test
        // computes for the same text.
        assertEquals(ActivateAccountActivityTest.hmac("heslo123"), param("600", "password"));
        assertEquals("Ján", param("600", "first_name"));
        // After a successful registration the stored code is empty, so a later registration cannot
        // reuse it.
        assertEquals("", RegistrationDataObject.getCode());

        pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        Intent started = nextStarted(info);
        assertEquals(ActivateAppSignPostActivity.class.getName(), started.getComponent().getClassName());
    }
}
