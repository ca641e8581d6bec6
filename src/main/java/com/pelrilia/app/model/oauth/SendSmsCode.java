/*
 * Pairs a phone number with a code in a mutable bean; both fields start null and are stored
 * unchanged.
 */
package com.pelrilia.app.model.oauth;

public class SendSmsCode {
    private String PhoneNumber;
    private String Code;

    public String getCode() {
        return Code;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }
}
