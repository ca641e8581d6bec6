/*
 * Holds what a successful token request returns: the access and refresh tokens, their lifetime and
 * the user name. It has getters and setters only and no logic.
 */
package com.pelrilia.app.model.oauth;

/**
 * Token endpoint answer; expires_in is in seconds.
 */
public class OauthAccountModel {
    private String access_token;
    private String refresh_token;
    /**
     * A count of seconds rather than a point in time, so the expiry moment must be worked out from
     * when the answer arrived; it stays 0 if never set.
     */
    private int expires_in;
    private String userName;

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getUserName() {
        return userName;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
