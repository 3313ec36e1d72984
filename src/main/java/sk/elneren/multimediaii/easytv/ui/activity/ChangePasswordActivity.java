/*
 * Lets the user change their password or ask the server to reset it. Save checks the three fields
 * locally, then sends the old and new password to the webservice behind a progress dialog that
 * cannot be dismissed until the server answers. The reset menu item asks for confirmation first
 * and then requests a reset, which tells the user that a code was sent. Webservice callbacks
 * switch to the UI thread before touching views, and errors the shared handler cannot show fall
 * back to an unknown-error toast.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.utils.DialogWindowUtils;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.api.IWebservice;
import sk.elneren.multimediaii.easytv.webservice.response.ErrorNotHandledException;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etOldPassword,
            etNewPassword,
            etNewPasswordAgain;

    private TextView tvSave;

    private Toolbar mToolbar;
    private TextView mToolbarTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_passwod);

        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etNewPasswordAgain = (EditText) findViewById(R.id.et_new_password_again);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        tvSave = (TextView) findViewById(R.id.tv_save);

        mToolbarTitle.setText(R.string.password_change);
        mToolbarTitle.setVisibility(View.VISIBLE);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.change_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The reset action is defined in the change_password menu inflated above.
            case R.id.action_reset:
                resetPassword();
                return true;
            case android.R.id.home:
                // The toolbar's up arrow acts like the back button.
                onBackPressed();
                return true;
            default:
                return false;
        }

    }

    private void setupListeners() {
        tvSave.setOnClickListener(this);
    }


    /**
     * Runs every check without stopping at the first failure, so all invalid fields show errors
     * together. An empty old password is also shorter than six characters, and the later setError
     * replaces the "Error" text. Example: old "abc", new "abcdef", repeat "abcdeg" marks the old
     * password as too short and the repeat as not matching, and the result is false.
     */
    private boolean validInput() {
        boolean valid = true;

        if (TextUtils.isEmpty(etOldPassword.getText())) {
            etOldPassword.setError("Error");
            valid = false;

        }

        if (etNewPassword.getText().length() < 6) {
            etNewPassword.setError(getString(R.string.error_password_min_length));
            valid = false;
        }
        if (etOldPassword.getText().length() < 6) {
            etOldPassword.setError(getString(R.string.error_password_min_length));
            valid = false;
        }
        // Exact string comparison, so case and spaces must match.
        if (!etNewPassword.
                getText().
                toString().
                equals(etNewPasswordAgain.
                        getText().
                        toString())) {
            etNewPasswordAgain.setError(getString(R.string.error_not_matching_passwords));
            valid = false;
        }


        return valid;

    }


    private void uploadData() {

        // Nothing is sent and no dialog appears while any field is invalid; the field errors are
        // already set.
        if (!validInput())
            return;

        IWebservice webservice = ClientGenerator.createClient();

        String oldPassword = etOldPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();

        // Not cancelable, which blocks a second submit until a callback dismisses it.
        final ProgressDialog dialog = new ProgressDialog(ChangePasswordActivity.this);
        dialog.setMessage("Saving...");
        dialog.setCancelable(false);
        dialog.show();

        webservice.changePassword602(oldPassword, newPassword, new WebserviceCallback<Void>() {
            @Override
            public void onSuccess(WebserviceResponse<Void> result) {
                // Callbacks may arrive off the main thread, so the toast and dismissal run on the
                // UI thread. The entered text and the screen stay as they are after success.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChangePasswordActivity.this, R.string.password_changed, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onFail(final WebserviceError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        try {
                            // Server errors are shown against the new-password field. Errors the
                            // helper does not handle show the unknown error message.
                            error.simpleHandleError(etNewPassword, ChangePasswordActivity.this);
                        } catch (ErrorNotHandledException e) {
                            Toast.makeText(ChangePasswordActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /**
     * Requests a reset only after the user confirms. No fields are read, and choosing no does
     * nothing.
     */
    private void resetPassword() {
        DialogWindowUtils.showDesicionDialog(ChangePasswordActivity.this, getString(R.string.dialog_change_password), getString(R.string.yes), getString(R.string.no), new DialogWindowUtils.DialogButtonClickListener() {
            @Override
            public void onPositiveClicked() {
                ClientGenerator.createClient().passwordReset609(new WebserviceCallback<Void>() {
                    @Override
                    public void onSuccess(WebserviceResponse<Void> result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogWindowUtils.showInfoDialog(ChangePasswordActivity.this, getString(R.string.password_change_code_sent));
                            }
                        });

                    }

                    @Override
                    public void onFail(final WebserviceError error) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Reset errors are anchored on the save button, because no
                                    // field is involved.
                                    error.simpleHandleError(tvSave, ChangePasswordActivity.this);
                                } catch (ErrorNotHandledException e) {
                                    Toast.makeText(ChangePasswordActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onNegativeClicked() {

            }
        });

    }


    @Override
    public void onClick(View v) {
        // Save is the only view registered to this listener.
        switch (v.getId()) {
            case R.id.tv_save:
                uploadData();
                break;
        }
    }
}
