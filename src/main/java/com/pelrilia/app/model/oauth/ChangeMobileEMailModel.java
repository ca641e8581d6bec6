/*
 * Carries a code together with a phone number and an email address as a mutable bean with plain
 * getters and setters; all three fields start null and are stored as given.
 */
package com.pelrilia.app.model.oauth;

public class ChangeMobileEMailModel {
    private String Code;
    private String PhoneNumber;
    private String Email;

    public String getCode() {
        return Code;
    }

    public String getEmail() {
        return Email;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }
}
