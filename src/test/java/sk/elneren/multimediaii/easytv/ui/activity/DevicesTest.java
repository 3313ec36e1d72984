/*
 * Drives the device management screens end to end against stubbed service responses. The list
 * loads two devices from the 605 answer. Tapping the second opens its detail, which must show
 * every field of that device. Confirming removal sends 606, and the detail finishes with
 * RESULT_OK; handing that result back to the list must trigger a second 605 load.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DevicesTest extends AppTest {

    /**
     * Builds one device entry as JSON text; only the id, name and deletable flag vary, and the
     * flag is written as the JSON literal true or false.
     */
    private static String device(long id, String name, boolean canBeDeleted) {
        return "{\"device_id\":" + id + ",\"device_name\":\"" + name + "\",\"application\":\"android\",\"build\":\"1.0\","
                + "\"activation_date\":\"2026-01-10 18:00:00\",\"last_use_date\":\"2026-12-01 20:00:00\",\"can_be_deleted\":" + canBeDeleted + "}";
    }

    @Test
    public void deviceListDetailAndRemoval() {
        loggedIn(ALL_SERVICES);
        // The first device is marked as not deletable and the second as deletable, so the detail
        // opened below for the second one must offer the remove button.
        answer("605", "[" + device(7, "Tento telefón", false) + "," + device(8, "Obývačka", true) + "]");
        DevicesListActivity list = Robolectric.buildActivity(DevicesListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        waitFor(() -> texts(rows).contains("Obývačka"));
        assertTrue(texts(rows).contains("Tento telefón"));

        // Position 1 is the second row, device 8, so the detail and the later 606 request must
        // both refer to id 8.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent detailIntent = nextStarted(list);
        DeviceDetailActivity detail = (DeviceDetailActivity) start(detailIntent);
        List<String> texts = texts(detail.getWindow().getDecorView());
        assertTrue(texts.containsAll(java.util.Arrays.asList("Obývačka", "8", "android", "1.0", "2026-01-10 18:00:00", "2026-12-01 20:00:00")));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.remove_device).getVisibility());

        detail.findViewById(R.id.remove_device).performClick();
        assertEquals("Naozaj si želáte odstrániť zariadenie Obývačka?", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The device id travels as text in the request, so it is compared with the string "8".
        assertEquals("8", param("606", "device_id"));
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Replays the detail's result into the list by hand; the list must react to RESULT_OK by
        // reloading, which shows up as a second 605 request.
        shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, null);
        waitFor(() -> requests("605").size() == 2);
    }
}
