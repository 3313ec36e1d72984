/*
 * Static shortcuts for brief user messages, all shown for the short duration: Snackbars anchored
 * to a view and Toasts shown from a context.
 */
package sk.elneren.multimediaii.easytv.utils;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import sk.elneren.multimediaii.easytv.R;

public class MessageDisplayUtils {

    /**
     * The view both anchors the Snackbar and supplies the context that resolves the string
     * resource.
     */
    public static void noConnectionError(View view) {
        Snackbar.make(view, view.getContext().getString(R.string.no_connection_error),
                Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Skips null input without a message. Any exception from building or showing the Toast is only
     * printed, so callers never see a failure.
     */
    public static void showToastMessage(Context context, String message) {
        if (context != null && message != null) {
            try {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showSnackMessage(View view, String message) {
        Snackbar.make(view, message,
                Snackbar.LENGTH_SHORT).show();
    }
}
