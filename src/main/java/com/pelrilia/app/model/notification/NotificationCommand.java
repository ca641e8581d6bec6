/*
 * Enumerates the seven commands a notification can carry; NotificationModel defaults to Message.
 */
package com.pelrilia.app.model.notification;

public enum NotificationCommand {
    Message, Signal, ClearAll, UpdateSubscribe, LogOut, NewAddress, UpdateApp
}
