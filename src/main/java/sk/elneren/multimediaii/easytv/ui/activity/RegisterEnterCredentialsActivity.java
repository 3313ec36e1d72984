/*
 * Second registration step: collects a login name and password, checks them locally and stores
 * them in the static RegistrationDataObject before moving to the user-info step. Both forward and
 * back navigation write the fields back, so the values survive moving between steps. The checks
 * stop at the first failure and show one snack message.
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
import android.widget.EditText;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.RegistrationDataObject;
import sk.elneren.multimediaii.easytv.utils.MessageDisplayUtils;

public class RegisterEnterCredentialsActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private EditText etLoginName, etPassword, etPasswordAgain;
    private View btnNext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_enter_credentials);

        etLoginName = (EditText) findViewById(R.id.acc_name);
        etPassword = (EditText) findViewById(R.id.password);
        etPasswordAgain = (EditText) findViewById(R.id.password_again);
        btnNext = findViewById(R.id.btn_next);

        setupContent();
        setupListener();
    }

    private void setupContent() {
        // The password fills both fields, so a returning user does not have to retype the
        // confirmation.
        etLoginName.setText(RegistrationDataObject.getUsername());
        etPassword.setText(RegistrationDataObject.getPassword());
        etPasswordAgain.setText(RegistrationDataObject.getPassword());
    }

    private void setupListener() {
        btnNext.setOnClickListener(this);
    }

    private boolean validInput() {
        // The empty check comes first, so an empty name gets its own message instead of the length
        // message.
        if (TextUtils.isEmpty(etLoginName.getText())) {
            MessageDisplayUtils.showSnackMessage(btnNext, getString(R.string.required_field_login_name));
            return false;
        }

        // The minimum is 6 characters: "abcdef" passes and "abcde" fails.
        if (etLoginName.getText().length() < 6) {
            MessageDisplayUtils.showSnackMessage(btnNext, getString(R.string.error_login_name_min_lenght));
            return false;
        }

        // The password has no separate empty check; an empty password fails this length rule.
        if (etPassword.getText().length() < 6) {
            MessageDisplayUtils.showSnackMessage(btnNext, getString(R.string.error_password_min_length));
            return false;
        }

        // Compared as strings and checked last, so a short password reports its length before any
        // mismatch.
        if (!etPasswordAgain.getText().toString().equals(etPassword.getText().toString())) {
            MessageDisplayUtils.showSnackMessage(btnNext, getString(R.string.error_not_matching_passwords));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            if (validInput()) {
                Intent intent = new Intent(this, RegisterEnterUserInfoActivity.class);
                RegistrationDataObject.setPassword(etPassword.getText().toString());
                RegistrationDataObject.setUsername(etLoginName.getText().toString());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        btnNext.setEnabled(validInput());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onBackPressed() {
        // Saved without validation, so partial input is kept for the next visit.
        RegistrationDataObject.setPassword(etPassword.getText().toString());
        RegistrationDataObject.setUsername(etLoginName.getText().toString());
        super.onBackPressed();
    }
}
