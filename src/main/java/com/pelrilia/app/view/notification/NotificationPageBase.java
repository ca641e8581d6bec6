/*
 * Declares an abstract class with no members.
 */
package com.pelrilia.app.view.notification;

public abstract class NotificationPageBase {
}
