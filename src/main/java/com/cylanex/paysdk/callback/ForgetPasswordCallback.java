/*
 * Listener handed new password, confirmation, phone, code and two further code strings.
 */
package com.cylanex.paysdk.callback;

/**
 * 忘记密码（重置密码）提交回调
 */
public interface ForgetPasswordCallback {
    void forgetPassword(String newPassword, String sure, String phone, String code, String accountCode, String tokenCode);
}
