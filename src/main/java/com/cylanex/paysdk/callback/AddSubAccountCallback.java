/*
 * Listener that receives the nickname typed for a new sub-account.
 */
package com.cylanex.paysdk.callback;

/**
 * 添加小号回调，参数为输入的小号昵称
 */
public interface AddSubAccountCallback {
    void addSubAccountCallback(String nickname);
}
