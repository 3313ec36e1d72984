/*
 * Wraps a call that failed on the client side with an IOException, so the server sent no reply.
 * The error is reported to the user as a connectivity problem or as a generic could-not-connect
 * toast.
 */
package sk.elneren.multimediaii.easytv.webservice.response;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.io.IOException;

import okhttp3.Call;

import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.utils.MessageDisplayUtils;
import sk.elneren.multimediaii.easytv.utils.MyConnectivityManager;

public class LocalError implements WebserviceError {

    private Call mCall;
    private IOException mException;

    public LocalError(Call call, IOException ioException) {
        mCall = call;
        mException = ioException;
    }

    @Override
    public Integer getStatusCode() {
        // Without a server reply there is no status code, so this is always null.
        return null;
    }

    @Override
    public void logError() {
        // Logs the request URL and the exception text, so the failing endpoint can be identified.
        Log.d("WebserviceError", "Local error:\n"
                + "From: " + mCall.request().url() + "\n"
                + mException.toString());
    }

    @Override
    public void simpleHandleError(View currentView, Context baseContext) throws ErrorNotHandledException {
        // Offline devices get the no-connection message on the view. This implementation never
        // throws, even though the interface allows it.
        if (!MyConnectivityManager.isConnected(baseContext)) {
            MessageDisplayUtils.noConnectionError(currentView);
        }else {
            //TODO tu sa moze zmienit text podla codu, ak budem vediet co moze nastat?
            MessageDisplayUtils.showToastMessage(baseContext, baseContext.getString(R.string.message_couldnt_connect_to_server));
        }
    }
}
