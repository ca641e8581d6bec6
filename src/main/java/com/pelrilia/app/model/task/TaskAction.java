/*
 * Kinds of action a Task can ask for, from None through VisitAction.
 */
package com.pelrilia.app.model.task;

public enum TaskAction {
    None,
    WatchAd,
    WatchVideo,
    Invite,
    LinkToTelegram,
    JoinTelegramChannel,
    FollowInstagram,
    OpenUrl,
    VisitAction
}
