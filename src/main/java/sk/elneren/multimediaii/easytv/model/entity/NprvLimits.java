/*
 * Gson mapping of two minute counts, used_min and limit_min; the class does no arithmetic or
 * checks between them.
 */
package sk.elneren.multimediaii.easytv.model.entity;

import com.google.gson.annotations.SerializedName;

public class NprvLimits {

    @SerializedName("used_min")
    private int usedMin;
    @SerializedName("limit_min")
    private int limitMin;

    public int getUsedMin() {
        return usedMin;
    }

    public int getLimitMin() {
        return limitMin;
    }
}
