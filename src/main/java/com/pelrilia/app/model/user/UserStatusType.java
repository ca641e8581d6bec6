/*
 * Lists five user status constants, from Trial to None, held by UserStatus.
 */
package com.pelrilia.app.model.user;

public enum UserStatusType {
    Trial,
    Paid,
    Expired,
    Free,
    None
}
