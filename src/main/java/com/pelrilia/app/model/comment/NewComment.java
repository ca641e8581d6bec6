/*
 * Carries the comment text, a title, an id and a parent comment id as four strings in a
 * Serializable bean. Each one stays null until its setter runs.
 */
package com.pelrilia.app.model.comment;

import java.io.Serializable;

public class NewComment implements Serializable {
    private String Comment;
    private String Id;
    /**
     * Nothing here requires this to name an existing comment, or to be set at all.
     */
    private String ParentCommentId;
    private String Title;

    public String getComment() {
        return Comment;
    }

    public String getId() {
        return Id;
    }

    public String getParentCommentId() {
        return ParentCommentId;
    }

    public String getTitle() {
        return Title;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setParentCommentId(String parentCommentId) {
        ParentCommentId = parentCommentId;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
