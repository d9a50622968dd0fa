/*
 * Listener that receives the safe password once PopupWindowSafePassword has checked it is six
 * digits.
 */
package com.cylanex.paysdk.callback;

/**
 * 输入安全密码回调
 */
public interface SafePasswordCallback {
    void safePassword(String password);
}
