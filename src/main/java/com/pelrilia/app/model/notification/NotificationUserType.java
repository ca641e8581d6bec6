/*
 * Names the audience a notification targets; NotificationModel defaults to AllUser.
 */
package com.pelrilia.app.model.notification;

public enum  NotificationUserType {
    AllUser, SubscribedUser, UnSubscribedUser
}
