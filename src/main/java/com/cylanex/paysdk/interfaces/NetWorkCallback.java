/*
 * Listener for the three outcomes of a request: success with the body, failure with a message, or
 * cancellation.
 */
package com.cylanex.paysdk.interfaces;

import org.xutils.common.Callback;

/**
 * 网络请求回调，tag 为发起请求时传入的请求标识
 */
public interface NetWorkCallback {
    void onSuccess(String result, String tag);

    void onFailure(String msg, String tag);

    void onCancelled(Callback.CancelledException cex, String tag);
}
