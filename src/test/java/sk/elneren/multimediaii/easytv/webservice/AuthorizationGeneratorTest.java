/*
 * Checks the three auth tokens that AuthorizationGenerator builds: SHA-1 hex of the parts joined
 * in a fixed order with today's UTC date. The sha1 and utcDate helpers are public so that other
 * tests can rebuild an expected token.
 */
package sk.elneren.multimediaii.easytv.webservice;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AuthorizationGeneratorTest {

    /**
     * Gives the lowercase hex SHA-1 of the UTF-8 text, two digits per byte, so the result is 40
     * characters.
     */
    public static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Formats today's date as yyyy-MM-dd in UTC, whatever the default zone is.
     */
    public static String utcDate() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date());
    }

    @Test
    public void tokensPutTheirPartsInOrderWithTheUtcDate() throws Exception {
        TimeZone local = TimeZone.getDefault();
        // Kiritimati is UTC+14, so for most of the day its local date differs from the UTC date,
        // and a token built on the local date would fail here.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        try {
            String date = utcDate();

            String session = AuthorizationGenerator.generateSessionKeyAuth("sk1", "10.0.0.1");
            assertEquals(sha1("sk1" + "10.0.0.1" + date), session);
            assertTrue(session.matches("[0-9a-f]{40}"));
            assertEquals(sha1(WebserviceConstants.AUTH_SALT + "10.0.0.1" + date), AuthorizationGenerator.generateSaltAuth("10.0.0.1"));
            // Unlike the other two tokens, the HLS token puts its salt last.
            assertEquals(sha1("ch1" + "10.0.0.1" + date + WebserviceConstants.HSL_SALT), AuthorizationGenerator.generateHLSAuth("ch1", "10.0.0.1"));
        } finally {
            // Restores the default zone so that later tests run in their usual zone.
            TimeZone.setDefault(local);
        }
    }
}
