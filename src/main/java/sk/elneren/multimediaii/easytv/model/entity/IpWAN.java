/*
 * Gson mapping of the single ip_wan string from a server reply.
 */
package sk.elneren.multimediaii.easytv.model.entity;

import com.google.gson.annotations.SerializedName;

public class IpWAN {

    @SerializedName("ip_wan")
    private String ipWan;

    public String getIpWan() {
        return ipWan;
    }
}
