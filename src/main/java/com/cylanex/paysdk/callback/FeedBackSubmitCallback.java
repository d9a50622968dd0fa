/*
 * Listener that receives the feedback text the user submits.
 */
package com.cylanex.paysdk.callback;

/**
 * 意见反馈提交回调，参数为反馈内容
 */
public interface FeedBackSubmitCallback {
    void onFeedBackSubmitCallback(String msg);
}
