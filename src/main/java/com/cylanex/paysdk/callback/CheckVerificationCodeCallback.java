/*
 * Listener handed a phone number and the typed code for checking.
 */
package com.cylanex.paysdk.callback;

/**
 * 校验验证码回调
 */
public interface CheckVerificationCodeCallback {
    void checkCodeCallback(String phone, String code);
}
