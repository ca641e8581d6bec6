/*
 * Reply after acting on a task: completion and claim flags, each with a timestamp string, plus an
 * ActionResult string and a MessageDetail holding a code and a message. Its fields mirror the
 * progress fields of Task, so a caller can copy the flags and timestamps into the matching Task
 * setters. Unset fields read false or null, so getMessageDetail needs a null check before use.
 */
package com.pelrilia.app.model.task;

public class UserTaskResponse {
    private boolean IsCompleted;
    private boolean IsClaimed;
    private String ActionResult;
    private String CompletedAt;
    private String ClaimedAt;
    private MessageDetail MessageDetail;

    public String getActionResult() {
        return ActionResult;
    }

    public String getClaimedAt() {
        return ClaimedAt;
    }

    public String getCompletedAt() {
        return CompletedAt;
    }

    public MessageDetail getMessageDetail() {
        return MessageDetail;
    }

    public boolean isClaimed() {
        return IsClaimed;
    }

    public boolean isCompleted() {
        return IsCompleted;
    }

    public void setActionResult(String actionResult) {
        ActionResult = actionResult;
    }

    public void setClaimed(boolean claimed) {
        IsClaimed = claimed;
    }

    public void setClaimedAt(String claimedAt) {
        ClaimedAt = claimedAt;
    }

    public void setCompleted(boolean completed) {
        IsCompleted = completed;
    }

    public void setCompletedAt(String completedAt) {
        CompletedAt = completedAt;
    }

    public void setMessageDetail(com.pelrilia.app.model.task.MessageDetail detail) {
        MessageDetail = detail;
    }
}
