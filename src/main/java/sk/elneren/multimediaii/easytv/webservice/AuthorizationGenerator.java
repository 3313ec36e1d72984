package sk.elneren.multimediaii.easytv.webservice;

import android.provider.Settings;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import sk.elneren.multimediaii.easytv.EasyTVApplication;

/**
 * Generator all auth keys for webservice.
 */
public class AuthorizationGenerator {

    /** Generated key for secured webservice call.
     * @param sessionKey key from logged user
     * @param ipWan WAN ip address of user
     * @return authorization key for secured webservice call
     */
    public static String generateSessionKeyAuth(String sessionKey, String ipWan) {
        // The token changes at UTC midnight and depends on the order of the parts: session key,
        // then WAN ip, then date. The server must build the same string, so none of these can be
        // reordered.
        return hashSHA1(String.format("%s%s%s", sessionKey, ipWan, getUTCDate()));
    }

    /**
     * Generated authorization string for login without "ass2".
     * @param ipWan WAN ip address of user
     * @return authorization for login
     */
    public static String generateSaltAuth(String ipWan) {
        // The salt comes first here, so this token differs from the session one even with the same
        // inputs.
        return hashSHA1(String.format("%s%s%s", WebserviceConstants.AUTH_SALT, ipWan, getUTCDate()));
    }

    /**
     * Authorization for hsl key
     * @param channelMediaPath media path of the show's channel
     * @param ipWan WAN ip address of user
     * @return authorization string
     */
    public static String generateHLSAuth(String channelMediaPath, String ipWan) {
        // Unlike the other two tokens, the salt goes last, after the date.
        return hashSHA1(String.format("%s%s%s%s", channelMediaPath, ipWan, getUTCDate(), WebserviceConstants.HSL_SALT));
    }

    /** Current date in UTC timezone ex: 2016-08-20
     * @return current UTC date
     */
    private static String getUTCDate() {
        // Locale.US keeps the digits ASCII on any device locale. UTC makes all devices agree on
        // the day: 01:30 on 2016-08-21 in UTC+2 still gives "2016-08-20".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    /**
     * SHA1 hash from string
     * @param text input text to hash
     * @return input text hashed by SHA1 algorithm
     */
    private static String hashSHA1(String text) {
        // On failure this stays "" rather than null, so callers send an empty token instead of
        // crashing.
        String hash = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.reset();
            // An explicit UTF-8 keeps the hash the same whatever the platform charset is.
            byte[] buffer = text.getBytes("UTF-8");
            md.update(buffer);
            byte[] sha1hash = md.digest();
            hash = byteToHex(sha1hash);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Both strings are encoded with the platform default charset. Returns null on any failure.
     * Base64.DEFAULT wraps lines, so the newlines are stripped to keep the value on one line.
     */
    public static String HMACSHA256(String secret, String message) {

        Mac sha256Mac;
        String hash = null;
        try {
            sha256Mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
            sha256Mac.init(secretKey);

            hash = Base64.encodeToString(sha256Mac.doFinal(message.getBytes()), Base64.DEFAULT).replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hash;
    }

    /** Convert byte array into hexidecimal string
     * @param b byte array
     * @return hexidecimal string
     */
    private static String byteToHex(byte[] b) {
        // "%02x" on a Byte prints it unsigned in lowercase: -1 becomes "ff", 10 becomes "0a". The
        // 20-byte SHA-1 digest therefore gives 40 characters.
        Formatter formatter = new Formatter();
        for (byte a : b) {
            formatter.format("%02x", a);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    /**
     * Needs EasyTVApplication.sContext to be set before the first call.
     */
    public static String getDeviceIdHash() {
        String androidID = Settings.Secure.getString(EasyTVApplication.sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return hashSHA1(androidID);
    }
}
