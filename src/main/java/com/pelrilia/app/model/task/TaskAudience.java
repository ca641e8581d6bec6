/*
 * Which users a Task targets: Both, FreeUsers or ActiveSubscribers.
 */
package com.pelrilia.app.model.task;

public enum TaskAudience {
    Both,
    FreeUsers,
    ActiveSubscribers
}
