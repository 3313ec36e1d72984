/*
 * Checks the client's retry on a wrong WAN IP. When request 200 fails with status -2, the client
 * fetches the IP through request 101, stores it, and repeats request 200 once with an auth built
 * from the new IP. A second -2 failure is reported without another retry, and a failing 101 is
 * reported as its own status.
 */
package sk.elneren.multimediaii.easytv.webservice.api;

import com.google.android.exoplayer2.swango.SharedPrefsManager;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import sk.elneren.multimediaii.easytv.AppTest;
import sk.elneren.multimediaii.easytv.model.entity.Channel;
import sk.elneren.multimediaii.easytv.webservice.AuthorizationGeneratorTest;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

import static org.junit.Assert.assertEquals;

public class IPWanAwareProxyTest extends AppTest {

    /** Asks for the channels through the app's client and gives "ok" or the failure's status. */
    private String channels() {
        // The callback can finish after the call returns, so the outcome is held in an
        // AtomicReference and polled by waitFor.
        AtomicReference<String> outcome = new AtomicReference<>();
        ClientGenerator.createClient().getChannelList200(new WebserviceCallback<List<Channel>>() {
            @Override
            public void onSuccess(WebserviceResponse<List<Channel>> response) {
                outcome.set("ok " + response.getResponse().size());
            }

            @Override
            public void onFail(WebserviceError error) {
                outcome.set("status " + error.getStatusCode());
            }
        });
        waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void wrongWanIpIsRefreshedAndRetriedOnce() throws Exception {
        SharedPrefsManager.storeSessionKey("sk-9");
        answer("101", "{\"ip_wan\":\"127.0.0.9\"}");
        fail("200", -2);
        // The first 200 request fails and the retry gets one channel.
        andThen("200", "[" + channel(1, "Jednotka", true) + "]");
        assertEquals("ok 1", channels());
        assertEquals("127.0.0.9", SharedPrefsManager.getIPWan());
        assertEquals(1, requests("101").size());
        // The retry's auth is SHA-1 of the session key, the refreshed IP and the UTC date, so it
        // proves the refreshed IP was used.
        assertEquals(AuthorizationGeneratorTest.sha1("sk-9127.0.0.9" + AuthorizationGeneratorTest.utcDate()),
                requests("200").get(1).getRequestUrl().queryParameter("auth"));

        fail("200", -2);
        assertEquals("status -2", channels());
        assertEquals(2, requests("101").size());
        // That round made two more 200 requests (the call and its single retry) and one more 101,
        // which gives totals of 4 and 2.
        assertEquals(4, requests("200").size());

        fail("101", -5);
        assertEquals("status -5", channels());
        // When the IP refresh fails with -5, that status is reported and 200 is not retried, so
        // only one more 200 request is made.
        assertEquals(5, requests("200").size());
    }
}
