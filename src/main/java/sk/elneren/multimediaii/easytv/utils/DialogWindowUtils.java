/*
 * Static builders for AlertDialogs: a message with an Ok button, the same with a callback when Ok
 * is tapped, and a two-button choice that forwards taps to a listener. Each call builds and shows
 * the dialog at once, so it must run on the UI thread with a context that can show dialogs, such
 * as an activity.
 */
package sk.elneren.multimediaii.easytv.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

public class DialogWindowUtils {

    /**
     * The null listener means the button only dismisses the dialog. A back press also closes it.
     */
    public static void showInfoDialog(@NonNull Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNeutralButton("Ok", null)
                .create()
                .show();
    }

    /**
     * Made non-cancelable so the Ok button is the only way out, which ensures the callback runs.
     * The listener must not be null because it is called without a check.
     */
    public static void showInfoDialog(@NonNull Context context, String message,
                                      final DialogButtonNeutralClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNeutralClicked();
                    }
                }).setCancelable(false)
                .create()
                .show();
    }

    /**
     * Cancelable by default, so a back press closes the dialog without calling either listener
     * method. The listener must be non-null for either button tap.
     */
    public static void showDesicionDialog(@NonNull Context context, String message, String positive,
                                          String negative, final DialogButtonClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClicked();
                    }
                }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegativeClicked();
            }
        }).create()
                .show();
    }

    /**
     * Callbacks for the two-button dialog. The dialog dismisses itself after either button is
     * tapped.
     */
    public interface DialogButtonClickListener {
        void onNegativeClicked();

        void onPositiveClicked();
    }

    public interface DialogButtonNeutralClickListener {
        void onNeutralClicked();
    }
}
