/*
 * Holds the result of a Google sign-in exchange: an access token, a refresh token, an ExpiresIn
 * int, a user name and a message. Every field starts at Java's default (null or 0) and changes
 * only through its setter. No expiry moment is computed from ExpiresIn here.
 */
package com.pelrilia.app.model.oauth;

public class GoogleAccountResponse {
    private String AccessToken;
    private int ExpiresIn;
    private String Message;
    private String RefreshToken;
    private String UserName;

    public String getAccessToken() {
        return AccessToken;
    }

    public int getExpiresIn() {
        return ExpiresIn;
    }

    public String getMessage() {
        return Message;
    }

    public String getRefreshToken() {
        return RefreshToken;
    }

    public String getUserName() {
        return UserName;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public void setExpiresIn(int expiresIn) {
        ExpiresIn = expiresIn;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setRefreshToken(String refreshToken) {
        RefreshToken = refreshToken;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
