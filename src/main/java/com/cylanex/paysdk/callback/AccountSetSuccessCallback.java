/*
 * Listener fired with no arguments once an account setting succeeds.
 */
package com.cylanex.paysdk.callback;

/**
 * 账号设置（绑定手机、实名、二级密码等）成功回调
 */
public interface AccountSetSuccessCallback {
    void setOnSuccessCallback();
}
