/*
 * Shows the devices fetched from the webservice in a pull-to-refresh list and opens a detail
 * screen for a tapped device. onCreate wires the toolbar and listeners, then displayDeviceList
 * requests the list, and the success callback builds a new adapter on the UI thread. A swipe and a
 * RESULT_OK return from the detail screen both re-run the same request, so the list is always
 * rebuilt from the server rather than patched in place. mAdapter is set only after the first
 * successful response, and item clicks read from it.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Device;
import sk.elneren.multimediaii.easytv.ui.adapter.DeviceArrayAdapter;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.api.IWebservice;
import sk.elneren.multimediaii.easytv.webservice.response.ErrorNotHandledException;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

public class DevicesListActivity extends AppCompatActivity {

    /**
     * Request code for the detail screen; onActivityResult reloads the list only when a result
     * comes back under this code with RESULT_OK.
     */
    public static final int DEVICE_REMOVED = 4545;

    private TextView mToolbarTitle;
    private Toolbar mToolbar;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefresh;

    /**
     * Replaced on each successful load and null until the first response arrives.
     */
    private DeviceArrayAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_devices_list);

        mListView = (ListView) findViewById(R.id.list_view);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);



        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        mToolbarTitle.setText(R.string.my_device);
        mToolbarTitle.setVisibility(View.VISIBLE);
        setSupportActionBar(mToolbar);
        // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupListeners();
        // Initial load; the swipe indicator is not switched on here, and hideProgress only clears
        // it.
        displayDeviceList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results leave the current list untouched.
        if (resultCode == RESULT_OK && requestCode == DEVICE_REMOVED) {
            displayDeviceList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the back key and returns to the screen that started
                // this one.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupListeners() {

        // A pull gesture re-fetches the whole list; the spinner stays visible until hideProgress
        // runs in one of the callbacks.
        mSwipeRefresh.setOnRefreshListener(() -> displayDeviceList());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter built from the last response.
                Device clickedItem = mAdapter.getItem(position);
                final Intent intent = new Intent(DevicesListActivity.this, DeviceDetailActivity.class);
                // The device travels as an Intent extra, so Device must be Serializable or
                // Parcelable.
                intent.putExtra("deviceExtra", clickedItem);
                // Started for a result under DEVICE_REMOVED so that a change made on the detail
                // screen can trigger a reload.
                startActivityForResult(intent, DEVICE_REMOVED);
            }
        });
    }

    private void setupContentData(List<Device> items) {
        // Each load creates a new adapter instead of updating the old one.
        mAdapter = new DeviceArrayAdapter(this, items);
        mListView.setAdapter(mAdapter);
    }

    private void hideProgress() {
        mSwipeRefresh.setRefreshing(false);
    }

    private void displayDeviceList() {
        // A fresh client is created for every request.
        IWebservice client = ClientGenerator.createClient();

        client.getDevicesList605(new WebserviceCallback<List<Device>>() {
            @Override
            public void onSuccess(final WebserviceResponse<List<Device>> data) {
                // The success path posts to the UI thread before it touches the adapter and the
                // refresh indicator.
                DevicesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        setupContentData(data.getResponse());
                    }
                });
            }

            @Override
            public void onFail(WebserviceError e) {
                try {
                    hideProgress();
                    // simpleHandleError gets the list view and this activity to report the error;
                    // errors it cannot map throw ErrorNotHandledException, which is only printed
                    // here, so the user sees nothing beyond the stopped spinner.
                    e.simpleHandleError(mListView, DevicesListActivity.this);
                } catch (ErrorNotHandledException exc) {
                    exc.printStackTrace();
                }
            }
        });
    }
}
