/*
 * Wraps another IWebservice and forwards every request to it, adding one recovery path for
 * failures. Each wrapping method hands the wrapped service an anonymous callback that passes
 * success through unchanged and sends failure into handleFail. When the error carries status code
 * -2, handleFail first asks the wrapped service for the WAN IP and saves it with
 * SharedPrefsManager. It then reruns the original request with the caller's own callback. Any
 * other error goes straight back to the caller, and getIpWAN101 is the one method passed through
 * with no wrapper.
 */
package sk.elneren.multimediaii.easytv.webservice.api;

import com.google.android.exoplayer2.swango.SharedPrefsManager;

import java.util.List;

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
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

/**
 * Implements the same IWebservice interface as the object it holds, so callers can use it in place
 * of that object without any other change.
 */
public class IPWanAwareProxy implements IWebservice {
    /**
     * The wrapped service, set by the constructor and used three ways: for the first attempt, for
     * the IP lookup and for the retry. It is package-private and not final, so code in the same
     * package could replace it, which would also change where retries go.
     */
    IWebservice mSubject;

    public IPWanAwareProxy(IWebservice subject) {
        mSubject = subject;
    }


    // On status code -2 the WAN IP is fetched and stored, then the request is retried through errorCb.
    final void handleFail(WebserviceError e, WebserviceCallback cb, ErrorHandleCallback errorCb) {
        // getStatusCode() is a reference type, since it is null-checked. The null check must come
        // before the comparison, because comparing a null Integer with -2 unboxes it and throws. A
        // null error or a null code falls to the else branch, and the caller receives the error as
        // is, null included.
        if (e != null && e.getStatusCode() != null && e.getStatusCode() == -2) {
            // The lookup goes to mSubject, not through this proxy. A -2 from the lookup itself is
            // therefore never handled again and cannot start a loop.
            mSubject.getIpWAN101(new WebserviceCallback<IpWAN>() {
                @Override
                public void onSuccess(WebserviceResponse<IpWAN> response) {
                    // The value is stored before errorCb runs, so it is already saved when the
                    // retried request is issued.
                    SharedPrefsManager.setIPWan(response.getResponse().getIpWan());
                    // errorCb holds the retry built by the calling method. That retry sends the
                    // same arguments straight to mSubject with the caller's callback, so a second
                    // failure of any code, -2 included, reaches the caller with no further retry.
                    // Each call gets at most one retry.
                    errorCb.onSuccess();
                }

                @Override
                public void onFail(WebserviceError error) {
                    // When the lookup fails, the caller receives the lookup's error, not the one
                    // from the original request, and the original request is not repeated.
                    cb.onFail(error);
                }
            });
        } else {
            // Every code other than -2, and a missing code, ends here without a lookup or retry.
            cb.onFail(e);
        }
    }

    @Override
    public void activateByPIN100(String pin, WebserviceCallback<Activation> callback) {
        // This is the pattern every wrapped method below follows. For example, a first attempt
        // failing with -2, then a successful lookup and a successful retry reach the caller as a
        // single onSuccess. A retry failing with any code reaches the caller as a single onFail.
        mSubject.activateByPIN100(pin, new WebserviceCallback<Activation>() {
            @Override
            public void onSuccess(WebserviceResponse<Activation> response) {
                // Success is relayed with the same response object. No lookup runs on this path,
                // so the stored IP is only refreshed after a -2.
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                // The lambda captures pin and callback, so the retry repeats exactly the first
                // request.
                handleFail(e, callback, () -> {
                    mSubject.activateByPIN100(pin, callback);
                });
            }
        });
    }

    @Override
    public void getIpWAN101(WebserviceCallback<IpWAN> callback) {
        // Not wrapped, because handleFail itself calls getIpWAN101 on the subject. A failure here
        // goes to the caller whatever its code.
        mSubject.getIpWAN101(callback);
    }

