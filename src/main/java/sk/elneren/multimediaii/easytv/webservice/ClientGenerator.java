/*
 * Builds the two clients the webservice layer uses: generate returns an OkHttp client that logs
 * each exchange, and createClient returns Webservice wrapped in IPWanAwareProxy.
 */
package sk.elneren.multimediaii.easytv.webservice;

import okhttp3.OkHttpClient;

import sk.elneren.multimediaii.easytv.webservice.api.IPWanAwareProxy;
import sk.elneren.multimediaii.easytv.webservice.api.IWebservice;
import sk.elneren.multimediaii.easytv.webservice.api.Webservice;

public class ClientGenerator {

    /**
     * Each call builds a separate client with its own connection pool.
     */
    public static OkHttpClient generate() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(new LoggingInterceptor());
        return builder.build();
    }

    public static IWebservice createClient() {
        return new IPWanAwareProxy(new Webservice());
    }
}
