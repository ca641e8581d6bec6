/*
 * Groups a list of Task objects with a server time, a user join time and a trial end value. The
 * fields are public, and getTasks returns the stored List itself, so changes made through it alter
 * this object. UserTrialEndsAt is an int, unlike the two String times.
 */
package com.pelrilia.app.model.task;

import java.util.List;

public class Tasks {

    public String ServerTime;
    public String UserJoinedAt;
    public List<Task> Tasks;
    public int UserTrialEndsAt;

    public String getServerTime() {
        return ServerTime;
    }

    public java.util.List<Task> getTasks() {
        return Tasks;
    }

    public String getUserJoinedAt() {
        return UserJoinedAt;
    }

    public int getUserTrialEndsAt() {
        return UserTrialEndsAt;
    }

    public void setServerTime(String serverTime) {
        ServerTime = serverTime;
    }

    public void setTasks(java.util.List<Task> tasks) {
        Tasks = tasks;
    }

    public void setUserJoinedAt(String userJoinedAt) {
        UserJoinedAt = userJoinedAt;
    }

    public void setUserTrialEndsAt(int userTrialEndsAt) {
        UserTrialEndsAt = userTrialEndsAt;
    }
}
