/*
 * Listener handed the uid of the chosen sub-account as text.
 */
package com.cylanex.paysdk.callback;

/**
 * 切换小号回调，参数为选中小号的 uid
 */
public interface SwitchTrumpetCallBack {
    void getUID(String uid);
}
