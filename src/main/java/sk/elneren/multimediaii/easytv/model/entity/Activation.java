/*
 * Gson-mapped pair of device id and session key taken from a server JSON reply, exposed read-only
 * through getters.
 */
package sk.elneren.multimediaii.easytv.model.entity;

import com.google.gson.annotations.SerializedName;

public class Activation {

    @SerializedName("device_id")
    private int deviceId;
    @SerializedName("session_key")
    private String sessionKey;

    public int getDeviceId() {
        return deviceId;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
