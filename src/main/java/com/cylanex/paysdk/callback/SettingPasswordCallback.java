/*
 * Listener that receives the password being set.
 */
package com.cylanex.paysdk.callback;

/**
 * 设置密码回调
 */
public interface SettingPasswordCallback {
    void settingPassword(String password);
}
