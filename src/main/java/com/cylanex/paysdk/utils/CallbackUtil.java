/*
 * Keeps one account-set success callback in a single shared instance, so one part of the SDK can
 * store it and another can read it.
 */
package com.cylanex.paysdk.utils;

import com.cylanex.paysdk.callback.AccountSetSuccessCallback;

public class CallbackUtil {
    private static CallbackUtil callbackUtil;

    public static CallbackUtil getInstance() {
        if (callbackUtil == null)
            callbackUtil = new CallbackUtil();
        return callbackUtil;
    }

    public AccountSetSuccessCallback getSuccessCallback() {
        return successCallback;
    }

    public void setSuccessCallback(AccountSetSuccessCallback successCallback) {
        this.successCallback = successCallback;
    }

    /**
     * Null until set; each set replaces the earlier callback.
     */
    private AccountSetSuccessCallback successCallback;
}
