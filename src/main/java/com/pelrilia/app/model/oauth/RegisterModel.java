/*
 * Collects registration input (email, full name, password and its confirmation) together with
 * device identity details, as a mutable bean whose fields all start null. Nothing here validates
 * the values; each setter stores its argument as given.
 */
package com.pelrilia.app.model.oauth;

public class RegisterModel {
    private String Email;
    private String FullName;
    private String Password;
    /**
     * Kept separate from Password, and this class never compares the two.
     */
    private String ConfirmPassword;
    /**
     * The device fields are plain strings; this class imposes no format on them.
     */
    private String DeviceId;
    private String DeviceName;
    private String DeviceModel;
    /**
     * Stored as a string rather than a number, so version text passes through unchanged.
     */
    private String AndroidVersion;

    public String getAndroidVersion() {
        return AndroidVersion;
    }

    public String getConfirmPassword() {
        return ConfirmPassword;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getEmail() {
        return Email;
    }

    public String getFullName() {
        return FullName;
    }

    public String getPassword() {
        return Password;
    }

    public void setAndroidVersion(String androidVersion) {
        AndroidVersion = androidVersion;
    }

    public void setConfirmPassword(String confirmPassword) {
        ConfirmPassword = confirmPassword;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
