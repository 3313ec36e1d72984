package sk.elneren.multimediaii.easytv.webservice.notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives push messages and shows each as an info notification with its title and description.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        new NotificationPublisher(this).showInfoNotification(remoteMessage.getData().get("title"),
                remoteMessage.getData().get("description"));
    }
}
