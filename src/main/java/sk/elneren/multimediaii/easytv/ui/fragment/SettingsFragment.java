/*
 * Builds the settings screen: it inflates the layout, binds its widgets, fills them from
 * SharedPrefsManager, and writes each user change straight back to it. onCreateView only looks up
 * views and hides the account section when the device settings from LoginManager do not allow
 * account editing. onViewCreated then installs the toolbar, fills in the stored values, sets up
 * the video-quality spinner and the terms link, and calls setViewsListeners last. The switch
 * listener is attached only after the stored value has been applied, so restoring it causes no
 * write. The account rows and the terms row open other screens instead of changing state here.
 */
package sk.elneren.multimediaii.easytv.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.exoplayer2.swango.SharedPrefsManager;
import com.google.android.exoplayer2.swango.VideoQuality;

import java.util.ArrayList;
import java.util.List;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.manager.LoginManager;
import sk.elneren.multimediaii.easytv.ui.activity.ChangePasswordActivity;
import sk.elneren.multimediaii.easytv.ui.activity.DevicesListActivity;
import sk.elneren.multimediaii.easytv.ui.activity.UserDetailActivity;
import sk.elneren.multimediaii.easytv.ui.adapter.VideoQualityAdapter;
import sk.elneren.multimediaii.easytv.utils.AppVersionManager;

public class SettingsFragment extends Fragment
{
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private SwitchCompat mWifiSwitch;
    private TextView tvVersion;
    private TextView tvDeviceId;
    private Spinner spnVideoQuality;
    private View mUserDetail;
    private View mChangePassword;
    private View mDevices;
    private View mUserSettingsContainer;
    private View terms;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState )
    {
        View layout = inflater.inflate(R.layout.fragment_settings, container, false);

        mWifiSwitch         = (SwitchCompat) layout.findViewById(R.id.switch_wifi_only);
        tvVersion           = (TextView) layout.findViewById(R.id.tv_version);
        tvDeviceId          = (TextView) layout.findViewById(R.id.tv_device_id);
        mToolbar            = (Toolbar) layout.findViewById(R.id.toolbar);
        mToolbarTitle       = (TextView) layout.findViewById(R.id.toolbar_title);
        spnVideoQuality     = (Spinner) layout.findViewById(R.id.spn_video_quality);
        mUserDetail         = layout.findViewById(R.id.user_info);
        mChangePassword     = layout.findViewById(R.id.change_password);
        mDevices            = layout.findViewById(R.id.my_devices);
        mUserSettingsContainer  = layout.findViewById(R.id.user_settings_container);
        terms = layout.findViewById(R.id.terms);

        Log.d("XXXXX", "Edit account "+ LoginManager.getInstance().getDeviceSettings().getEditAccount());
        // When account editing is not allowed, the container is set to GONE, so it is hidden and
        // takes no space in the layout.
        if(!LoginManager.getInstance().getDeviceSettings().getEditAccount()){
            mUserSettingsContainer.setVisibility(View.GONE);
        }

        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The cast below requires the host to be an AppCompatActivity. Any other host throws
        // ClassCastException when the toolbar is installed as the support action bar.
        mToolbarTitle.setText(getResources().getString(R.string.settings));
        mToolbarTitle.setVisibility(View.VISIBLE);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);

        // This runs before setViewsListeners attaches the change listener, so restoring the stored
        // state does not trigger SharedPrefsManager.setWifiOnly.
        mWifiSwitch.setChecked(SharedPrefsManager.getWifiOnly());
        // String.valueOf turns the stored device id into text whatever its type.
        tvDeviceId.setText(String.valueOf(SharedPrefsManager.getDeviceId()));

        // The order of these three entries is what the position switch below relies on: index 0 is
        // high, 1 is medium, 2 is auto.
        List<String> spinnerValues = new ArrayList<>();
        spinnerValues.add(getString(R.string.video_quiality_high));
        spinnerValues.add(getString(R.string.video_quiality_medium));
        spinnerValues.add(getString(R.string.video_quiality_auto));

        VideoQualityAdapter adapter = new VideoQualityAdapter(getContext(), spinnerValues);
        spnVideoQuality.setAdapter(adapter);
        // The stored quality value is used directly as the list index, so a stored value of 1
        // selects the medium entry. This holds only while the quality values line up with the
        // entry order above.
        spnVideoQuality.setSelection(SharedPrefsManager.getVideoQuality().getQuality());
        spnVideoQuality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
                VideoQuality videoQuality;

                // spinner position matches quality value: high, medium, auto
                switch (position) {
                    case 0: {
                        // Positions 0 and 1 map to HIGH and MEDIUM. Any other position is stored
                        // as AUTO.
                        videoQuality = new VideoQuality(VideoQuality.HIGH);
                        break;
                    }
                    case 1: {
                        videoQuality = new VideoQuality(VideoQuality.MEDIUM);
                        break;
                    }
                    default: {
                        videoQuality = new VideoQuality(VideoQuality.AUTO);
                    }
                }

                // A new VideoQuality is built and stored on every selection, even one that repeats
                // the current value.
                SharedPrefsManager.setVideoQuality(videoQuality);
            }

            @Override
            public void onNothingSelected( AdapterView<?> parent ) {

            }
        });

        // If the package lookup throws NameNotFoundException, the version field shows a dash
        // instead of staying empty.
        try {
            tvVersion.setText(AppVersionManager.getAppVersionName(getContext()));
        } catch (PackageManager.NameNotFoundException e) {
            tvVersion.setText("-");
            e.printStackTrace();
        }

        // This uses an implicit ACTION_VIEW intent, so the system picks which app opens the terms
        // page.
        terms.setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tvservice.example/zasady-ochrany-osobnych-udajov/"));
            startActivity(browserIntent);
        });

        // Called last, so listeners are attached only after every widget holds its stored value.
        setViewsListeners();
    }

    /**
     * Set views listeners to update preference storage and open account screens after user action.
     */
    private void setViewsListeners()
    {
        mWifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
                // Each toggle is saved at once, with no separate save step.
                SharedPrefsManager.setWifiOnly(isChecked);
            }
        });

        // The three account rows start their activities with plain intents that carry no extras.
        mChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        mUserDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                startActivity(intent);
            }
        });

        mDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent(getContext(), DevicesListActivity.class);
                startActivity(intent);
            }
        });
    }
}
