/*
 * Drives the real startup path inside Robolectric and records what each screen shows: it opens the
 * launch intent's activity, lets the main looper run, draws the window into a PNG and prints the
 * visible texts. Native graphics mode makes the drawing produce real pixels. With a PIN, it clicks
 * through to the PIN screen, submits the PIN and polls for a started activity; if none comes, the
 * PIN screen is saved under the main screen's file name. Robolectric never launches started
 * activities itself, so each one is opened by hand through open.
 */
package sk.elneren.multimediaii.easytv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does: Robolectric creates the Application and the launcher activity
 * that the manifest names; the host's only part is the device's ANDROID_ID. Writes
 * target/screen.png. With -Dpin=..., it then activates with that PIN, waits for the main screen
 * and writes target/screen-main.png. The texts on each screen, and of a dialog it shows, are printed.
 * Not part of the test run: README names the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f0c9a7b3e2f48");

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = open(launch);
        show(activity, "target/screen.png");

        String pin = System.getProperty("pin");
        if (pin == null) {
            return;
        }
        // Expects the launch screen to be the one with the PIN button; the intent from that click
        // is opened by hand.
        activity.findViewById(R.id.btn_pin_activation).performClick();
        Activity pinActivity = open(shadowOf(activity).getNextStartedActivity());
        ((EditText) pinActivity.findViewById(R.id.et_pin)).setText(pin);
        pinActivity.findViewById(R.id.btn_activate).performClick();
        Intent next = null;
        // 200 polls, each settling at least 50 ms, so the wait lasts about 10 s or more before it
        // gives up.
        for (int i = 0; i < 200 && next == null; i++) {
            settle(50);
            next = shadowOf(pinActivity).getNextStartedActivity();
        }
        // No activity was started, so the PIN screen is saved instead, with its texts and any
        // error dialog still showing.
        if (next == null) {
            show(pinActivity, "target/screen-main.png");
            return;
        }
        Activity main = open(next);
        // Gives the main screen 3 s to load its data before it is drawn.
        settle(3000);
        show(main, "target/screen-main.png");
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets the new screen's posted work and early requests run before it is drawn.
        settle(200);
        return activity;
    }

    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The do-while runs at least one 20 ms round even for a short duration; each round
        // advances the looper by 20 ms and sleeps 20 ms so background threads can progress.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private void show(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out window, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " -> " + path);
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was already dismissed is skipped.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
