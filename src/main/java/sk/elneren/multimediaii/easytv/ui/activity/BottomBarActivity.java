/*
 * Hosts the main screen: a bottom navigation bar whose tabs come from the device settings held by
 * LoginManager, and one fragment container whose content each tab replaces. Each start refreshes
 * the device settings from the server. On success it refreshes the channel list, shows a notice
 * when the services lack HLS, and rebuilds the bar with a television tab at position 0 followed by
 * one tab per listed service. Choosing a channel or a show pushes a screen onto the back stack
 * above the tab's root fragment. Back pops those screens first, then returns to the television
 * tab, and leaves only on a second press within two seconds.
 */
package sk.elneren.multimediaii.easytv.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

import java.util.List;
import java.util.TimerTask;

import sk.elneren.multimediaii.easytv.EasyTVApplication;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Channel;
import sk.elneren.multimediaii.easytv.model.entity.DeviceSettings;
import sk.elneren.multimediaii.easytv.model.entity.Show;
import sk.elneren.multimediaii.easytv.model.manager.LoginManager;
import sk.elneren.multimediaii.easytv.ui.fragment.ChannelListFragment;
import sk.elneren.multimediaii.easytv.ui.fragment.SettingsFragment;
import sk.elneren.multimediaii.easytv.ui.fragment.show.BaseShowListFragment;
import sk.elneren.multimediaii.easytv.ui.fragment.show.NprvShowListFragment;
import sk.elneren.multimediaii.easytv.ui.fragment.show.ShowDetailFragment;
import sk.elneren.multimediaii.easytv.ui.fragment.show.TVShowListFragment;
import sk.elneren.multimediaii.easytv.ui.fragment.show.WilShowListFragment;
import sk.elneren.multimediaii.easytv.utils.DialogWindowUtils;
import sk.elneren.multimediaii.easytv.utils.MessageDisplayUtils;
import sk.elneren.multimediaii.easytv.utils.MyConnectivityManager;
import sk.elneren.multimediaii.easytv.utils.ServiceType;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.notification.NotificationPublisher;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

public class BottomBarActivity extends AppCompatActivity implements AHBottomNavigation.OnTabSelectedListener, ChannelListFragment.OnListItemSelectedListener, BaseShowListFragment.ShowListListener {

    private static final String SELECTED_TAB = "selectedTab";

    private AHBottomNavigation mBottomNavigation;
    /**
     * Services in the order their tabs were added after the television tab; onTabSelected maps a
     * tab position back to an entry of this list.
     */
    private List<ServiceType> mServicesList;
    /**
     * Position of the tab whose fragment was last shown; it sets the slide direction and lets back
     * return to tab 0.
     */
    private int mCurrentTabSelected;
    private FrameLayout mFragmentHolder;

    /**
     * True for two seconds after the first back press on the television tab, while a second press
     * finishes the activity.
     */
    private boolean mBackPressed;

    /**
     * Holds the most recently created detail fragment.
     */
    private ShowDetailFragment mShowDetailFragment;

