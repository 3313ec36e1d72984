/*
 * Holds the app's login state in one shared instance: session key, numeric device id, device id
 * hash and device settings. These are cached in memory and mirrored to SharedPrefsManager. The
 * getters load lazily from preferences while the cached field still holds its empty value, so
 * state survives a restart. Both login overloads call a web service, copy the returned Activation
 * into the fields and preferences, and only then notify the caller; logout clears both layers.
 * Screens use isLoggedIn and isStoredDeviceIdValid to skip login, and updateDeviceSettings fills
 * settings that are kept in memory only.
 */
package sk.elneren.multimediaii.easytv.model.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.exoplayer2.swango.SharedPrefsManager;

import sk.elneren.multimediaii.easytv.model.entity.Activation;
import sk.elneren.multimediaii.easytv.model.entity.DeviceSettings;
import sk.elneren.multimediaii.easytv.ui.activity.ActivateAppSignPostActivity;
import sk.elneren.multimediaii.easytv.webservice.AuthorizationGenerator;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

public class LoginManager {

    private String mSessionKey;
    /**
     * Zero stands for "no device id" in getDeviceId, isLoggedIn and logout.
     */
    private int mDeviceId;
    /**
     * Kept only in memory; it is null until updateDeviceSettings succeeds and again after logout.
     */
    private DeviceSettings mDeviceSettings;
    private String mDeviceIdHash;
    private static LoginManager sInstance;
    private String mBuildVersion;

    public String getBuildVersion() {
        return mBuildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.mBuildVersion = buildVersion;
    }

    /**
     * Created lazily on the first call; every caller then shares the same cached session fields.
     */
    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * Obtains sessionKey needed for user authorization
     * @return session key needed for user authorization
     */
    public String getSessionKey() {
        // An empty key is treated as not yet loaded, so the stored key is re-read on each call
        // until a non-empty one is found.
        if (TextUtils.isEmpty(mSessionKey)) {
            mSessionKey = SharedPrefsManager.getSessionKey();
        }
        return mSessionKey;
    }

    /**
     * @return unique device identifier
     */
    public int getDeviceId() {
        // Zero also means "not loaded", so a stored id of 0 makes every call read preferences
        // again.
        if (mDeviceId == 0) {
            mDeviceId = SharedPrefsManager.getDeviceId();
        }
        return mDeviceId;
    }

    public String getDeviceIdHash() {
        if (mDeviceIdHash == null) {
            mDeviceIdHash = SharedPrefsManager.getDeviceIDHash();
        }
        return mDeviceIdHash;
    }

    /**
     * Obtain settings of current device
     *
     */
    public DeviceSettings getDeviceSettings() {
        return mDeviceSettings;
    }

    /**
     * Checks if user is logged in
     */
    public boolean isLoggedIn() {
        // True when either a session key or a non-zero device id is present; one of the two is
        // enough.
        return (!TextUtils.isEmpty(getSessionKey()) || getDeviceId() != 0);
    }

    /**
     * Checks if the saved device id hash is the same as currently generated device hash
     */
    public boolean isStoredDeviceIdValid(){
        // With no stored hash, the currently generated hash is saved first, so the comparison
        // below checks it against the value just stored.
        if (SharedPrefsManager.getDeviceIDHash() == null){
            SharedPrefsManager.setDeviceIDHash(AuthorizationGenerator.getDeviceIdHash());
            mDeviceIdHash = AuthorizationGenerator.getDeviceIdHash();
        }
        return AuthorizationGenerator.getDeviceIdHash().equals(SharedPrefsManager.getDeviceIDHash());
    }

    /**
     * Provides PIN code to service that authenticate user and provide session key needed for
     * additional services that require user authentication
     *
     * @param pin pass code needed for user authorization
     */
    public void login(String pin, final LoginManagerCallback cb) {
        ClientGenerator.createClient().activateByPIN100(pin, new WebserviceCallback<Activation>() {
            @Override
            public void onSuccess(WebserviceResponse<Activation> webserviceResponse) {
                // Fields are set and persisted before cb.onSuccess, so a caller that opens the
                // next screen already sees isLoggedIn() return true.
                mDeviceId = webserviceResponse.getResponse().getDeviceId();
                mSessionKey = webserviceResponse.getResponse().getSessionKey();
                mDeviceIdHash = AuthorizationGenerator.getDeviceIdHash();

                SharedPrefsManager.storeDeviceId(mDeviceId);
                SharedPrefsManager.storeSessionKey(mSessionKey);
                SharedPrefsManager.setDeviceIDHash(mDeviceIdHash);

                cb.onSuccess();
            }

            @Override
            public void onFail(WebserviceError error) {
                cb.onFail(error);
            }
        });
    }

    public void login(String accName, String password, final LoginManagerCallback cb) {
        // Same flow as the PIN overload but authenticates with account name and password; the
        // returned Activation is handled identically.
        ClientGenerator.createClient().loginAcc604(accName, password, new WebserviceCallback<Activation>() {
            @Override
            public void onSuccess(WebserviceResponse<Activation> webserviceResponse) {
                mDeviceId = webserviceResponse.getResponse().getDeviceId();
                mSessionKey = webserviceResponse.getResponse().getSessionKey();
                mDeviceIdHash = AuthorizationGenerator.getDeviceIdHash();

                SharedPrefsManager.storeDeviceId(mDeviceId);
                SharedPrefsManager.storeSessionKey(mSessionKey);
                SharedPrefsManager.setDeviceIDHash(AuthorizationGenerator.getDeviceIdHash());

                cb.onSuccess();
            }

            @Override
            public void onFail(WebserviceError error) {
                cb.onFail(error);
            }
        });
    }

    /**
     * Updates device setting from WebService.
     * Failure of WebService request is reported with {@link LoginManagerCallback#onFail(WebserviceError)}
     *
     */
    public void updateDeviceSettings(final LoginManagerCallback cb) {
        ClientGenerator.createClient().getDeviceSettings102(new WebserviceCallback<DeviceSettings>() {
            @Override
            public void onSuccess(WebserviceResponse<DeviceSettings> webserviceResponse) {
                // The settings are not written to preferences, so after a restart
                // getDeviceSettings returns null until this succeeds again.
                mDeviceSettings = webserviceResponse.getResponse();
                cb.onSuccess();
            }

            @Override
            public void onFail(WebserviceError error) {
                cb.onFail(error);
            }
        });
    }

    /**
     * Logout currently logged user
     */
    public void logout() {
        // Memory fields go back to the empty values the lazy getters test for, so later getter
        // calls read preferences, whose entries are removed below.
        mSessionKey = null;
        mDeviceId = 0;
        mDeviceSettings = null;
        mDeviceIdHash = null;
        SharedPrefsManager.removeDeviceId();
        SharedPrefsManager.removeDeviceName();
        SharedPrefsManager.removeSessionKey();
        SharedPrefsManager.setDeviceIDHash(null);
    }

    public void logoutAndRedirectToLoginScreen(Context context){
        logout();
        Intent i = new Intent(context, ActivateAppSignPostActivity.class);
        // CLEAR_TASK with NEW_TASK empties the existing task, so back cannot return to screens
        // opened while logged in; NEW_TASK also lets a non-Activity context start the screen.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Result of a login or settings request; onFail passes the web service error through
     * unchanged.
     */
    public interface LoginManagerCallback {

        void onSuccess();
        void onFail(WebserviceError error);
    }

}
