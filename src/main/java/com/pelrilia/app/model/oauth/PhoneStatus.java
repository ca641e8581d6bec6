/*
 * Enumerates phone outcomes; ResponsePhoneNumber carries one alongside its account list.
 */
package com.pelrilia.app.model.oauth;

public enum  PhoneStatus {
    Success,Failure,Accounts
}
