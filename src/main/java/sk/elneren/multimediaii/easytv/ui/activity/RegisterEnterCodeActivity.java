/*
 * First registration step: takes a registration code, prefilled from the static
 * RegistrationDataObject, and stores it there before opening the credentials step. Validation runs
 * only when next is clicked, and an empty field produces a snack message instead of moving on.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.RegistrationDataObject;
import sk.elneren.multimediaii.easytv.utils.MessageDisplayUtils;

public class RegisterEnterCodeActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etCode;
    private View btnNext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_enter_code);

        etCode = (EditText) findViewById(R.id.et_registration_code);
        btnNext = findViewById(R.id.btn_next);

        setupContent();
        setupListener();
    }

    private void setupContent() {
        // The prefill keeps the code when the user returns to this step, for example after a later
        // step sends them back here.
        etCode.setText(RegistrationDataObject.getCode());
    }

    private void setupListener() {
        btnNext.setOnClickListener(this);
    }

    private boolean validInput() {
        if (TextUtils.isEmpty(etCode.getText())) {
            MessageDisplayUtils.showSnackMessage(btnNext, getString(R.string.required_field_register_code));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            if (validInput()) {
                Intent intent = new Intent(this, RegisterEnterCredentialsActivity.class);
                // Stored in the shared object rather than in the Intent, because later steps read
                // it from there.
                RegistrationDataObject.setCode(etCode.getText().toString());
                startActivity(intent);
            }
        }
    }
}
