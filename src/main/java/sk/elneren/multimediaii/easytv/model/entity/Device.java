/*
 * Read-only Gson mapping of one device record from the server: its id, name, application and build
 * strings, activation and last-use dates, and whether it may be deleted. Dates stay as the raw
 * JSON strings, with no parsing here.
 */
package sk.elneren.multimediaii.easytv.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Device implements Serializable {

    @SerializedName("device_id")
    private long deviceId;
    @SerializedName("device_name")
    private String deviceName;
    private String application;
    private String build;
    @SerializedName("activation_date")
    private String activationDate;
    @SerializedName("last_use_date")
    private String lastUseDate;
    @SerializedName("can_be_deleted")
    private boolean canDeleted;

    public long getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getApplication() {
        return application;
    }

    public String getBuild() {
        return build;
    }

    public String getActivationDate() {
        return activationDate;
    }

    public String getLastUseDate() {
        return lastUseDate;
    }

    public boolean isCanDeleted() {
        return canDeleted;
    }

}
