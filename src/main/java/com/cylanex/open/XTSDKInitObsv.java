/*
 * Receives init outcome; init calls it synchronously with success.
 */
package com.cylanex.open;

/**
 * SDK初始化回调
 */
public interface XTSDKInitObsv {
     void onInitFinish(XTSDKInitResult result);
}
