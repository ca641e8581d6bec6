/*
 * Carries the error field of a failed token request and its description as two plain strings
 * through getters and setters, without checks; either stays null when not set.
 */
package com.pelrilia.app.model.oauth;

/**
 * Error body of the token endpoint.
 */
public class ErrorMessageLogin {
    private String error;
    private String error_description;

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }
}
