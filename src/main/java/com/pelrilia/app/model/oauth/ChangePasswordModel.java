/*
 * Carries the old, new and confirmation passwords as plain strings through getters and setters,
 * with no checks of its own. Nothing here compares new and confirm; TextValidation.isPasswordMatch
 * is where such a comparison is made.
 */
package com.pelrilia.app.model.oauth;

/**
 * Body of the change password request.
 */
public class ChangePasswordModel {
    private String OldPassword;
    private String NewPassword;
    private String ConfirmPassword;

    public String getConfirmPassword() {
        return ConfirmPassword;
    }

    public String getNewPassword() {
        return NewPassword;
    }

    public String getOldPassword() {
        return OldPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        ConfirmPassword = confirmPassword;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }

    public void setOldPassword(String oldPassword) {
        OldPassword = oldPassword;
    }
}
