/*
 * Enumerates three states, with Waiting first; no behavior is attached to them.
 */
package com.pelrilia.app.model.oauth;

public enum  WaitingStatus {
    Waiting,OutOfTime,Entered
}
