/*
 * Holds an SMS check result: a SmsStatus of Success or Failure, a key, a message, and flags for
 * whether a full name and a profile picture exist. Fields are declared between the accessors,
 * which has no effect on behavior.
 */
package com.pelrilia.app.model.oauth;

public class ResponseSmsCode {
    /**
     * Null until set; it is not defaulted to either status.
     */
    private SmsStatus AuthStatus;

    public boolean isHasFullName() {
        return HasFullName;
    }

    public boolean isHasProfilePic() {
        return HasProfilePic;
    }

    /**
     * Both boolean flags default to false, so an unset response reports neither a full name nor a
     * profile picture.
     */
    private boolean HasFullName;
    private String Key;
    private boolean HasProfilePic;

    public SmsStatus getAuthStatus() {
        return AuthStatus;
    }

    public String getKey() {
        return Key;
    }

    public String getMessage() {
        return Message;
    }

    private String Message;

    public void setAuthStatus(SmsStatus authStatus) {
        AuthStatus = authStatus;
    }

    public void setHasFullName(boolean hasFullName) {
        HasFullName = hasFullName;
    }

    public void setHasProfilePic(boolean hasProfilePic) {
        HasProfilePic = hasProfilePic;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
