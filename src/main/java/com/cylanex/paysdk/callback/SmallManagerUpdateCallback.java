/*
 * Listener for sub-account list clicks; single and double clicks arrive through separate methods.
 */
package com.cylanex.paysdk.callback;

import com.cylanex.paysdk.bean.SubAccountBean;

/**
 * 小号列表点击回调：单击为修改/选择，双击为直接进入
 */
public interface SmallManagerUpdateCallback {
    void updateSmall(SubAccountBean bean);

    void doubleClick(SubAccountBean bean);
}
