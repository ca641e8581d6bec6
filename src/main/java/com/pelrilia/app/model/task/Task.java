/*
 * Mutable description of one user task: its id and display text, the action to perform
 * (TaskAction), its recurrence kind (TaskType), who sees it (TaskAudience), and a reward given as
 * an int plus a RewardType. Per-user progress lives in IsCompleted and IsClaimed, each paired with
 * a timestamp string, and each is set independently. It implements Serializable, so Java object
 * serialization can write a whole Task. Tasks groups a list of these.
 */
package com.pelrilia.app.model.task;

import java.io.Serializable;

public class Task implements Serializable {

    private int Id;
    private String Name;
    private String Description;
    private TaskAction TaskAction;
    private TaskType TaskType;
    private String Link;
    private String Image;
    /**
     * These flags and IsClaimed are plain booleans, false by default, and no setter enforces an
     * order, so a Task can read claimed while not completed.
     */
    private boolean IsMandatory;
    private boolean IsAvailable;
    private boolean IsCompleted;
    private String UserTaskCompletedAt;
    private boolean IsClaimed;
    private String UserTaskClaimedAt;
    /**
     * Config is raw text; nothing in this class parses or checks it.
     */
    private String Config;
    /**
     * Points to another Task by id, with its name copied alongside. An unset id reads 0, and
     * nothing here checks that such a task exists or that the id and name agree.
     */
    private int RequiredTaskId;
    private String RequiredTaskName;
    private TaskAudience Audience;
    /**
     * Reward is a bare int with no unit attached here; only RewardType sits beside it.
     */
    private int Reward;
    private RewardType RewardType;


    public TaskAudience getAudience() {
        return Audience;
    }

    public String getConfig() {
        return Config;
    }

    public String getDescription() {
        return Description;
    }

    public int getId() {
        return Id;
    }

    public String getImage() {
        return Image;
    }

    public String getLink() {
        return Link;
    }

    public String getName() {
        return Name;
    }

    public int getRequiredTaskId() {
        return RequiredTaskId;
    }

    public String getRequiredTaskName() {
        return RequiredTaskName;
    }

    public int getReward() {
        return Reward;
    }

    public RewardType getRewardType() {
        return RewardType;
    }

    public TaskAction getTaskAction() {
        return TaskAction;
    }

    public TaskType getTaskType() {
        return TaskType;
    }

    public String getUserTaskClaimedAt() {
        return UserTaskClaimedAt;
    }

    public String getUserTaskCompletedAt() {
        return UserTaskCompletedAt;
    }

    public boolean isAvailable() {
        return IsAvailable;
    }

    public boolean isClaimed() {
        return IsClaimed;
    }

    public boolean isCompleted() {
        return IsCompleted;
    }

    public boolean isMandatory() {
        return IsMandatory;
    }

    public void setAudience(TaskAudience audience) {
        Audience = audience;
    }

    public void setAvailable(boolean available) {
        IsAvailable = available;
    }

    public void setClaimed(boolean claimed) {
        IsClaimed = claimed;
    }

    public void setCompleted(boolean completed) {
        IsCompleted = completed;
    }

    public void setConfig(String config) {
        Config = config;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setLink(String link) {
        Link = link;
    }

    public void setMandatory(boolean mandatory) {
        IsMandatory = mandatory;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setRequiredTaskId(int requiredTaskId) {
        RequiredTaskId = requiredTaskId;
    }

    public void setRequiredTaskName(String requiredTaskName) {
        RequiredTaskName = requiredTaskName;
    }

    public void setReward(int reward) {
        Reward = reward;
    }

    public void setRewardType(RewardType rewardType) {
        RewardType = rewardType;
    }

    public void setTaskAction(TaskAction taskAction) {
        TaskAction = taskAction;
    }

    public void setTaskType(TaskType taskType) {
        TaskType = taskType;
    }

    public void setUserTaskClaimedAt(String userTaskClaimedAt) {
        UserTaskClaimedAt = userTaskClaimedAt;
    }

    public void setUserTaskCompletedAt(String userTaskCompletedAt) {
        UserTaskCompletedAt = userTaskCompletedAt;
    }
}
