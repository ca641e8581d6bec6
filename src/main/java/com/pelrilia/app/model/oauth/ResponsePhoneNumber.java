/*
 * Bundles a PhoneStatus with a message, a list of account strings and a code; the status is one of
 * Success, Failure or Accounts.
 */
package com.pelrilia.app.model.oauth;

import java.util.List;

public class ResponsePhoneNumber {

    private PhoneStatus PhoneResStatus;
    private String Message;
    /**
     * The setter stores the given list reference, so later changes to that list show through the
     * getter; the field is null until set.
     */
    private List<String> Accounts;
    private String Code;

    public List<String> getAccounts() {
        return Accounts;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public PhoneStatus getPhoneResStatus() {
        return PhoneResStatus;
    }

    public void setAccounts(List<String> accounts) {
        Accounts = accounts;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setPhoneResStatus(PhoneStatus phoneResStatus) {
        PhoneResStatus = phoneResStatus;
    }
}
