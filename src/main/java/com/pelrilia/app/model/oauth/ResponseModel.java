/*
 * Carries Success and Failed as two independent strings; nothing here keeps them exclusive or
 * non-null.
 */
package com.pelrilia.app.model.oauth;

public class ResponseModel {
    private String Success;
    private String Failed;

    public String getFailed() {
        return Failed;
    }

    public String getSuccess() {
        return Success;
    }

    public void setFailed(String failed) {
        Failed = failed;
    }

    public void setSuccess(String success) {
        Success = success;
    }
}
