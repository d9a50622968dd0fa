/*
 * Listener handed the chosen pay type and the pay token.
 */
package com.cylanex.paysdk.callback;

import com.cylanex.paysdk.bean.pay.XTPayTypeBean;

/**
 * 选择第三方支付方式回调
 */
public interface ThirdPartyPayCallback {
    void thirdPartyPay(XTPayTypeBean bean, String payToken);
}
