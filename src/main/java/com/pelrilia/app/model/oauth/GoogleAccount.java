/*
 * Wraps a Google ID token together with an optional referrer string. The constructor requires the
 * token; Referrer stays null until setReferrer is called.
 */
package com.pelrilia.app.model.oauth;

public class GoogleAccount {

    private String GoogleIdToken;
    private String Referrer;

    public GoogleAccount(String googleIdToken) {
        GoogleIdToken = googleIdToken;
    }

    public String getGoogleIdToken() {
        return GoogleIdToken;
    }

    public String getReferrer() {
        return Referrer;
    }

    public void setGoogleIdToken(String googleIdToken) {
        GoogleIdToken = googleIdToken;
    }

    public void setReferrer(String referrer) {
        Referrer = referrer;
    }
}
