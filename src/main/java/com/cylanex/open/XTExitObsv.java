/*
 * Receives exit dialog and logout outcomes as XTExitResult codes.
 */
package com.cylanex.open;

/**
 * SDK退出回调
 */
public interface XTExitObsv {
    public void onExitFinish(XTExitResult exitResult);
}
