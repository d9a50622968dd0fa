/*
 * Listener handed a voucher list and the chosen voucher, both untyped.
 */
package com.cylanex.paysdk.callback;

/**
 * 选择代金券回调，参数为代金券列表和当前选中的代金券
 */
public interface ChooseCouponCallback1 {
    void chooseCoupon(Object objects, Object objects1);
}
