/*
 * Read-only holder of the user's account fields; with no setters or constructor, only reflective
 * deserialization fills them, and each getter returns null where the JSON lacked that key.
 */
package sk.elneren.multimediaii.easytv.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped account details of the logged user, with the keys that updateUserDetail601 sends.
 */
public class UserDetail {

    private String login;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String phone;
    private String email;

    public String getLogin() {
        return login;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
