/*
 * Code and message string pair held by UserTaskResponse as its MessageDetail; both read null until
 * set.
 */
package com.pelrilia.app.model.task;

public class MessageDetail {
    private String Code;
    private String Message;

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
