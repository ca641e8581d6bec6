/*
 * Wraps a single int task id; the field is named id while its accessors say TaskId.
 */
package com.pelrilia.app.model.task;

public class TaskID {
    private int id;

    public TaskID(int id) {
        this.id = id;
    }

    public int getTaskId() {
        return id;
    }

    public void setTaskId(int id) {
        this.id = id;
    }
}