    @Override
    public void getDeviceSettings102(WebserviceCallback<DeviceSettings> callback) {
        mSubject.getDeviceSettings102(new WebserviceCallback<DeviceSettings>() {
            @Override
            public void onSuccess(WebserviceResponse<DeviceSettings> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                // The retry uses the caller's callback directly, so its outcome is not inspected
                // here.
                handleFail(e, callback, () -> {
                    mSubject.getDeviceSettings102(callback);
                });
            }
        });
    }

    @Override
    public void getChannelList200(WebserviceCallback<List<Channel>> callback) {
        mSubject.getChannelList200(new WebserviceCallback<List<Channel>>() {
            @Override
            public void onSuccess(WebserviceResponse<List<Channel>> response) {
                callback.onSuccess(response);
            }
            @Override
            public void onFail(WebserviceError e) {
                // The retry goes to the same getChannelList200 on mSubject, so the caller sees one
                // result for the whole sequence.
                handleFail(e, callback, () -> {
                    mSubject.getChannelList200(callback);
                });
            }
        });
    }

    @Override
    public void getLiveShowInfo201(WebserviceCallback<List<Show>> callback) {
        mSubject.getLiveShowInfo201(new WebserviceCallback<List<Show>>() {
            @Override
            public void onSuccess(WebserviceResponse<List<Show>> response) {
                callback.onSuccess(response);
            }
            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // Same one-retry path as above. A -2 on the retry is handed to the caller.
                    mSubject.getLiveShowInfo201(callback);
                });
            }
        });
    }

    @Override
    public void getShowsOfChannel202(long channelId, WebserviceCallback<List<Show>> callback) {
        mSubject.getShowsOfChannel202(channelId, new WebserviceCallback<List<Show>>() {
            @Override
            public void onSuccess(WebserviceResponse<List<Show>> response) {
                callback.onSuccess(response);
            }
            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // channelId is captured from the first call, so the retry asks for the same
                    // channel.
                    mSubject.getShowsOfChannel202(channelId, callback);
                });
            }
        });
    }

    @Override
    public void getShowDetailDescription203(long showId, WebserviceCallback<DetailShowDescription> callback) {
        mSubject.getShowDetailDescription203(showId, new WebserviceCallback<DetailShowDescription>() {
            @Override
            public void onSuccess(WebserviceResponse<DetailShowDescription> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // showId is resent unchanged in the retry.
                    mSubject.getShowDetailDescription203(showId, callback);
                });
            }
        });
    }

    @Override
    public void getShowByName205(String queryText, WebserviceCallback<List<Show>> callback) {
        mSubject.getShowByName205(queryText, new WebserviceCallback<List<Show>>() {
            @Override
            public void onSuccess(WebserviceResponse<List<Show>> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // queryText is resent unchanged. The retry does not check whether a newer
                    // search was started in the meantime.
                    mSubject.getShowByName205(queryText, callback);
                });
            }
        });
    }

    @Override
    public void updateShowStatistics207(long showId, long channelId, WebserviceCallback<Void> callback) {
        mSubject.updateShowStatistics207(showId, channelId, new WebserviceCallback<Void>() {
            @Override
            public void onSuccess(WebserviceResponse<Void> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // The retry sends the same showId and channelId. Nothing here tracks whether
                    // the first attempt had any effect before it failed.
                    mSubject.updateShowStatistics207(showId, channelId, callback);
                });
            }
        });
    }

    @Override
    public void addShowToWil300(long showId, long channelId, int playerPosition, WebserviceCallback<WilAddResponse> callback) {
        mSubject.addShowToWil300(showId, channelId, playerPosition, new WebserviceCallback<WilAddResponse>() {
            @Override
            public void onSuccess(WebserviceResponse<WilAddResponse> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // playerPosition is the value passed into this call, not a fresh one, so the
                    // retry sends the same position even if it is issued later.
                    mSubject.addShowToWil300(showId, channelId, playerPosition, callback);
                });
            }
        });
    }

    @Override
    public void addShowToWil301(long channelId, WebserviceCallback<WilAddResponse> callback) {
        mSubject.addShowToWil301(channelId, new WebserviceCallback<WilAddResponse>() {
            @Override
            public void onSuccess(WebserviceResponse<WilAddResponse> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // The retry repeats the channel-only add with the same channelId.
                    mSubject.addShowToWil301(channelId, callback);
                });
            }
        });
    }

    @Override
    public void removeShowFromWil302(long wilId, WebserviceCallback<Void> callback) {
        mSubject.removeShowFromWil302(wilId, new WebserviceCallback<Void>() {
            @Override
            public void onSuccess(WebserviceResponse<Void> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // wilId is resent as given, and the retry's result goes to the caller
                    // unchecked.
                    mSubject.removeShowFromWil302(wilId, callback);
                });
            }
        });
    }

    @Override
    public void getShowsInWil303(WebserviceCallback<List<Show>> callback) {
        mSubject.getShowsInWil303(new WebserviceCallback<List<Show>>() {
            @Override
            public void onSuccess(WebserviceResponse<List<Show>> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // Same one-retry path. The list in a successful response reaches the caller as
                    // the subject returned it.
                    mSubject.getShowsInWil303(callback);
                });
            }
        });
    }

    @Override
    public void getNprvLimits500(WebserviceCallback<NprvLimits> callback) {
        mSubject.getNprvLimits500(new WebserviceCallback<NprvLimits>() {
            @Override
            public void onSuccess(WebserviceResponse<NprvLimits> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // No arguments beyond the callback, so the retry is an exact repeat.
                    mSubject.getNprvLimits500(callback);
                });
            }
        });
    }

    @Override
    public void addShowToNprv501(long showId, long channelId, WebserviceCallback<NprvAddResponse> callback) {
        mSubject.addShowToNprv501(showId, channelId, new WebserviceCallback<NprvAddResponse>() {
            @Override
            public void onSuccess(WebserviceResponse<NprvAddResponse> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // showId and channelId are captured, and the retry is a second add request
                    // with the same values.
                    mSubject.addShowToNprv501(showId, channelId, callback);
                });
            }
        });
    }

    @Override
    public void removeShowFromNprv502(long recordId, WebserviceCallback<Void> callback) {
        mSubject.removeShowFromNprv502(recordId, new WebserviceCallback<Void>() {
            @Override
            public void onSuccess(WebserviceResponse<Void> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // recordId is resent as given. Any failure of the retry goes to the caller.
                    mSubject.removeShowFromNprv502(recordId, callback);
                });
            }
        });
    }

    @Override
    public void updateNprvPosition503(long recordId, int position, WebserviceCallback<Void> callback) {
        mSubject.updateNprvPosition503(recordId, position, new WebserviceCallback<Void>() {
            @Override
            public void onSuccess(WebserviceResponse<Void> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // recordId and position are both captured at call time and reused unchanged in
                    // the retry.
                    mSubject.updateNprvPosition503(recordId, position, callback);
                });
            }
        });
    }

    @Override
    public void getNprvRecords504(int pageIndex, int recordsPerPage, WebserviceCallback<NprvResponse> callback) {
        mSubject.getNprvRecords504(pageIndex, recordsPerPage, new WebserviceCallback<NprvResponse>() {
            @Override
            public void onSuccess(WebserviceResponse<NprvResponse> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // pageIndex and recordsPerPage are resent as given, so a retried page is the
                    // same page the caller asked for.
                    mSubject.getNprvRecords504(pageIndex, recordsPerPage, callback);
                });
            }
        });
    }

    @Override
    public void loginAcc604(String login, String password, WebserviceCallback<Activation> callback) {
        mSubject.loginAcc604(login, password, new WebserviceCallback<Activation>() {
            @Override
            public void onSuccess(WebserviceResponse<Activation> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // login and password stay captured in the lambda until the retry runs. The
                    // lambda is only called when the lookup succeeds.
                    mSubject.loginAcc604(login, password, callback);
                });
            }
        });
    }

    @Override
    public void getUSerDetail607(WebserviceCallback<UserDetail> callback) {
        mSubject.getUSerDetail607(new WebserviceCallback<UserDetail>() {
            @Override
            public void onSuccess(WebserviceResponse<UserDetail> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // Same one-retry path. The user detail response is relayed unchanged.
                    mSubject.getUSerDetail607(callback);
                });
            }
        });
    }

    @Override
    public void updateUserDetail601(String firstName, String lastName, String phone, String email, WebserviceCallback<UpdateUserResponse> callback) {
        mSubject.updateUserDetail601(firstName, lastName, phone, email, new WebserviceCallback<UpdateUserResponse>() {
            @Override
            public void onSuccess(WebserviceResponse<UpdateUserResponse> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // All four profile fields are captured and resent together, so the retry
                    // cannot change only some of them.
                    mSubject.updateUserDetail601(firstName, lastName, phone, email, callback);
                });
            }
        });
    }

    @Override
    public void changePassword602(String oldPassword, String newPassword, WebserviceCallback<Void> callback) {
        mSubject.changePassword602(oldPassword, newPassword, new WebserviceCallback<Void>() {
            @Override
            public void onSuccess(WebserviceResponse<Void> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // oldPassword and newPassword are resent in the retry exactly as first given.
                    mSubject.changePassword602(oldPassword, newPassword, callback);
                });
            }
        });
    }

    @Override
    public void passwordReset609(WebserviceCallback<Void> callback) {
        mSubject.passwordReset609(new WebserviceCallback<Void>() {
            @Override
            public void onSuccess(WebserviceResponse<Void> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // No arguments beyond the callback, so the retry is an exact repeat.
                    mSubject.passwordReset609(callback);
                });
            }
        });
    }

    @Override
    public void getDevicesList605(WebserviceCallback<List<Device>> callback) {
        mSubject.getDevicesList605(new WebserviceCallback<List<Device>>() {
            @Override
            public void onSuccess(WebserviceResponse<List<Device>> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // The device list in a successful response reaches the caller unchanged.
                    mSubject.getDevicesList605(callback);
                });
            }
        });
    }

    @Override
    public void removeDevice606(long deviceId, WebserviceCallback<Void> callback) {
        mSubject.removeDevice606(deviceId, new WebserviceCallback<Void>() {
            @Override
            public void onSuccess(WebserviceResponse<Void> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // deviceId is resent as given. The retry's failure, if any, goes to the
                    // caller.
                    mSubject.removeDevice606(deviceId, callback);
                });
            }
        });
    }

    @Override
    public void register600(String code, String login, String password, String firstName, String lastName, String phone, String email, WebserviceCallback<Void> callback) {
        mSubject.register600(code, login, password, firstName, lastName, phone, email, new WebserviceCallback<Void>() {
            @Override
            public void onSuccess(WebserviceResponse<Void> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // All seven registration values are captured and resent unchanged in the
                    // single retry.
                    mSubject.register600(code, login, password, firstName, lastName, phone, email, callback);
                });
            }
        });
    }

    @Override
    public void forgottenPassword608(String login, WebserviceCallback<Void> callback) {
        mSubject.forgottenPassword608(login, new WebserviceCallback<Void>() {
            @Override
            public void onSuccess(WebserviceResponse<Void> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(WebserviceError e) {
                handleFail(e, callback, () -> {
                    // login is resent as given, and this is the last method using the same
                    // one-retry path.
                    mSubject.forgottenPassword608(login, callback);
                });
            }
        });
    }

    /**
     * Continuation that handleFail runs after the IP has been stored. Its onSuccess takes no
     * arguments because each lambda already captures what it needs to rerun its request.
     */
    interface ErrorHandleCallback {
        void onSuccess();
    }
}
