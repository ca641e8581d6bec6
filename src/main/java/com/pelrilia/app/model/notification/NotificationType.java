/*
 * Lists notification content kinds; NotificationModel decodes numeric strings by their position
 * here.
 */
package com.pelrilia.app.model.notification;

import java.io.Serializable;

public enum  NotificationType implements Serializable {
    Movie, Series,  Message, Page, Link, Video,Empty, Activity , UserList, TASK
}
