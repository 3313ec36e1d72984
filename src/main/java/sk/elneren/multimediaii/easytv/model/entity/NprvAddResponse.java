/*
 * Gson mapping of one reply field, record_id, which stays 0 when the key is absent.
 */
package sk.elneren.multimediaii.easytv.model.entity;

import com.google.gson.annotations.SerializedName;

public class NprvAddResponse {

    @SerializedName("record_id")
    private long recordId;

    public long getRecordId() {
        return recordId;
    }
}
