/*
 * Entry screen for signing in. When LoginManager reports a login and the stored device hash
 * matches, it goes straight to BottomBarActivity and forwards the title and description extras.
 * Otherwise three buttons open account, PIN or registration activation. Back must be pressed twice
 * within two seconds to leave.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.TimerTask;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.manager.LoginManager;
import sk.elneren.multimediaii.easytv.utils.MessageDisplayUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivateAppSignPostActivity extends AppCompatActivity implements View.OnClickListener {

    private View btnPinActivation;
    private View btnAccActivation;
    private View btnRegister;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is set leaves
     * the screen.
     */
    private boolean mBackPressed;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activate_app_sign_post);

        // Logs only whether a session key exists, never its value.
        Log.d("XXXX", "Stored sk " + (TextUtils.isEmpty(LoginManager.getInstance().getSessionKey()) ? "missing" : "present"));

        // isStoredDeviceIdValid runs only when logged in and may store a missing hash as a side
        // effect. onCreate carries on after skipLogin, so the buttons are wired either way.
        if (LoginManager.getInstance().isLoggedIn() && LoginManager.getInstance().isStoredDeviceIdValid()){
            skipLogin();
        }

        btnPinActivation = findViewById(R.id.btn_pin_activation);
        btnAccActivation = findViewById(R.id.btn_acc_activation);
        btnRegister = findViewById(R.id.btn_register);

        btnAccActivation.setOnClickListener(this);
        btnPinActivation.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    private void skipLogin(){
        Intent i = new Intent(this, BottomBarActivity.class);
        // Clears the task so this screen is not left behind the main screen.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Forwards both extras as received; a missing extra is passed on as null.
        i.putExtra("title", getIntent().getStringExtra("title"));
        i.putExtra("description",getIntent().getStringExtra("description"));
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_acc_activation:
                startActivity(new Intent(this, ActivateAccountActivity.class));
                break;
            case R.id.btn_pin_activation:
                startActivity(new Intent(this, ActivatePINActivity.class));
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, RegisterEnterCodeActivity.class));
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // When the fragment back stack has entries, the press does nothing here.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            if (!mBackPressed) {
                mBackPressed = true;
                MessageDisplayUtils.showSnackMessage(btnAccActivation, getString(R.string.press_back_button_to_leave));
                // TimerTask is a Runnable, so the Handler runs it on this thread after the delay
                // to close the two-second window.
                new Handler().postDelayed(new TimerTask() {
                    @Override
                    public void run() {
                        mBackPressed = false;
                    }
                }, 2000);
            } else {
                super.onBackPressed();
            }

        }
    }

}
