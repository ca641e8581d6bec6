/*
 * Carries a link and a message that the only constructor requires, and the setters can replace
 * either one later.
 */
package com.pelrilia.app.model.download;

public class ReportErrorLink {
    private String Link;
    private String Message;

    public ReportErrorLink(String Link, String Message) {
        this.Link = Link;
        this.Message = Message;
    }

    public String getLink() {
        return Link;
    }

    public String getMessage() {
        return Message;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }
}
