/*
 * Pairs a login string with a password in a mutable bean; both start null and the setters store
 * values unchanged.
 */
package com.pelrilia.app.model.oauth;

public class LoginAccountModel {
    private String Login;
    private String password;

    public String getLogin() {
        return Login;
    }

    public String getPassword() {
        return password;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
