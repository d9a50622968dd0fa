/*
 * Listener handed the drop-down arrow and the account and password fields of the login form.
 */
package com.cylanex.paysdk.callback;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * 登录记录（账号下拉列表）回调
 */
public interface LoginRecordCallback {
    void loginRecord(ImageView ivDown, EditText etAccount, EditText etPassword);
}
