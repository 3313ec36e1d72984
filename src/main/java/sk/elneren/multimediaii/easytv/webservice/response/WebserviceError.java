/*
 * Common contract for a failed webservice call: status code, logging and showing the error to the
 * user.
 */
package sk.elneren.multimediaii.easytv.webservice.response;

import android.content.Context;
import android.view.View;

public interface WebserviceError {

    Integer getStatusCode();
    void logError();
    void simpleHandleError(View currentView, Context context) throws ErrorNotHandledException;

}
