/*
 * Gathers the fields of a phone-based request: phone number, code, device name and model, a
 * campaign id, login and password, and a flag for asking for a new account. It is a mutable bean
 * whose strings start null, whose int starts at zero and whose flag starts false; setters store
 * values unchanged.
 */
package com.pelrilia.app.model.oauth;

public class SendPhoneNumber {

    private String DeviceModel;
    private String Code;
    private String PhoneNumber;
    private String DeviceName;
    /**
     * A primitive int, so an unset campaign reads as 0 rather than null, and an unset value cannot
     * be told apart from an explicit zero.
     */
    private int CampaignId;
    private String Login;
    private String password;
    /**
     * Reads false unless set to true explicitly.
     */
    private boolean RequestForNewAccount;

    public int getCampaignId() {
        return CampaignId;
    }

    public String getCode() {
        return Code;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getLogin() {
        return Login;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public boolean isRequestForNewAccount() {
        return RequestForNewAccount;
    }

    public void setCampaignId(int campaignId) {
        CampaignId = campaignId;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setRequestForNewAccount(boolean requestForNewAccount) {
        RequestForNewAccount = requestForNewAccount;
    }
}
