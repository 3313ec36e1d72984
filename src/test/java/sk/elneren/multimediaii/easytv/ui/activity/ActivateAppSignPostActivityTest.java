/*
 * Clicks each button of the sign-post screen and checks which activity it starts, using the intent
 * that Robolectric records.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ActivateAppSignPostActivityTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreen() {
        Activity activity = Robolectric.buildActivity(ActivateAppSignPostActivity.class).setup().get();

        assertEquals(ActivatePINActivity.class.getName(), openedBy(activity, R.id.btn_pin_activation));
        assertEquals(ActivateAccountActivity.class.getName(), openedBy(activity, R.id.btn_acc_activation));
        assertEquals(RegisterEnterCodeActivity.class.getName(), openedBy(activity, R.id.btn_register));
    }

    private String openedBy(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // Takes the intent off the queue, so each button is checked against its own start; a click
        // that starts nothing leaves started null and the next line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started.getComponent().getClassName();
    }
}
