/*
 * Listener handed the gift code to copy from the gift popup.
 */
package com.cylanex.paysdk.callback;

/**
 * 礼包领取弹窗复制礼包码回调
 */
public interface GiftReceiverCallback {
    void onCopyGiftCode(String code);
}
