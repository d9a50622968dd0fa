/*
 * Listener asked to send a code, given user, account, send button and page type.
 */
package com.cylanex.paysdk.callback;

import android.widget.TextView;

/**
 * 获取验证码回调，tvSendCode 为发送按钮，pageCode 为页面类型
 */
public interface GetVerificationCodeCallback {
    void verificationCodeCallback(String userId, String account, TextView tvSendCode, String pageCode);
}
