/*
 * Collects app version, device id, a feedback type code, a message and a rate into one bean. Both
 * numbers are plain ints, and nothing here limits their range.
 */
package com.pelrilia.app.model.feedback;

public class FeedbackModel {
    private String AppVersion;
    private String DeviceId;
    /**
     * An int code, while FeedbackType in this package holds strings, so nothing in this class ties
     * the two together.
     */
    private int FeedBackType;
    private String Message;
    /**
     * Any int is accepted, including negatives and 0, and an unset rate also reads 0.
     */
    private int Rate;

    public String getAppVersion() {
        return AppVersion;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public int getFeedBackType() {
        return FeedBackType;
    }

    public String getMessage() {
        return Message;
    }

    public int getRate() {
        return Rate;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setFeedBackType(int feedBackType) {
        FeedBackType = feedBackType;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setRate(int rate) {
        Rate = rate;
    }
}
