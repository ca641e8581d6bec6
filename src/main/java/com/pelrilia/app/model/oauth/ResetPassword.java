/*
 * Groups a user name, a code and a new password with its confirmation as a mutable bean; all four
 * fields start null and are stored as given.
 */
package com.pelrilia.app.model.oauth;

public class ResetPassword {
    private String UserName;
    /**
     * Held beside Password with no comparison made in this class.
     */
    private String ConfirmPassword;
    private String Code;
    private String Password;

    public String getCode() {
        return Code;
    }

    public String getConfirmPassword() {
        return ConfirmPassword;
    }

    public String getPassword() {
        return Password;
    }

    public String getUserName() {
        return UserName;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setConfirmPassword(String confirmPassword) {
        ConfirmPassword = confirmPassword;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
