/*
 * Listener handed account, password and whether to remember the password.
 */
package com.cylanex.paysdk.callback;

/**
 * 账号密码登录回调
 */
public interface PlatforLoginCallback {
    void platformLogin(String account, String password, boolean rememberPwd);
}
