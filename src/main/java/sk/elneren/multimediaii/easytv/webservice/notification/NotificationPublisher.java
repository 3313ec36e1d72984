package sk.elneren.multimediaii.easytv.webservice.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import sk.elneren.multimediaii.easytv.R;

/**
 * Manages the notifications created by this application.
 */

public class NotificationPublisher {

    private final NotificationManager notificationManager;
    private final Context context;

    /**
     * Channels are created here so they exist before any notification is posted on Android O and
     * later.
     */
    NotificationPublisher(Context context) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;

        createChannels();
    }

    /**
     * Creates app wide used channels in notification system.
     */
    private void createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel(
                    context.getString(R.string.channel_id),
                    "Informace",
                    NotificationManager.IMPORTANCE_DEFAULT);

            // Calling this again with the same channel id does not create a second channel.
            notificationManager.createNotificationChannel(androidChannel);
        }
    }

    /**
     * Creates an info notification.
     *
     * @param title text to be displayed as title
     * @param description text to be displayed as description text
     */
    void showInfoNotification(String title, String description) {

        //creates the intent with action showing dialog with information.
        Intent resultIntent = new Intent(context, NotificationDetailActivity.class);
        resultIntent.putExtra("title", title);
        resultIntent.putExtra("description", description);
        // With request code 0 and FLAG_UPDATE_CURRENT, every info notification reuses one
        // PendingIntent, and its extras are replaced by those of the newest notification.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(description)
                .setStyle(new Notification.BigTextStyle())
                .setContentIntent(resultPendingIntent)
                .setPriority(Notification.PRIORITY_DEFAULT);

        // setColor is only available from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(context.getResources().getColor(R.color.colorPrimary));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("info");
        }

        // With the fixed id 0, each info notification replaces the one still shown instead of
        // adding another.
        notificationManager.notify(0, builder.build());
    }

    /**
     * Displays information inside standard AlertDialog view.
     *
     * @param context    activity to be used for dialog showion
     * @param title      prefered title of shown alert dialog
     * @param message    prefered message to be displayed inside alert dialog
     * @param onDismiss  listener used when dialog is dismissed
     */
    public static void showDialog(Context context, String title, String message, @Nullable DialogInterface.OnDismissListener onDismiss) {
        // The context must be an activity for the dialog to show. The button only dismisses, so
        // onDismiss runs for the button, back and outside touches alike.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Zavřít", (dialogInterface, i) -> dialogInterface.dismiss());

        if (onDismiss != null) {
            builder.setOnDismissListener(onDismiss);
        }

        builder.show();
    }
}
