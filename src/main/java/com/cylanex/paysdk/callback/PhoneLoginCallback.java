/*
 * Listener handed the phone number and code for phone login.
 */
package com.cylanex.paysdk.callback;

/**
 * 手机验证码登录回调
 */
public interface PhoneLoginCallback {
    void phoneLoglin(String phone, String code);
}
