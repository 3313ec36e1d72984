/*
 * Gson mapping of a reply holding one boolean from the email_changed key; false when the key is
 * absent.
 */
package sk.elneren.multimediaii.easytv.model.entity;

import com.google.gson.annotations.SerializedName;

public class UpdateUserResponse {

    @SerializedName("email_changed")
    private boolean emailChanged;

    public boolean isEmailChanged() {
        return emailChanged;
    }
}
