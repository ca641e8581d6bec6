/*
 * Holds an error message plus a map from keys to string arrays. ModelState is public, so it can be
 * read or replaced without the accessors, while Message is package-private.
 */
package com.pelrilia.app.model.oauth;

import java.util.Map;

public class ErrorMessage {
    String Message;
    public Map<String, String[]> ModelState;

    public String getMessage() {
        return Message;
    }

    public Map<String, String[]> getModelState() {
        return ModelState;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setModelState(Map<String, String[]> modelState) {
        ModelState = modelState;
    }
}
