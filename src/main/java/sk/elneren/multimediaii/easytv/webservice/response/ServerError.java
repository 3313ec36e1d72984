/*
 * Wraps a parsed webservice reply whose status reports a failure, together with the OkHttp call
 * that produced it. Callers may log it, read its status, or pass it to simpleHandleError. That
 * method first checks connectivity, then maps the status through a switch to a snackbar, a toast
 * or a logout. Any status without a case raises ErrorNotHandledException, so the caller must react
 * to it itself.
 */
package sk.elneren.multimediaii.easytv.webservice.response;

import android.content.Context;
import android.util.Log;
import android.view.View;

import okhttp3.Call;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.manager.LoginManager;
import sk.elneren.multimediaii.easytv.utils.MessageDisplayUtils;
import sk.elneren.multimediaii.easytv.utils.MyConnectivityManager;

public class ServerError implements WebserviceError {

    /**
     * Parsed server reply. getStatusCode tolerates null, but logError and handleErrorCode read it
     * directly, so both need it to be set.
     */
    private WebserviceResponse mWSResponse;
    private Call mCall;

    public ServerError(Call call, WebserviceResponse WSResponse) {
        mWSResponse = WSResponse;
        mCall = call;
    }

    /**
     * Method returns inner error code from response object sent from server.
     * @return inner error code
     */
    @Override
    public Integer getStatusCode() {
        // A missing reply gives null, the same value LocalError returns, so a caller cannot tell
        // the two apart by the code alone.
        if (mWSResponse == null) {
            return null;
        }
        return mWSResponse.getStatus();
    }

    @Override
    public void logError() {
        // The URL comes from the original request, so the log shows which endpoint answered with
        // this status and message.
        Log.d("WebserviceError", "Server:\n"
                + "From: " + mCall.request().url() + "\n"
                + "Status: " + mWSResponse.getStatus() + "\n"
                + "Message: " + mWSResponse.getMessage());
    }

    @Override
    public void simpleHandleError(View currentView, Context baseContext) throws ErrorNotHandledException {
        // Connectivity is tested with the view's context. When offline, the server status is
        // ignored and only the no-connection message appears.
        if (!MyConnectivityManager.isConnected(currentView.getContext())) {
            MessageDisplayUtils.noConnectionError(currentView);
        }else {
            // With a null baseContext nothing is shown and no ErrorNotHandledException is thrown,
            // even for an unlisted status.
            if (baseContext != null) {
                handleErrorCode(currentView, baseContext);
            }
        }
    }

    /**
     * Needs a non-null baseContext, which simpleHandleError checks first. For example, status -16
     * shows a snackbar on currentView with the recording_already_exists_error text, while -29
     * shows a toast through baseContext instead.
     */
    private void handleErrorCode(View currentView, Context baseContext) throws ErrorNotHandledException {
        switch (mWSResponse.getStatus()) {
            case -1:
                MessageDisplayUtils.showSnackMessage(currentView, currentView.getContext().getString(R.string.unknown_error));
                break;
            case -3:
                // This case shows no message. It passes baseContext to the login manager, which
                // logs out and redirects to the login screen.
                LoginManager.getInstance().logoutAndRedirectToLoginScreen(baseContext);
                break;
            case -4:
                MessageDisplayUtils.showSnackMessage(currentView, baseContext.getString(R.string.error_unknown_action));
                break;
            case -5:
                MessageDisplayUtils.showSnackMessage(currentView, baseContext.getString(R.string.error_no_data_received));
                break;
            case -6:
                MessageDisplayUtils.showSnackMessage(currentView, baseContext.getString(R.string.error_database_error));
                break;
            case -7:
                MessageDisplayUtils.showSnackMessage(currentView, baseContext.getString(R.string.error_incorrect_input_data));
                break;
            case -8:
                MessageDisplayUtils.showSnackMessage(currentView, currentView.getContext().getString(R.string.no_data_error));
                break;
            case -9:
                MessageDisplayUtils.showSnackMessage(currentView, baseContext.getString(R.string.error_unknown_stb));
                break;
            case -13:
                MessageDisplayUtils.showSnackMessage(currentView, baseContext.getString(R.string.error_record_not_found));
                break;
            case -14:
                MessageDisplayUtils.showSnackMessage(currentView, currentView.getContext().getString(R.string.this_channel_cannot_be_recorded_error));
                break;
            // Codes -14 and -15 show the same message resource.
            case -15:
                MessageDisplayUtils.showSnackMessage(currentView, currentView.getContext().getString(R.string.this_channel_cannot_be_recorded_error));
                break;
            case -16:
                MessageDisplayUtils.showSnackMessage(currentView, currentView.getContext().getString(R.string.recording_already_exists_error));
                break;
            case -17:
                MessageDisplayUtils.showSnackMessage(currentView, currentView.getContext().getString(R.string.nprv_limit_exceeded));
                break;
            case -18:
                MessageDisplayUtils.showSnackMessage(currentView, baseContext.getString(R.string.error_nprv_inactive));
                break;
            case -19:
                MessageDisplayUtils.showSnackMessage(currentView, currentView.getContext().getString(R.string.show_is_not_on_server_error));
                break;
            case -20:
                // This case and codes -27 through -31 use a toast, which needs only a context,
                // instead of a snackbar anchored to currentView.
                MessageDisplayUtils.showToastMessage(baseContext, currentView.getContext().getString(R.string.invalid_pin));
                break;
            case -21:
                MessageDisplayUtils.showSnackMessage(currentView, baseContext.getString(R.string.error_wrong_sn));
                break;
            case -22:
                MessageDisplayUtils.showSnackMessage(currentView, baseContext.getString(R.string.error_unknow_app_build));
                break;
            case -23:
                MessageDisplayUtils.showSnackMessage(currentView, baseContext.getString(R.string.error_password_min_length));
                break;
            case -24:
                MessageDisplayUtils.showSnackMessage(currentView, baseContext.getString(R.string.error_login_name_duplicated));
                break;
            case -25:
                MessageDisplayUtils.showSnackMessage(currentView, baseContext.getString(R.string.error_email_duplicated));
                break;
            case -26:
                MessageDisplayUtils.showSnackMessage(currentView, baseContext.getString(R.string.error_emial_required));
                break;
            case -27:
                MessageDisplayUtils.showToastMessage(baseContext, baseContext.getString(R.string.error_wrong_old_password));
                break;
            case -28:
                MessageDisplayUtils.showToastMessage(baseContext, baseContext.getString(R.string.incorrect_aurt_error));
                break;
            case -29:
                MessageDisplayUtils.showToastMessage(baseContext, baseContext.getString(R.string.error_invalid_login_credentials));
                break;
            case -30:
                MessageDisplayUtils.showToastMessage(baseContext, baseContext.getString(R.string.error_invalid_register_code));
                break;
            case -31:
                MessageDisplayUtils.showToastMessage(baseContext, baseContext.getString(R.string.error_app_limit_exceeded));
                break;
            default:
                // Zero, positive and unlisted negative statuses end up here, so callers of
                // simpleHandleError must catch this exception and handle the code themselves.
                throw new ErrorNotHandledException();
        }
    }

}
