/*
 * Signs in with a PIN from the service. The activate button, or Enter/Done on the PIN field, trims
 * and checks the input; login then shows a non-cancelable progress dialog and calls
 * LoginManager.login. Success opens BottomBarActivity in a fresh task. Failure goes to
 * WebserviceError first, and otherwise the screen shows an invalid-PIN or unknown-error snackbar.
 * Unlike the account screen, the button stays enabled during the request.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.manager.LoginManager;
import sk.elneren.multimediaii.easytv.utils.MessageDisplayUtils;
import sk.elneren.multimediaii.easytv.webservice.response.ErrorNotHandledException;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity for logging in using service provided PIN code
 */
public class ActivatePINActivity extends AppCompatActivity {

    private View btnActivate;
    private EditText etPin;
    /**
     * Replaced on each login call and dismissed in either callback.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_pin);

        btnActivate = findViewById(R.id.btn_activate);
        etPin = (EditText) findViewById(R.id.et_pin);

        /**
         * Login using keyboard "ENTER/DONE" button
         */
        etPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on the hardware Enter key or the IME done action. event is null for
                // soft-keyboard actions. Returning true consumes the action.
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
    }

    private void retrieveInputAndLogin() {
        // Trimming makes whitespace-only input count as empty: "  " shows the required_field
        // error, while " 1234 " is sent as "1234".
        String pin = etPin.getText().toString().trim();

        if (TextUtils.isEmpty(pin)) {
            etPin.setError(getString(R.string.required_field));
            return;
        }
        login(pin);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    private void login(String pin) {
        // Non-cancelable so the user cannot dismiss it while the request is running.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.vericifation));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // A successful login leaves LoginManager holding the new session before onSuccess runs
        // here.
        LoginManager.getInstance().login(pin, new LoginManager.LoginManagerCallback() {
            @Override
            public void onSuccess() {
                mProgressDialog.dismiss();
                Intent i = new Intent(ActivatePINActivity.this, BottomBarActivity.class);
                // Clears the task so back does not return to the activation screens.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }

            @Override
            public void onFail(final WebserviceError error) {
                // Dismissed before posting to the main thread; the rest of the handling runs
                // inside runOnUiThread.
                mProgressDialog.dismiss();
                ActivatePINActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The error is first offered to simpleHandleError; only when it throws
                            // ErrorNotHandledException does this screen pick a message.
                            error.simpleHandleError(btnActivate, ActivatePINActivity.this);
                        } catch (ErrorNotHandledException e) {
                            // Status -20 shows the invalid PIN message and clears the field so the
                            // user can type again. Other statuses simpleHandleError did not handle
                            // show the unknown error message.
                            if (error.getStatusCode() == -20) {
                                MessageDisplayUtils.showSnackMessage(etPin, getString(R.string.invalid_pin));
                                etPin.setText("");
                            } else {
                                MessageDisplayUtils.showSnackMessage(etPin, getString(R.string.unknown_error));
                            }
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
