/*
 * Carries a device id, an app version string and a free-text message as three independent fields.
 * Nothing is validated, and each field stays null until its setter runs.
 */
package com.pelrilia.app.model.request;

public class RequestModel {
    private String DeviceId;
    private String AppVersion;
    private String Message;

    public String getAppVersion() {
        return AppVersion;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getMessage() {
        return Message;
    }


    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
