/*
 * Final registration step: collects name, surname, phone and email, then sends them together with
 * the code, username and password held in the static RegistrationDataObject. Only the email format
 * is checked locally. On success the shared data is reset, and an info dialog leads to a fresh
 * activation sign-post task. On failure, some status codes send the user back to an earlier step
 * as a new task before the generic error handling runs. Going back saves the fields, so the
 * earlier steps can be revisited without losing input.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.RegistrationDataObject;
import sk.elneren.multimediaii.easytv.utils.DialogWindowUtils;
import sk.elneren.multimediaii.easytv.utils.MessageDisplayUtils;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.api.IWebservice;
import sk.elneren.multimediaii.easytv.webservice.response.ErrorNotHandledException;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

public class RegisterEnterUserInfoActivity extends AppCompatActivity implements TextWatcher {

    private EditText etName, etSurname, etPhone, etEmail;
    private Button btnDone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_user_info);

        etName = (EditText) findViewById(R.id.name);
        etSurname = (EditText) findViewById(R.id.surname);
        etPhone = (EditText) findViewById(R.id.phone);
        etEmail = (EditText) findViewById(R.id.email);
        btnDone = (Button) findViewById(R.id.btn_done);

        setupContent();
        setupListeners();
    }

    private void setupContent() {
        // Restores what was saved when the user last left this screen.
        etName.setText(RegistrationDataObject.getName());
        etSurname.setText(RegistrationDataObject.getSurname());
        etEmail.setText(RegistrationDataObject.getEmail());
        etPhone.setText(RegistrationDataObject.getPhone());
    }

    private void setupListeners() {
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validInput shows its own snack message, so a failed check does nothing more
                // here.
                if (validInput()) {
                    uploadData();
                }
            }
        });
    }

    private void uploadData() {
        IWebservice client = ClientGenerator.createClient();
        // The fields are saved before the request, so they are restored if a failure routes the
        // user to an earlier step and they later return here.
        RegistrationDataObject.setName(etName.getText().toString());
        RegistrationDataObject.setSurname(etSurname.getText().toString());
        RegistrationDataObject.setPhone(etPhone.getText().toString());
        RegistrationDataObject.setEmail(etEmail.getText().toString());

        // Code, username and password come from the earlier steps through the shared object; the
        // rest comes straight from the fields.
        client.register600(RegistrationDataObject.getCode(), RegistrationDataObject.getUsername(), RegistrationDataObject.getPassword(),
                etName.getText().toString(), etSurname.getText().toString(), etPhone.getText().toString(), etEmail.getText().toString(),
                new WebserviceCallback<Void>() {
            @Override
            public void onSuccess(WebserviceResponse<Void> response) {
                RegisterEnterUserInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared as soon as the server accepts, before the user confirms the
                        // dialog.
                        RegistrationDataObject.reset();
                        DialogWindowUtils.showInfoDialog(RegisterEnterUserInfoActivity.this, getString(R.string.registration_success),
                                new DialogWindowUtils.DialogButtonNeutralClickListener() {
                            @Override
                            public void onNeutralClicked() {
                                Intent intent = new Intent(RegisterEnterUserInfoActivity.this, ActivateAppSignPostActivity.class);
                                // Removes the whole registration flow from the back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(final WebserviceError error) {
                RegisterEnterUserInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The status code is a boxed value that can be null; in that case only
                            // simpleHandleError runs.
                            if (error.getStatusCode() != null) {
                                int statusCode = error.getStatusCode();
                                Intent intent;
                                switch (statusCode) {
                                    // -30 restarts the flow at the code screen and clears the
                                    // task.
                                    case -30:
                                        intent = new Intent(RegisterEnterUserInfoActivity.this, RegisterEnterCodeActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        break;
                                    case -24:
                                        Toast.makeText(RegisterEnterUserInfoActivity.this, R.string.error_login_name_duplicated, Toast.LENGTH_SHORT).show();
                                        // falls through to return to the credentials screen
                                    case -23:
                                        // Both -23 and -24 reopen the credentials step as a new
                                        // task, where the stored username and password prefill the
                                        // fields.
                                        intent = new Intent(RegisterEnterUserInfoActivity.this, RegisterEnterCredentialsActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        break;
                                }
                            }
                            // Runs even after a redirect above, so a mapped error can also report
                            // a message; errors it cannot map end in the unknown-error snack.
                            error.simpleHandleError(etName, RegisterEnterUserInfoActivity.this);
                        } catch (ErrorNotHandledException e) {
                            MessageDisplayUtils.showSnackMessage(etName, getString(R.string.unknown_error));
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        btnDone.setEnabled(validInput());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private boolean validInput() {
        // An empty field is not null, so it fails the pattern and shows the format message rather
        // than the required-field message.
        if (!isValidEmail(etEmail.getText())) {
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Saved without validation so the fields are restored when this screen opens again.
        RegistrationDataObject.setPhone(etPhone.getText().toString());
        RegistrationDataObject.setEmail(etEmail.getText().toString());
        RegistrationDataObject.setName(etName.getText().toString());
        RegistrationDataObject.setSurname(etSurname.getText().toString());
        super.onBackPressed();
    }

    /**
     * Shows a snack message as a side effect whenever it returns false.
     */
    public final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            MessageDisplayUtils.showSnackMessage(btnDone, getString(R.string.required_field_email));
            return false;
        }

        boolean result = Patterns.EMAIL_ADDRESS.matcher(target).matches();
        if (!result) {
            MessageDisplayUtils.showSnackMessage(btnDone, getString(R.string.invlaid_email_format));
        }

        return result;
    }

}
