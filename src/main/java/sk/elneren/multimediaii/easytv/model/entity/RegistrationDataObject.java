/*
 * Process-wide holder for the fields of a registration in progress, kept entirely in static fields
 * so each step can set and read them without passing an object around. reset clears every field to
 * an empty string. All getters are gated on code: while code is null or empty, every getter
 * returns "" regardless of what was set.
 */
package sk.elneren.multimediaii.easytv.model.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class RegistrationDataObject implements Serializable {
    private static String code;
    private static String username;
    private static String password;
    private static String name;
    private static String surname;
    private static String phone;
    private static String email;

    public static void reset() {
        code = "";
        username = "";
        password = "";
        name = "";
        surname = "";
        phone = "";
        email = "";
    }

    public static String getCode() {
        return TextUtils.isEmpty(code) ? "" : code;
    }

    public static void setCode(String code) {
        RegistrationDataObject.code = code;
    }

    /**
     * Example: after setUsername("a") with no code, this returns ""; once setCode gets a non-empty
     * value it returns "a". The order of the setters doesn't matter, only that code is set before
     * reading.
     */
    public static String getUsername() {
        return TextUtils.isEmpty(code) ? "" : username;
    }

    public static void setUsername(String username) {
        RegistrationDataObject.username = username;
    }

    public static String getPassword() {
        return TextUtils.isEmpty(code) ? "" : password;
    }

    public static void setPassword(String password) {
        RegistrationDataObject.password = password;
    }

    public static String getName() {
        return TextUtils.isEmpty(code) ? "" : name;
    }

    public static void setName(String name) {
        RegistrationDataObject.name = name;
    }

    public static String getSurname() {
        return TextUtils.isEmpty(code) ? "" : surname;
    }

    public static void setSurname(String surname) {
        RegistrationDataObject.surname = surname;
    }

    public static String getPhone() {
        return TextUtils.isEmpty(code) ? "" : phone;
    }

    public static void setPhone(String phone) {
        RegistrationDataObject.phone = phone;
    }

    public static String getEmail() {
        return TextUtils.isEmpty(code) ? "" : email;
    }

    public static void setEmail(String email) {
        RegistrationDataObject.email = email;
    }
}
