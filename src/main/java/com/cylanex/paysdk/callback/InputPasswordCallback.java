/*
 * Listener that receives the password the user typed.
 */
package com.cylanex.paysdk.callback;

/**
 * 输入密码回调
 */
public interface InputPasswordCallback {
    void inptuPassword(String password);
}
