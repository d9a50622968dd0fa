/*
 * Listener handed the chosen coupon list as an untyped Object.
 */
package com.cylanex.paysdk.callback;

/**
 * 选择优惠券/代金券回调，参数为选择后的列表
 */
public interface ChooseCouponCallback {
    void chooseCoupon(Object object);
}
