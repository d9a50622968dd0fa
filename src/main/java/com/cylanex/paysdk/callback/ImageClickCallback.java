/*
 * Listener handed the position of the clicked carousel image.
 */
package com.cylanex.paysdk.callback;

/**
 * 轮播图点击回调，参数为点击的位置
 */
public interface ImageClickCallback {
    void imageClick(int position);
}
