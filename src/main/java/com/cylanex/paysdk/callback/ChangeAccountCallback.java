/*
 * Listener fired when the user asks to switch accounts during auto-login.
 */
package com.cylanex.paysdk.callback;

/**
 * 自动登录时点击切换账号回调
 */
public interface ChangeAccountCallback {
    void changeAccount();
}
