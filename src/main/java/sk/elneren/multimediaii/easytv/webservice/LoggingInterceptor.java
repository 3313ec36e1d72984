/*
 * Logs each HTTP exchange at debug level under the OkHttp tag: URL, connection and headers before
 * sending, then URL, elapsed time and headers after.
 */
package sk.elneren.multimediaii.easytv.webservice;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class LoggingInterceptor implements Interceptor {
    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();
        // OkHttp gives no connection to interceptors added with addInterceptor, so this part
        // prints null.
        Log.d("OkHttp", String.format(">>>>>>>> BEGIN >>>>>>>\nSending request %s on %s%n%s\n>>>>>>> END >>>>>>>>",
                request.url(), chain.connection(), request.headers()));

        Response response = chain.proceed(request);

        // peekBody copies the body into memory without consuming it, so the response returned
        // below can still be read.
        response.peekBody(Integer.MAX_VALUE).string();

        long t2 = System.nanoTime();
        // Nanoseconds divided by 1e6 give milliseconds: 2,500,000 ns logs as 2.5ms.
        Log.d("OkHttp", String.format("<<<<<<<< BEGIN <<<<<<<<<<\nReceived response for %s in %.1fms%n%s%n%s\n<<<<<<<<< END <<<<<<<<<",
                response.request().url(), (t2 - t1) / 1e6d, response.headers(), ""));

        return response;
    }

    /**
     * Returns an empty string when the text is not a JSON object.
     */
    private static String toPrettyFormat(String jsonString) {
        try {
            JsonObject json = new JsonParser().parse(jsonString).getAsJsonObject();

            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            return gson.toJson(json);
        } catch (Exception e) {
            return "";
        }
    }
}
