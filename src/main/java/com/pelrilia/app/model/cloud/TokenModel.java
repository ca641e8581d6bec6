/*
 * Pairs a token string with an app version string in a Serializable bean, and gives it no explicit
 * serialVersionUID.
 */
package com.pelrilia.app.model.cloud;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, Java derives one from the class shape, so changing fields
 * changes the serialized form's identity.
 */
public class TokenModel implements Serializable {
    private String AppVersion;
    private String Token;

    public String getAppVersion() {
        return AppVersion;
    }

    public String getToken() {
        return Token;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public void setToken(String token) {
        Token = token;
    }
}