    private boolean channelsInited = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_bar);
        // An intent carrying a "title" extra, as from a notification, opens a dialog with that
        // title and its "description" extra before the screen is built.
        if (getIntent().getStringExtra("title") != null) {
            NotificationPublisher.showDialog(this, getIntent().getStringExtra("title"), getIntent().getStringExtra("description"), null);
        }
        mBottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        mFragmentHolder = (FrameLayout) findViewById(R.id.fragment_container);
        // Restores the tab that was selected before recreation, using the value written in
        // onSaveInstanceState. The bar also restores its own selection once its tabs are built,
        // and mCurrentTabSelected must match it for back and the slide direction.
        if (savedInstanceState != null) {
            mBottomNavigation.setCurrentItem(savedInstanceState.getInt(SELECTED_TAB));
            mCurrentTabSelected = savedInstanceState.getInt(SELECTED_TAB);
        }

        /**
         * saved instance is null next code must happen only when activity is first launched
         */
        if (savedInstanceState == null) {
            // After recreation the FragmentManager restores the shown fragment itself, so adding a
            // channel list again would stack a second copy.
            initializeWithFirstFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the bar's own selection, which onCreate reads back into both the bar and
        // mCurrentTabSelected.
        outState.putInt(SELECTED_TAB, mBottomNavigation.getCurrentItem());
    }

    /**
     * Rebuilds the tabs from the current device settings and does nothing while there are none.
     * Tab 0 is always television, and each service then adds one tab in list order, so with
     * services [NPVR, SETTINGS] the tabs are television, recordings, settings.
     */
    private void setupBottomNavigation() {
        DeviceSettings deviceSettings = LoginManager.getInstance().getDeviceSettings();

        if (deviceSettings == null)
            return;

        DeviceSettings.Services services = deviceSettings.getServices();

        mBottomNavigation.setAccentColor(getResources().getColor(R.color.colorPrimary));
        mBottomNavigation.setInactiveColor(getResources().getColor(R.color.bottom_bar_inactive_icon_color));
        mBottomNavigation.setOnTabSelectedListener(this);
        mBottomNavigation.setForceTitlesDisplay(true);
        mBottomNavigation.setDefaultBackgroundResource(R.drawable.top_border);

        mServicesList = services.getListOfServices();

        // Clears earlier tabs, since this runs after every successful settings refresh and would
        // otherwise duplicate them.
        mBottomNavigation.removeAllItems();

        mBottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.television), R.drawable.tv_icon_white));

        for (ServiceType service : mServicesList) {
            switch (service) {
                case WIL:
                    mBottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.watch_later), R.drawable.wil_icon_white));
                    break;
                case NPVR:
                    mBottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.recordings), R.drawable.rec_icon_white));
                    break;
                case REMOTE:
                    // The remote service gets a tab with a literal title and a system alert icon;
                    // onTabSelected opens nothing for it.
                    mBottomNavigation.addItem(new AHBottomNavigationItem("TBA", android.R.drawable.ic_dialog_alert));
                    break;
                case SETTINGS:
                    mBottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.settings), R.drawable.settings_icon_white));
                    break;
            }
        }
    }


    /**
     * Fetches the channel list and stores it through the static Channel.setChannels; a failure
     * leaves the stored list unchanged.
     */
    private void updateChannels(){
            ClientGenerator.createClient().getChannelList200(new WebserviceCallback<List<Channel>>() {
                @Override
                public void onSuccess(WebserviceResponse<List<Channel>> result) {
                    Channel.setChannels(result.getResponse());
                }

                @Override
                public void onFail(WebserviceError error) {}
            });

    }


    /**
     * Fallback bar used when settings could not be loaded offline: the same four tabs in a fixed
     * order, independent of any service list. Posting to the UI thread lets it run from a
     * webservice callback.
     */
    private void showAllInBottomNavigation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBottomNavigation.setAccentColor(getResources().getColor(R.color.colorPrimary));
                mBottomNavigation.setInactiveColor(getResources().getColor(R.color.bottom_bar_inactive_icon_color));
                mBottomNavigation.setOnTabSelectedListener(BottomBarActivity.this);
                mBottomNavigation.setForceTitlesDisplay(true);
                mBottomNavigation.setDefaultBackgroundResource(R.drawable.top_border);

                mBottomNavigation.removeAllItems();
                mBottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.television), R.drawable.tv_icon_white));

                mBottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.recordings), R.drawable.rec_icon_white));

                mBottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.watch_later), R.drawable.wil_icon_white));

                mBottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.settings), R.drawable.settings_icon_white));
            }
        });
    }


    /**
     * Method creates appropriate fragment to be displayed in this activity
     */
    private void initializeWithFirstFragment() {

        ChannelListFragment fragment = new ChannelListFragment();
        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.fragment_container, fragment).
                commit();
        mBottomNavigation.setCurrentItem(0);
        setTitle( getString(R.string.television));
    }

    /**
     * This method must be implemented, because OnTabSelectedListener interface belongs to bottom navigation bar
     */
    @Override
    public boolean onTabSelected(int position, boolean wasSelected) {
        Fragment fragment = null;
        if (wasSelected) return false;

        if (LoginManager.getInstance().getDeviceSettings() == null) {

            updateDeviceSettings();
            return false;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


        if (position == 0) {
            fragment = new ChannelListFragment();
        } else {
            ServiceType serviceType;
            // With HLS the position indexes mServicesList directly; without it the position is
            // shifted by one for the television tab. For example, position 2 maps to index 2 or to
            // index 1.
            if (LoginManager.getInstance().getDeviceSettings().getServices().isHls()) {
                serviceType = mServicesList.get(position);
            } else {
                serviceType = mServicesList.get(position - 1);
            }
            switch (serviceType) {
                case NPVR:
                    fragment = new NprvShowListFragment();
                    break;
                case WIL:
                    fragment = new WilShowListFragment();
                    break;
                case SETTINGS:
                    fragment = new SettingsFragment();
                    break;
                default:
                    return false;
            }
        }

        // Pops every back-stack entry, so screens pushed from the channel list or show lists are
        // cleared before the tab's root fragment replaces them.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getSupportFragmentManager().popBackStack();
        }

        // Moving to a higher position slides content to the left and moving to a lower one slides
        // it right, so 1 to 3 slides left.
        if (mCurrentTabSelected < position) {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        }


        // popBackStack is asynchronous, and the pops were queued before this commit, so they run
        // before the replacement.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
        // Updated only after a successful switch, because rejected selections return earlier.
        mCurrentTabSelected = position;

        // hide keyboard
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        return true;
    }

    @Override
    public void onChannelSelected(Channel selectedChannel) {
        try {
            TVShowListFragment tvShowListFragment = TVShowListFragment.newInstance(selectedChannel);
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.fragment_container, tvShowListFragment).
                    addToBackStack(null).
                    commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowSelected(Show showSelected) {
        if (showSelected != null){
            mShowDetailFragment = ShowDetailFragment.newInstance(showSelected);

            if (mShowDetailFragment != null) {

                ((EasyTVApplication) getApplication()).setShowToPass(showSelected);

                getSupportFragmentManager().beginTransaction().
                        replace(R.id.fragment_container, mShowDetailFragment).
                        addToBackStack(null).
                        commit();
            } else {
                DialogWindowUtils.showInfoDialog(this, getString(R.string.error_in_app));
            }
        }else{
            DialogWindowUtils.showInfoDialog(this, getString(R.string.error_in_app));
        }

    }

    /**
     * If back button is pressed once, user is informed to press it again for finishing the activity
     * It is timeouted after 2000ms = 2s
     */
    @Override
    public void onBackPressed() {
        Log.d("XXXX","sd"+ getSupportFragmentManager().getBackStackEntryCount()+" "+mCurrentTabSelected);
        // With no pushed screens on a tab other than television, back only switches the bar to tab
        // 0.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0 && mCurrentTabSelected != 0){
            mBottomNavigation.setCurrentItem(0);
            return;
        }
        // Checks the bar's own selection as well, in case it differs from mCurrentTabSelected.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            if (mBottomNavigation.getCurrentItem() != 0) {
                mBottomNavigation.setCurrentItem(0);

            } else {
                if (!mBackPressed) {
                    mBackPressed = true;
                    MessageDisplayUtils.showSnackMessage(mFragmentHolder, getString(R.string.press_back_button_to_leave));
                    // A Handler built here posts to the main thread's looper, and the TimerTask
                    // serves only as its Runnable. It clears the flag after 2000 ms, closing the
                    // window for the second press.
                    final Handler handler = new Handler();
                    handler.postDelayed(new TimerTask() {
                        @Override
                        public void run() {
                            mBackPressed = false;
                        }
                    }, 2000);
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            // Pushed screens exist, so the default handling pops the top one.
            super.onBackPressed();
        }
    }

    /**
     * Captures the settings held before the request, so the response can tell whether HLS was just
     * lost.
     */
    private void updateDeviceSettings() {
        final DeviceSettings prevSettings = LoginManager.getInstance().getDeviceSettings();
        LoginManager.getInstance().updateDeviceSettings(new LoginManager.LoginManagerCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateChannels();

                        if (prevSettings != null) {
                            // Losing HLS since the last settings pops pushed screens back to the
                            // tab root before the notice. If HLS was already off, the notice still
                            // shows without popping. Any result rebuilds the bar.
                            if (prevSettings.getServices().isHls() && !LoginManager.getInstance().getDeviceSettings().getServices().isHls()) {
                                popFragmentsToTelevision();
                                showNoHlsDialog();
                            } else if (!LoginManager.getInstance().getDeviceSettings().getServices().isHls()) {
                                showNoHlsDialog();
                            }
                        } else if (!LoginManager.getInstance().getDeviceSettings().getServices().isHls()) {
                            showNoHlsDialog();
                        }
                        setupBottomNavigation();
                    }
                });
            }

            @Override
            public void onFail(WebserviceError error) {
                // Failures are reported only when there is no connection. With no settings at all,
                // the fixed four-tab bar is shown so the screen is not left empty.
                if (!MyConnectivityManager.isConnected(BottomBarActivity.this)) {
                    MessageDisplayUtils.noConnectionError(mFragmentHolder);
                    if (LoginManager.getInstance().getDeviceSettings() == null) {
                        showAllInBottomNavigation();
                    }
                }
            }
        });
    }

    private void popFragmentsToTelevision() {
        // Pops every back-stack entry, so the screens pushed from the channel list close.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateDeviceSettings();
    }

    /**
     * The message text comes from the refreshed service settings. The button has no listener, so
     * it only dismisses the dialog.
     */
    private void showNoHlsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(LoginManager.getInstance().getDeviceSettings().getServices().getNoHlsMessage()).setNeutralButton("Ok", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
