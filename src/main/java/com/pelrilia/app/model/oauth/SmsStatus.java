/*
 * Two-valued status, Success or Failure, carried by ResponseSmsCode.
 */
package com.pelrilia.app.model.oauth;

public enum SmsStatus {
    Success,Failure
}
