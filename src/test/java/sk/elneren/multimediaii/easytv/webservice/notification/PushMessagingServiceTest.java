/*
 * Delivers a data message to PushMessagingService and checks that it posts a notification on an
 * "info" channel. Sending the notification's intent must start NotificationDetailActivity, which
 * shows a dialog with the message's title and description.
 */
package sk.elneren.multimediaii.easytv.webservice.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    @Test
    public void pushMessageShowsNotificationWhoseTapOpensItsDialog() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Only data fields are set, so the service must build the notification itself from title
        // and description.
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("title", "Nový kanál").addData("description", "Od zajtra vysielame Trojku.").build());

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("info", notification.getChannelId());
        assertEquals("info", notifications.getNotificationChannels().get(0).getId());

        // Sending the content intent makes Robolectric record the started activity, and that
        // intent is then used to build NotificationDetailActivity.
        notification.contentIntent.send();
        Robolectric.buildActivity(NotificationDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // alertTitle is the title view of the appcompat AlertDialog.
        assertEquals("Nový kanál", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Od zajtra vysielame Trojku.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
