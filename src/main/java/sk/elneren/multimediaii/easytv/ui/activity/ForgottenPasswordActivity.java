/*
 * Sends a password-recovery request for a typed email and, on success, restarts the app at the
 * activation sign-post screen. The send button is enabled or disabled as the email field changes,
 * and sendData passes the current text to the webservice. Both callbacks hop to the UI thread
 * before showing anything. Failures go through simpleHandleError, with a toast as the fallback for
 * errors it cannot map.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.api.IWebservice;
import sk.elneren.multimediaii.easytv.webservice.response.ErrorNotHandledException;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

public class ForgottenPasswordActivity extends AppCompatActivity {

    private EditText etEmail;
    private Button btnSend;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotten_password);

        etEmail = (EditText) findViewById(R.id.et_email);
        btnSend = (Button) findViewById(R.id.btn_send);

        // A click calls sendData directly; the text is not checked again at this point.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field disables the button and typing one
                // character enables it again; the starting state comes from the layout.
                btnSend.setEnabled(validInput());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void sendData() {
        IWebservice client = ClientGenerator.createClient();
        // The email is read at click time, not cached.
        client.forgottenPassword608(etEmail.getText().toString(), new WebserviceCallback<Void>() {
            @Override
            public void onSuccess(WebserviceResponse<Void> response) {
                ForgottenPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ForgottenPasswordActivity.this, R.string.password_recovery_code_sent, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ForgottenPasswordActivity.this, ActivateAppSignPostActivity.class);
                        // CLEAR_TASK together with NEW_TASK drops every activity in the task, so
                        // pressing back on the sign-post screen does not return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFail(final WebserviceError error) {
                ForgottenPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The email field is passed as the view the error message is reported
                            // against.
                            error.simpleHandleError(etEmail, ForgottenPasswordActivity.this);
                        } catch (ErrorNotHandledException e) {
                            // Errors that simpleHandleError cannot map show the unknown error
                            // message.
                            Toast.makeText(ForgottenPasswordActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private boolean validInput() {
        // Only checks that the field is not empty; there is no format check, so "a" is accepted.
        return !TextUtils.isEmpty(etEmail.getText());
    }
}
