/*
 * Holds four label strings, for bug, comment, request and suggestion. The fields are public, so
 * callers can skip the accessors entirely, and each one is null until assigned.
 */
package com.pelrilia.app.model.feedback;

public class FeedbackType {
    public String Bug;
    public String Comment;
    public String Request;
    public String Suggestion;

    public String getBug() {
        return Bug;
    }

    public String getComment() {
        return Comment;
    }

    public String getRequest() {
        return Request;
    }

    public String getSuggestion() {
        return Suggestion;
    }

    public void setBug(String bug) {
        Bug = bug;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public void setRequest(String request) {
        Request = request;
    }

    public void setSuggestion(String suggestion) {
        Suggestion = suggestion;
    }

}
