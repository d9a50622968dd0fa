package com.cylanex.paysdk.callback;

/**
 * 小号管理提示回调
 */
public interface SmallManagerTipsCallback {
}
