/*
 * Listener that SetRedDotCallbackGameManager notifies when game red dots should refresh.
 */
package com.cylanex.paysdk.callback;

/**
 * 游戏模块小红点刷新回调，由 SetRedDotCallbackGameManager 通知
 */
public interface SetRedDotGameCallback {
    void setOnUpateGameRefresh();
}
