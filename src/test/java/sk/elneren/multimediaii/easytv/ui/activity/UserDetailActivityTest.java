/*
 * Tests the account detail screen. It loads the user data from 607 into the edit fields. Saving
 * checks the e-mail format before sending 601, and on an invalid address it marks the field with
 * an error and sends nothing. The e-mail_changed flag in the 601 answer leads to a confirmation
 * dialog. A failed 607 load is reported as a snackbar.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserDetailActivityTest extends AppTest {

    @Test
    public void detailsAreFilledCheckedAndSaved() {
        loggedIn(ALL_SERVICES);
        answer("607", "{\"login\":\"jana\",\"first_name\":\"Jana\",\"last_name\":\"Nováková\",\"phone\":\"+421900\",\"email\":\"jana@example.com\"}");
        // The answer claims that the address changed, and that is what makes the screen show the
        // dialog asking the user to confirm the new address.
        answer("601", "{\"email_changed\":true}");
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        EditText email = (EditText) activity.findViewById(R.id.et_email);
        waitFor(() -> "jana@example.com".equals(email.getText().toString()));
        assertEquals("jana", ((EditText) activity.findViewById(R.id.et_login_name)).getText().toString());
        assertEquals("Nováková", ((EditText) activity.findViewById(R.id.et_surname)).getText().toString());

        email.setText("jana.example.com");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Lets the save handler run, so that the field error is set before it is read.
        settle();
        assertEquals("Nesprávny formát e-mailu", email.getError().toString());
        assertTrue(requests("601").isEmpty());

        email.setText("jana@novy.sk");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        waitFor(() -> "E-mail bol zmenený, potvrďte ho v svojej schránke".equals(dialogMessage()));
        assertEquals("jana@novy.sk", param("601", "email"));
        // Fields the user did not touch are sent too, taken from the loaded data.
        assertEquals("Jana", param("601", "first_name"));
    }

    @Test
    public void failedLoadIsReported() {
        loggedIn(ALL_SERVICES);
        // Error code -6 from 607 is mapped to the database error text shown in the snackbar.
        fail("607", -6);
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class).setup().get();

        assertEquals("Chyba databázy", snack(activity));
    }
}
