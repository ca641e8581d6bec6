/*
 * Enumerates the profile changes that can be requested, from name to profile image.
 */
package com.pelrilia.app.model.oauth;

public enum ChangeType {
    ChangeFullName,
    ChangeMobile,
    ChangeEmail,
    ChangePassword,
    ChangeAvatar,
    ChangeProfileImageNotAvatar
}
