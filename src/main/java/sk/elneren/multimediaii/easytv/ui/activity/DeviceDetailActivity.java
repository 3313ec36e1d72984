/*
 * Shows one device passed in the starting intent and lets the user remove it when the device
 * allows it. onCreate reads the device, fills the toolbar title and detail fields, and shows the
 * remove button only if the device can be deleted. Removal asks for confirmation, then calls the
 * webservice. On success the activity ends with RESULT_OK, and on failure it reports the error on
 * this screen.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Device;
import sk.elneren.multimediaii.easytv.utils.DialogWindowUtils;
import sk.elneren.multimediaii.easytv.utils.MessageDisplayUtils;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.response.ErrorNotHandledException;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

public class DeviceDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent key under which the starter must put a serializable Device; onCreate reads it at
     * once, so the extra is required.
     */
    public static final String EXTRA_DEVICE = "deviceExtra";

    private Device mDevice;
    private TextView tvDeviceName,
            tvDeviceId,
            tvApplication,
            tvActivationDate,
            tvLastStartDate,
            tvVersion;


    private Toolbar mToolbar;
    private TextView tvToolbarTitle;

    private View mRemoveDevice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        // Every view filled below reads this device, so a missing extra fails here on the first
        // use.
        mDevice = (Device) getIntent().getSerializableExtra(EXTRA_DEVICE);
        tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
        tvDeviceId = (TextView) findViewById(R.id.tv_device_id);
        tvApplication = (TextView) findViewById(R.id.tv_application);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvActivationDate = (TextView) findViewById(R.id.tv_activation_date);
        tvLastStartDate = (TextView) findViewById(R.id.tv_last_start_date);
        mRemoveDevice = findViewById(R.id.remove_device);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        tvToolbarTitle.setText(mDevice.getDeviceName());
        tvToolbarTitle.setVisibility(View.VISIBLE);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupListeners();
        displayData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    private void setupListeners() {
        mRemoveDevice.setOnClickListener(this);
    }

    private void displayData() {
        tvDeviceName.setText(mDevice.getDeviceName());
        // The id is turned into text with String.valueOf before it is set.
        tvDeviceId.setText(String.valueOf(mDevice.getDeviceId()));
        tvActivationDate.setText(mDevice.getActivationDate());
        tvLastStartDate.setText(mDevice.getLastUseDate());
        tvApplication.setText(mDevice.getApplication());
        tvVersion.setText(mDevice.getBuild());


        // Devices that cannot be deleted get no remove button, so removeDevice is reachable only
        // for deletable ones.
        mRemoveDevice.setVisibility(mDevice.isCanDeleted()?View.VISIBLE:View.GONE);
    }

    private void removeDevice() {
        // The prompt appends the device name and a question mark to the resource text, and only a
        // positive answer sends the request.
        DialogWindowUtils.showDesicionDialog(DeviceDetailActivity.this, getString(R.string.dialog_remove_device) + mDevice.getDeviceName() + "?", getString(R.string.yes), getString(R.string.no), new DialogWindowUtils.DialogButtonClickListener() {
            @Override
            public void onPositiveClicked() {
                ClientGenerator.createClient().removeDevice606(mDevice.getDeviceId(), new WebserviceCallback<Void>() {
                    @Override
                    public void onSuccess(WebserviceResponse<Void> result) {
                        // RESULT_OK tells an activity that started this one for a result that the
                        // device is gone, and finish closes the detail screen.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(WebserviceError error) {
                        try {
                            // Errors are anchored on the activation-date view. Errors the helper
                            // does not handle show the unknown error message.
                            error.simpleHandleError(tvActivationDate, DeviceDetailActivity.this);
                        } catch (ErrorNotHandledException e) {
                            MessageDisplayUtils.showSnackMessage(tvActivationDate, getString(R.string.unknown_error));
                            e.printStackTrace();
                        }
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
        // The remove view is the only one registered to this listener.
        switch (v.getId()) {
            case R.id.remove_device:
                removeDevice();
                break;
        }

    }
}
