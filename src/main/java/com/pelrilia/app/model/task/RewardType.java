/*
 * Reward kinds stored on a Task, with None as ordinal zero.
 */
package com.pelrilia.app.model.task;

public enum RewardType {
    None,
    Subscription,
    Discount,
    PolicyOverride
}
