package sk.elneren.multimediaii.easytv.webservice.api;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.android.exoplayer2.swango.SharedPrefsManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import sk.elneren.multimediaii.easytv.model.entity.Activation;
import sk.elneren.multimediaii.easytv.model.entity.Channel;
import sk.elneren.multimediaii.easytv.model.entity.DetailShowDescription;
import sk.elneren.multimediaii.easytv.model.entity.Device;
import sk.elneren.multimediaii.easytv.model.entity.DeviceSettings;
import sk.elneren.multimediaii.easytv.model.entity.IpWAN;
import sk.elneren.multimediaii.easytv.model.entity.NprvAddResponse;
import sk.elneren.multimediaii.easytv.model.entity.NprvLimits;
import sk.elneren.multimediaii.easytv.model.entity.NprvResponse;
import sk.elneren.multimediaii.easytv.model.entity.Show;
import sk.elneren.multimediaii.easytv.model.entity.UpdateUserResponse;
import sk.elneren.multimediaii.easytv.model.entity.UserDetail;
import sk.elneren.multimediaii.easytv.model.entity.WilAddResponse;
import sk.elneren.multimediaii.easytv.model.manager.LoginManager;
import sk.elneren.multimediaii.easytv.webservice.AuthorizationGenerator;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.response.LocalError;
import sk.elneren.multimediaii.easytv.webservice.response.ServerError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

/**
 * Class that implements every webservice call
 */
public class Webservice implements IWebservice {

    private Uri.Builder prepareRequestUrl() {
        return new Uri.Builder()
                .scheme(System.getProperty("api.scheme", "https"))
                .encodedAuthority(System.getProperty("api.authority", "api.iptv.example"))
                .appendPath("api-v2")
                .appendPath("ott-api.php");
    }

    /**
     * Prepare request url with parameters used for regular authentication.
     * Session key, auth and device_sn parameters
     *
     * @param sessionKey session key
     * @param ipWan      WAN ip address of user
     * @return builded uri
     */
    private Uri.Builder prepareRequestUriWithSK(String sessionKey, String ipWan) {
        return prepareRequestUrl()
                .appendQueryParameter("auth", AuthorizationGenerator.generateSessionKeyAuth(sessionKey, ipWan))
                .appendQueryParameter("sk", sessionKey)
                .appendQueryParameter("device_sn", AuthorizationGenerator.getDeviceIdHash());
    }

    /**
     * Prepare request url with parameters used for authentication before valid session is created.
     * Salt and device_sn parameters
     *
     * @param ipWan WAN ip address of user
     * @return builded uri
     */
    private Uri.Builder prepareRequestUriWithSalt(String ipWan) {
        return prepareRequestUrl()
                .appendQueryParameter("auth", AuthorizationGenerator.generateSaltAuth(ipWan))
                .appendQueryParameter("device_sn", AuthorizationGenerator.getDeviceIdHash());
    }

    /**
     * Method that process body content to match expected java object and calls the onSuccess
     * or onFail method of callback, based on response status code and error code
     *
     * @param call         Who made the call
     * @param response     full response from the server
     * @param responseType type of expected java object representation of body
     * @param callback     callback that handles request events
     */
    private <T> void processResponseToCallback(Call call, Response response, Type responseType, WebserviceCallback<T> callback) throws IOException {

        WebserviceResponse<T> responseBody;
        try {
            responseBody = new Gson().fromJson(response.body().string(), responseType);
        } catch (Exception e) {
            callback.onFail(new ServerError(call, new WebserviceResponse<T>()));
            return;
        }
        // An empty body parses to null and is reported like one that could not be parsed.
        if (responseBody == null) {
            callback.onFail(new ServerError(call, new WebserviceResponse<T>()));
            return;
        }

        if (response.isSuccessful() && responseBody.getStatus() >= 0) {
            callback.onSuccess(responseBody);
        } else {
            callback.onFail(new ServerError(call, responseBody));
        }

    }

