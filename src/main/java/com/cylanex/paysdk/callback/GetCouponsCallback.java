/*
 * Listener handed the DiscountBean of the coupon being claimed.
 */
package com.cylanex.paysdk.callback;

import com.cylanex.paysdk.bean.DiscountBean;

/**
 * 领取优惠券回调
 */
public interface GetCouponsCallback {
    void getCoupons(DiscountBean discountBean);
}
