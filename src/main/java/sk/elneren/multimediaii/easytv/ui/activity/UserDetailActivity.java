/*
 * Loads the user's account details from the webservice into editable fields and sends the edited
 * values back when the user saves. onCreate binds the five fields and the toolbar, then starts the
 * load. The save menu item runs validation and then the update request. Both webservice callbacks
 * post their view work through runOnUiThread. Failures go to the error object's own handler, and a
 * snackbar covers the errors that handler does not take.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.UpdateUserResponse;
import sk.elneren.multimediaii.easytv.model.entity.UserDetail;
import sk.elneren.multimediaii.easytv.utils.DialogWindowUtils;
import sk.elneren.multimediaii.easytv.utils.MessageDisplayUtils;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.api.IWebservice;
import sk.elneren.multimediaii.easytv.webservice.response.ErrorNotHandledException;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

public class UserDetailActivity extends AppCompatActivity {

    /**
     * Filled from the loaded detail. Name, surname, phone and email are read back on save; the
     * login name is only displayed and is not sent.
     */
    private EditText etLoginName;
    private EditText etName;
    private EditText etSurname;
	private EditText etPhone;
	private EditText etEmail;

	private Toolbar mToolbar;
	private TextView mToolbarTitle;

    @Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
        etLoginName = (EditText) findViewById(R.id.et_login_name);
        etName = (EditText) findViewById(R.id.et_name);
        etSurname = (EditText) findViewById(R.id.et_surname);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etEmail = (EditText) findViewById(R.id.et_email);

		// The toolbar from the layout replaces the default action bar, and its separate title view
		// is used instead of the action bar title.
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		mToolbarTitle.setText(R.string.settings);
		mToolbarTitle.setVisibility(View.VISIBLE);
		// setSupportActionBar has to run before getSupportActionBar, so that the up arrow set next
		// applies to this toolbar.
		setSupportActionBar(mToolbar);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The load starts only after the fields are bound, because its success callback writes
		// into them.
		displayUserDetail();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow acts like the back button, and save starts the validated update. Any other
		// id returns false, meaning the item was not consumed here.
		int id = item.getItemId();

		switch (id) {

			case android.R.id.home:
				onBackPressed();
				return true;

			case R.id.action_save:
                uploadData();
				return true;
		}
		return false;
	}

    private void displayUserDetail() {
        // A new client is created for each request. The response is applied on the UI thread
        // because setupUserData touches views.
        IWebservice webservice = ClientGenerator.createClient();
        webservice.getUSerDetail607(new WebserviceCallback<UserDetail>() {
            @Override
            public void onSuccess(final WebserviceResponse<UserDetail> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The response body is passed on directly, and setupUserData reads every
                        // field from it.
                        setupUserData(data.getResponse());
                    }
                });

            }

            @Override
            public void onFail(final WebserviceError error) {
                // Reported like a failed save, so empty fields are not mistaken for empty details.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            error.simpleHandleError(etName, UserDetailActivity.this);
                        } catch (ErrorNotHandledException e) {
                            MessageDisplayUtils.showSnackMessage(etName, getString(R.string.unknown_error));
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Overwrites all five fields, including anything the user typed before the load finished.
     */
    private void setupUserData(UserDetail userDetail) {
        etLoginName.setText(userDetail.getLogin());
        etName.setText(userDetail.getFirstName());
        etSurname.setText(userDetail.getLastName());
        etPhone.setText(userDetail.getPhone());
        etEmail.setText(userDetail.getEmail());

    }


    /**
     * Stops at once if validation fails; the field error is then already shown. Otherwise it reads
     * the four editable values as they are at the moment of the tap, blocks the screen with a
     * progress dialog and sends the update.
     */
    private void uploadData() {
        if (!validInput()) {
            return;
        }
        IWebservice webservice = ClientGenerator.createClient();
        // Only the email is validated, so empty name, surname or phone values are sent as they
        // are.
        String name = etName.getText().toString();
        String surname = etSurname.getText().toString();
        String phone = etPhone.getText().toString();
        String email = etEmail.getText().toString();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving...");
        // Not cancelable, so the user cannot dismiss it mid-request. Both the success and the
        // failure path dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        webservice.updateUserDetail601(name, surname, phone, email, new WebserviceCallback<UpdateUserResponse>() {
            @Override
            public void onSuccess(final WebserviceResponse<UpdateUserResponse> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A changed email gets an info dialog asking the user to check their
                        // mailbox, while any other change gets a short toast.
                        if (data.getResponse().isEmailChanged()) {
                            DialogWindowUtils.showInfoDialog(UserDetailActivity.this, getString(R.string.dialog_email_changed_check_your_email));
                        } else {
                            MessageDisplayUtils.showToastMessage(UserDetailActivity.this, getString(R.string.detail_changed));
                        }
                        // Dismissed only after the message is shown, on the same UI-thread pass.
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onFail(final WebserviceError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closed before error handling, so whatever the handler shows is not under
                        // the progress dialog.
                        progressDialog.dismiss();
                        // Errors the handler does not cover show the unknown error message.
                        try {
                            error.simpleHandleError(etName, UserDetailActivity.this);
                        } catch (ErrorNotHandledException e) {
                            MessageDisplayUtils.showSnackMessage(etName, getString(R.string.unknown_error));
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Each check marks its own field with an error and clears the flag, so all failing fields
     * would be marked in one pass. With only the email check, the result equals isValidEmail on
     * the email text.
     */
    private boolean validInput() {
        boolean validInput = true;
        if (!isValidEmail(etEmail.getText())) {
            etEmail.setError(getString(R.string.invlaid_email_format));
            validInput = false;
        }
        return validInput;
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

}
