/*
 * Holds a message and a response string as a mutable bean; both are plain strings, null until set.
 */
package com.pelrilia.app.model.oauth;

public class ResponseAccountModel {
    private String Message;
    private String Response;

    public String getMessage() {
        return Message;
    }

    public String getResponse() {
        return Response;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setResponse(String response) {
        Response = response;
    }
}
