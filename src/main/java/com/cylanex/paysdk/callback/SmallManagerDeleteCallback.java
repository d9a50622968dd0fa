/*
 * Listener handed the sub-account to delete.
 */
package com.cylanex.paysdk.callback;

import com.cylanex.paysdk.bean.SubAccountBean;

/**
 * 小号管理删除小号回调
 */
public interface SmallManagerDeleteCallback {
    void deleteSmall(SubAccountBean bean);
}
