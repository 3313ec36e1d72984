/*
 * Gson mapping of a list reply carrying a record count, the used and limit minute totals, and the
 * records themselves as Show objects. cnt_records is taken from JSON as given and is not derived
 * from the list size.
 */
package sk.elneren.multimediaii.easytv.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NprvResponse {
    @SerializedName("cnt_records")
    private int cntRecords;
    @SerializedName("used_min")
    private int usedMin;
    @SerializedName("limit_min")
    private int limitMin;
    /**
     * Null when the JSON has no records key.
     */
    private List<Show> records;

    public int getCntRecords() {
        return cntRecords;
    }

    public int getUsedMin() {
        return usedMin;
    }

    public int getLimitMin() {
        return limitMin;
    }

    public List<Show> getRecords() {
        return records;
    }
}
