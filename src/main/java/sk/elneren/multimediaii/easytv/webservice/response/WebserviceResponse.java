package sk.elneren.multimediaii.easytv.webservice.response;

/**
 * Standard WebService response. Status and message are part of all responses, main data in a var of type T.
 *
 * @param <T> expected response type in responseObject
 */
public class WebserviceResponse<T> {
    /*
    * status: Number, Code of Error
     message String,
     response: mixed
     */

    private int status;
    /**
     * There are no setters, so these fields are only filled from outside. status stays 0 if never
     * set.
     */
    private T response;
    private String message;

    public int getStatus() {
        return status;
    }

    public T getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
