package com.cylanex.paysdk.bean;

/**
 * One remembered account of the login record, shown in the account drop-down list.
 */
public class UserInfoListBean {
    private String username;
    private String password;

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
