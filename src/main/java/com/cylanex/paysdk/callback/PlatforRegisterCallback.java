/*
 * Listener handed the account and password for registration.
 */
package com.cylanex.paysdk.callback;

/**
 * 账号注册回调
 */
public interface PlatforRegisterCallback {
    void platforRegister(String account, String password);
}
