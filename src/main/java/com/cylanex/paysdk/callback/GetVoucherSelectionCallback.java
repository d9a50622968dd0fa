/*
 * Listener for voucher selection: one method gets the list and the chosen voucher, the other gets
 * only the list on cancel.
 */
package com.cylanex.paysdk.callback;

import com.cylanex.paysdk.bean.pay.PcenterCouponBean;

import java.util.List;

/**
 * 代金券选择结果回调
 */
public interface GetVoucherSelectionCallback {
    void verificationCodeCallback(List<PcenterCouponBean> couponList, PcenterCouponBean mSelectCoupon);

    void verificationCodeCancel(List<PcenterCouponBean> couponList);
}
