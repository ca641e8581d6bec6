/*
 * Enumerates login identifier kinds, with NotSet as the first constant.
 */
package com.pelrilia.app.model.oauth;

public enum LoginType {
    NotSet, Mobile, Email, Username
}
