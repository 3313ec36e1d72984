/*
 * Static wrapper over one private SharedPreferences file that stores and reads the session key,
 * device name and id, Wi-Fi-only flag, video quality, WAN IP and device id hash. init must run
 * before any other method, because every accessor uses sPrefs, which stays null until then and
 * would throw. Each write goes through apply, so the in-memory value changes at once and a get
 * straight after a store sees it, while the disk write happens in the background.
 */
package com.google.android.exoplayer2.swango;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsManager {

    private static Context sContext;
    private static SharedPreferences sPrefs;

    private static final String SESSION_KEY = "PREF_APP_SESSION_KEY";
    private static final String DEVICE_NAME = "DEVICE_NAME";
    private static final String DEVICE_ID = "PREF_DEVICE_ID";
    private static final String WIFI_ONLY = "WIFI_ONLY";
    private static final String VIDEO_QUALITY = "VIDEO_QUALITY";
    private static final String IP_WAN = "IP_WAN";
    private static final String DEVICE_ID_HASH = "DEVICE_ID_HASH";


    /**
     * Calling this again replaces both the kept context and the opened preferences.
     */
    public static void init(Context context) {
        sContext = context;
        sPrefs = sContext.getSharedPreferences("SWAN_MULTIMEDIA", Context.MODE_PRIVATE);
    }

    public static void storeSessionKey(String sessionKey) {
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putString(SESSION_KEY, sessionKey);
        editor.apply();
    }

    /**
     * Returns null when no key was ever stored or after removeSessionKey.
     */
    public static String getSessionKey() {
        return sPrefs.getString(SESSION_KEY, null);
    }

    public static void removeSessionKey() {
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.remove(SESSION_KEY);
        editor.apply();
    }


    public static void storeDeviceName(String deviceName) {
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putString(DEVICE_NAME, deviceName);
        editor.apply();
    }

    public static String getDeviceName() {
        return sPrefs.getString(DEVICE_NAME, null);
    }

    public static void removeDeviceName() {
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.remove(DEVICE_NAME);
        editor.apply();
    }

    public static void storeDeviceId(int deviceId) {
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putInt(DEVICE_ID, deviceId);
        editor.apply();
    }

    /**
     * Returns 0 when nothing is stored, so an absent id cannot be told apart from a stored 0.
     */
    public static int getDeviceId() {
        return sPrefs.getInt(DEVICE_ID, 0);
    }

    public static void removeDeviceId() {
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.remove(DEVICE_ID);
        editor.apply();
    }

    public static void setWifiOnly(boolean wifiOnly) {
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putBoolean(WIFI_ONLY, wifiOnly);
        editor.apply();
    }

    /**
     * Defaults to true, so Wi-Fi-only is on until setWifiOnly(false) is called.
     */
    public static boolean getWifiOnly() {
        return sPrefs.getBoolean(WIFI_ONLY, true);
    }

    /**
     * Stores quality.getQuality(), not the raw field, so a quality of 3 is saved as 2 (AUTO); a
     * null quality throws.
     */
    public static void setVideoQuality(VideoQuality quality) {
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putInt(VIDEO_QUALITY, quality.getQuality());
        editor.apply();
    }

    /**
     * Falls back to AUTO when unset, and builds a new object on each call, so calling setQuality
     * on the result changes nothing stored until it is passed back to setVideoQuality.
     */
    public static VideoQuality getVideoQuality() {
        return new VideoQuality(sPrefs.getInt(VIDEO_QUALITY, VideoQuality.AUTO));
    }

    public static void setIPWan(String ipwan) {
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putString(IP_WAN, ipwan);
        editor.apply();
    }

    public static String getIPWan() {
        return sPrefs.getString(IP_WAN, null);
    }

    public static void setDeviceIDHash(String device_hash) {
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putString(DEVICE_ID_HASH, device_hash);
        editor.apply();
    }

    public static String getDeviceIDHash() {
        return sPrefs.getString(DEVICE_ID_HASH,null);
    }
}
