/*
 * Shows a notification's title and description in a dialog. The text comes from the "title" and
 * "description" extras that NotificationPublisher puts on the intent.
 */
package sk.elneren.multimediaii.easytv.webservice.notification;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import sk.elneren.multimediaii.easytv.R;

/**
 * Activity with dialog displaying the data of a notification.
 */

public class NotificationDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        // Passing finish as the dismiss listener closes this activity whenever the dialog goes
        // away.
        NotificationPublisher.showDialog(this, getIntent().getStringExtra("title"), getIntent().getStringExtra("description"), dialog -> finish());
    }
}