    /**
     * Sends request in global provided client
     *
     * @param request      prepared request
     * @param responseType type of expected java object representation of body
     * @param callback     callback that handles request events
     */
    private <T> void callRequest(Request request, Type responseType, WebserviceCallback<T> callback) {

        Call call = ClientGenerator.generate().newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(new LocalError(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                processResponseToCallback(call, response, responseType, callback);
            }
        });


    }

    /**
     * Activation of device according to PIN code, return login/password for authorization
     *
     * @param pin      pin provided by user
     * @param callback callback that handles request events
     */
    @Override
    public void activateByPIN100(String pin, WebserviceCallback<Activation> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSalt(SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "100")
                .appendQueryParameter("pin", pin)
                .appendQueryParameter("device_name", Build.MODEL)
                .appendQueryParameter("application", "android");

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<Activation>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);

    }

    /**
     * Obtain WAN ip address
     *
     * @param callback callback that handles request events
     */
    @Override
    public void getIpWAN101(WebserviceCallback<IpWAN> callback) {

        Uri.Builder uriBuilder = prepareRequestUrl()
                .appendQueryParameter("action", "101");

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<IpWAN>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);

    }

    /**
     * Obtain device settings
     *
     * @param callback callback that handles request events
     */
    @Override
    public void getDeviceSettings102(WebserviceCallback<DeviceSettings> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "102")
                .appendQueryParameter("build", LoginManager.getInstance().getBuildVersion())
                .appendQueryParameter("os_version", android.os.Build.VERSION.RELEASE)
                .appendQueryParameter("device_type", android.os.Build.MODEL)
                .appendQueryParameter("fcm_token", FirebaseInstanceId.getInstance().getToken())
                .appendQueryParameter("lang_code", Locale.getDefault().getLanguage());

        Log.d("Webservice", "FirebaseToken sent");

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<DeviceSettings>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);

    }

    /**
     * Obtain allowed channel list
     *
     * @param callback callback that handles request events
     */
    @Override
    public void getChannelList200(WebserviceCallback<List<Channel>> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "200");

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<List<Channel>>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);

    }

    /**
     * Obtain currently broadcasted shows in all channels
     *
     * @param callback callback that handles request events
     */
    @Override
    public void getLiveShowInfo201(WebserviceCallback<List<Show>> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "201");

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<List<Show>>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);

    }

    /**
     * Obtain list of shows of specific channel
     *
     * @param channelId channel identification
     * @param callback  callback that handles request events
     */
    @Override
    public void getShowsOfChannel202(long channelId, WebserviceCallback<List<Show>> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "202")
                .appendQueryParameter("channel_id", String.valueOf(channelId));

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<List<Show>>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);

    }

    /**
     * Obtain show detail description
     *
     * @param repositoryId show id in repositiory
     * @param callback     callback that handles request events
     */
    @Override
    public void getShowDetailDescription203(long repositoryId, WebserviceCallback<DetailShowDescription> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "203")
                .appendQueryParameter("repository_id", String.valueOf(repositoryId));

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<DetailShowDescription>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);

    }

    /**
     * Obtain shows matching the given name
     *
     * @param findName value searched in show name like type of search
     * @param callback callback that handles request events
     */
    @Override
    public void getShowByName205(String findName, WebserviceCallback<List<Show>> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "205")
                .appendQueryParameter("find_name", findName);

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<List<Show>>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);

    }

    /**
     * Increment views statistics for a show
     *
     * @param repositoryId show id in repository
     * @param channelId    channel id of show
     * @param callback     callback that handles request events
     */
    @Override
    public void updateShowStatistics207(long repositoryId, long channelId, WebserviceCallback<Void> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "207")
                .appendQueryParameter("repository_id", String.valueOf(repositoryId))
                .appendQueryParameter("channel_id", String.valueOf(channelId));

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<Void>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);

    }

    /**
     * Add a show into WIL storage
     *
     * @param repositoryId show id in repository
     * @param channelId    channel id of show
     * @param position     show time position
     * @param callback     callback that handles request events
     */
    @Override
    public void addShowToWil300(long repositoryId, long channelId, int position, WebserviceCallback<WilAddResponse> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "300")
                .appendQueryParameter("repository_id", String.valueOf(repositoryId))
                .appendQueryParameter("channel_id", String.valueOf(channelId))
                .appendQueryParameter("position", String.valueOf(position));

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<WilAddResponse>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);
    }

    /**
     * Add a current shown show into WIL storage
     *
     * @param channelId channel id of show
     * @param callback  callback that handles request events
     */
    @Override
    public void addShowToWil301(long channelId, WebserviceCallback<WilAddResponse> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "301")
                .appendQueryParameter("channel_id", String.valueOf(channelId));

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<WilAddResponse>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);
    }

    /**
     * Remove show from WIL storage
     *
     * @param watchItLaterId show id stored in WIL storage
     * @param callback       callback that handles request events
     */
    @Override
    public void removeShowFromWil302(long watchItLaterId, WebserviceCallback<Void> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "302")
                .appendQueryParameter("watch_it_later_id", String.valueOf(watchItLaterId));

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<Void>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);
    }

    /**
     * Obtain list of shows from WIL storage
     *
     * @param callback callback that handles request events
     */
    @Override
    public void getShowsInWil303(WebserviceCallback<List<Show>> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "303");

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<List<Show>>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);
    }

    /**
     * Add a show to nPVR
     *
     * @param repositoryId show id in repository
     * @param channelId    channel id of show
     * @param callback     callback that handles request events
     */
    @Override
    public void addShowToNprv501(long repositoryId, long channelId, WebserviceCallback<NprvAddResponse> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "501")
                .appendQueryParameter("repository_id", String.valueOf(repositoryId))
                .appendQueryParameter("channel_id", String.valueOf(channelId));

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<NprvAddResponse>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);
    }

    /**
     * Remove show from nPVR
     *
     * @param recordId show id stored in nPVR
     * @param callback callback that handles request events
     */
    @Override
    public void removeShowFromNprv502(long recordId, WebserviceCallback<Void> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "502")
                .appendQueryParameter("record_id", String.valueOf(recordId));

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<Void>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);
    }

    /**
     * Update nPVR show position
     *
     * @param recordId recording id
     * @param position new playback position
     * @param callback callback that handles request events
     */
    @Override
    public void updateNprvPosition503(long recordId, int position, WebserviceCallback<Void> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "503")
                .appendQueryParameter("record_id", String.valueOf(recordId))
                .appendQueryParameter("position", String.valueOf(position));

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<Void>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);

    }

    /**
     * Obtain list of shows stored in Cloud Recording storage
     *
     * @param pageIndex   requested page number
     * @param rowsPerPage requested number of records
     * @param callback    callback that handles request events
     */
    @Override
    public void getNprvRecords504(int pageIndex, int rowsPerPage, WebserviceCallback<NprvResponse> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "504")
                .appendQueryParameter("pi", String.valueOf(pageIndex))
                .appendQueryParameter("rpp", String.valueOf(rowsPerPage));

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<NprvResponse>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);

    }


    /**
     * Login user, return activation data
     *
     * @param login      login
     * @param pass       value before hashing
     * @param callback   callback that handles request events
     */
    @Override
    public void loginAcc604(String login, String pass, WebserviceCallback<Activation> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSalt(SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "604")
                .appendQueryParameter("login", login)
                .appendQueryParameter("password", AuthorizationGenerator.HMACSHA256("AUTH_SECRET_PLACEHOLDER", pass))
                .appendQueryParameter("device_name", Build.MODEL)
                .appendQueryParameter("application", "android");

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<Activation>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);
    }


    /**
     * Obtain detail about user
     *
     * @param callback callback that handles request events
     */
    @Override
    public void getUSerDetail607(WebserviceCallback<UserDetail> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "607");

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<UserDetail>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);

    }

    /**
     * Update user details
     *
     * @param firstName first_name
     * @param lastName  last_name
     * @param phone     phone number
     * @param email     email address
     * @param callback  callback that handles request events
     */
    @Override
    public void updateUserDetail601(String firstName, String lastName, String phone, String email, WebserviceCallback<UpdateUserResponse> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "601")
                .appendQueryParameter("first_name", firstName)
                .appendQueryParameter("last_name", lastName)
                .appendQueryParameter("phone", phone)
                .appendQueryParameter("email", email);

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<UpdateUserResponse>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);

    }

    /**
     * Change user password
     *
     * @param passwordOld   old password
     * @param passwordNew   new password
     * @param callback      callback that handles request events
     */
    @Override
    public void changePassword602(String passwordOld, String passwordNew, WebserviceCallback<Void> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "602")
                .appendQueryParameter("password_old", AuthorizationGenerator.HMACSHA256("AUTH_SECRET_PLACEHOLDER", passwordOld))
                .appendQueryParameter("password_new", AuthorizationGenerator.HMACSHA256("AUTH_SECRET_PLACEHOLDER", passwordNew));

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<Void>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);
    }

    /**
     * Request a password reset for the logged in user
     *
     * @param callback callback that handles request events
     */
    @Override
    public void passwordReset609(WebserviceCallback<Void> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "609");

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<Void>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);
    }

    /**
     * Obtain list of the allowed clients devices
     *
     * @param callback callback that handles request events
     */
    @Override
    public void getDevicesList605(WebserviceCallback<List<Device>> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "605");

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<List<Device>>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);
    }

    /**
     * Remove a user client device that is allowed to access the server
     *
     * @param deviceId id of the device to be removed
     * @param callback callback that handles request events
     */
    @Override
    public void removeDevice606(long deviceId, WebserviceCallback<Void> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "606")
                .appendQueryParameter("device_id", String.valueOf(deviceId));

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<Void>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);
    }

    /**
     * Register user by provided data (invitation code)
     *
     * @param code          invitation code
     * @param login         login of new user
     * @param pass          password of new user
     * @param firstName     name of new user
     * @param lastName      surname of new user
     * @param phone         phone of new user
     * @param email         e-mail address of new user
     * @param callback      callback that handles request events
     */
    @Override
    public void register600(String code, String login, String pass, String firstName, String lastName, String phone, String email, WebserviceCallback<Void> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSalt(SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "600")
                .appendQueryParameter("code", code)
                .appendQueryParameter("login", login)
                .appendQueryParameter("password", AuthorizationGenerator.HMACSHA256("AUTH_SECRET_PLACEHOLDER", pass))
                .appendQueryParameter("first_name", firstName)
                .appendQueryParameter("last_name", lastName)
                .appendQueryParameter("phone", phone)
                .appendQueryParameter("email", email);

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<Void>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);
    }

    /**
     * Find user by given login and returns status of the action
     *
     * @param login       login
     * @param callback    callback that handles request events
     */
    @Override
    public void forgottenPassword608(String login, WebserviceCallback<Void> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSalt(SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "608")
                .appendQueryParameter("login", login);

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<Void>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);
    }

    /**
     * Obtain nPVR limits of the user
     *
     * @param callback callback that handles request events
     */
    @Override
    public void getNprvLimits500(WebserviceCallback<NprvLimits> callback) {

        Uri.Builder uriBuilder = prepareRequestUriWithSK(LoginManager.getInstance().getSessionKey(), SharedPrefsManager.getIPWan())
                .appendQueryParameter("action", "500");

        Request webserviceRequest = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        Type responseType = new TypeToken<WebserviceResponse<NprvLimits>>() {
        }.getType();
        callRequest(webserviceRequest, responseType, callback);

    }
}
