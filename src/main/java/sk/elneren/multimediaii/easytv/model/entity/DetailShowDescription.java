/*
 * Gson-mapped wrapper for one value, the long description text read from the long_description JSON
 * key.
 */
package sk.elneren.multimediaii.easytv.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DetailShowDescription implements Serializable{
    @SerializedName("long_description")
    private String longDescription;

    public String getLongDescription() {
        return longDescription;
    }
}
