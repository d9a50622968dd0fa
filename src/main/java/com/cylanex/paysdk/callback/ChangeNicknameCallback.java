/*
 * Listener that receives the new nickname the user chose.
 */
package com.cylanex.paysdk.callback;

/**
 * 修改昵称回调，参数为新昵称
 */
public interface ChangeNicknameCallback {
    void addChangeNicknameCallback(String newNickname);
}
