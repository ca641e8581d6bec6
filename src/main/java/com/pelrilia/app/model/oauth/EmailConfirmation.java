/*
 * Wraps a single code string in a mutable bean, null until set.
 */
package com.pelrilia.app.model.oauth;

public class EmailConfirmation {
    private String Code;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
