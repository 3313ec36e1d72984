/*
 * Signs in with an account name and password. A tap on the activate button, or Enter/Done on the
 * password field, first checks that both fields are filled. The login method then shows a
 * non-cancelable progress dialog, disables the button and calls LoginManager.login. On success it
 * opens BottomBarActivity in a fresh task; on failure it re-enables the button and lets
 * WebserviceError handle the error, falling back to its own snackbar messages. A separate button
 * opens ForgottenPasswordActivity.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.manager.LoginManager;
import sk.elneren.multimediaii.easytv.utils.MessageDisplayUtils;
import sk.elneren.multimediaii.easytv.webservice.response.ErrorNotHandledException;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity for logging in using user account and password
 */
public class ActivateAccountActivity extends AppCompatActivity {

    /**
     * Disabled while a login request is in flight and re-enabled by both callbacks.
     */
    private View btnActivate;
    private EditText etAccName;
    private EditText etPassword;
    private Button btnForgottenPassword;
    /**
     * Recreated on every login attempt and dismissed in both callbacks.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_account);
        Log.d("XXX", getPackageName());
        btnActivate = findViewById(R.id.btn_activate);
        etAccName = (EditText) findViewById(R.id.acc_name);
        etPassword = (EditText) findViewById(R.id.password);
        btnForgottenPassword = (Button) findViewById(R.id.btn_forgotten_password);

        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The hardware Enter key and the IME done action both submit. event is null for
                // soft-keyboard actions, hence the check. Returning true consumes the action.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    retrieveInputAndLogin();
                    return true;
                }
                return false;
            }
        });

        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retrieveInputAndLogin();
            }
        });

        btnForgottenPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivateAccountActivity.this, ForgottenPasswordActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Both fields are checked before deciding, so an empty name and an empty password each get
     * their own error at once; the request is sent only when neither is empty. Values are not
     * trimmed, so a name made of spaces passes.
     */
    private void retrieveInputAndLogin() {
        boolean requiredFieldMissing = false;
        String accName = etAccName.getText().toString();
        String password = etPassword.getText().toString();

        if (TextUtils.isEmpty(accName)) {
            etAccName.setError(getString(R.string.required_field));
            requiredFieldMissing = true;
        }

        if (TextUtils.isEmpty(password)) {
            etPassword.setError(getString(R.string.required_field));
            requiredFieldMissing = true;
        }

        if (!requiredFieldMissing) {
            login(accName, password);
        }
    }

    /**
     * Wraps the base context with Calligraphy so its font handling applies to this screen's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    private void login(String accName, String password) {

        // Both callers run on the main thread, where runOnUiThread executes the runnable
        // immediately, so the dialog exists before the request starts.
        ActivateAccountActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                mProgressDialog = new ProgressDialog(ActivateAccountActivity.this);
                mProgressDialog.setMessage(getString(R.string.vericifation));
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        });

        /**
         * Disabling activate button to prevent another click on activate button.
         * After response from server activate button is enabled again.
         */
        btnActivate.setEnabled(false);

        // Each callback routes its UI work through runOnUiThread, so views are touched on the main
        // thread whichever thread delivers the result.
        LoginManager.getInstance().login(accName, password, new LoginManager.LoginManagerCallback() {
            @Override
            public void onSuccess() {
                ActivateAccountActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        btnActivate.setEnabled(true);
                        // The dialog is dismissed before leaving so it is not left attached to
                        // this activity.
                        mProgressDialog.dismiss();
                        Intent i = new Intent(ActivateAccountActivity.this, BottomBarActivity.class);
                        // Clears the task so back from the main screen does not return to the
                        // login screens.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                });
            }

            @Override
            public void onFail(final WebserviceError error) {
                ActivateAccountActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        btnActivate.setEnabled(true);
                        mProgressDialog.dismiss();
                        // Errors that simpleHandleError rejects with ErrorNotHandledException end
                        // up in the catch block. Status -20 shows a message and clears both fields;
                        // other statuses show the unknown error message.
                        try {
                            // simpleHandleError gets the first chance at the error and receives
                            // btnActivate as its view argument.
                            error.simpleHandleError(btnActivate, ActivateAccountActivity.this);
                        } catch (ErrorNotHandledException e) {
                            // Example: an error with status -20 shows the required_field message
                            // and empties both fields, while status -5 would show unknown_error.
                            if (error != null && error.getStatusCode() == -20) {
                                MessageDisplayUtils.showSnackMessage(etAccName, getString(R.string.required_field));
                                etAccName.setText("");
                                etPassword.setText("");
                            } else {
                                MessageDisplayUtils.showSnackMessage(etAccName, getString(R.string.unknown_error));
                            }
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
