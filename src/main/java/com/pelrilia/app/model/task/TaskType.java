/*
 * Recurrence kinds for a Task: None, OneTime, Daily, Weekly or Monthly.
 */
package com.pelrilia.app.model.task;

public enum TaskType {
    None,
    OneTime,
    Daily,
    Weekly,
    Monthly
}
