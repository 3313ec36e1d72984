/*
 * Receives one webservice result: onSuccess with the typed response, or onFail with the error.
 */
package sk.elneren.multimediaii.easytv.webservice;

import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

public interface WebserviceCallback<T> {

    void onSuccess(WebserviceResponse<T> response);

    void onFail(WebserviceError error);
}
