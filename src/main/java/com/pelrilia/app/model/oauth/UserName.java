/*
 * Wraps one user name string in a mutable bean, null until set.
 */
package com.pelrilia.app.model.oauth;

public class UserName {
    private String UserName;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
