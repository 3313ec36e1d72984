/*
 * Gson mapping of a reply holding one id from the watch_it_later_id key; 0 when the key is absent.
 */
package sk.elneren.multimediaii.easytv.model.entity;

import com.google.gson.annotations.SerializedName;

public class WilAddResponse {
    @SerializedName("watch_it_later_id")
    private long watchIdLaterId;

    public long getWatchIdLaterId() {
        return watchIdLaterId;
    }
}
