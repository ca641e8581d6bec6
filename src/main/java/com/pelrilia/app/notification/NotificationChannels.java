/*
 * Names the app's notification channels; each constant's name() serves as the channel id.
 */
package com.pelrilia.app.notification;

public enum NotificationChannels {

    WishList
}
