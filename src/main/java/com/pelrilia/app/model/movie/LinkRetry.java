/*
 * Six named states for link retry status; nothing here defines moves between them.
 */
package com.pelrilia.app.model.movie;

public enum LinkRetry {
    IDLE,
    RETRY,
    COMPLETED,
    FAILED,
    OK,
    NO_LINK
}
