/*
 * Plain data holder for one payment entry, with pay_code, pay_amount and pay_extend_id all stored
 * as strings. These are the same keys ZFBPay puts in each payList item, although ZFBPay builds
 * plain maps rather than instances of this class.
 */
package com.cylanex.paysdk.bean.pay;

public class XTPayTypeBean {
    private String pay_code;
    private String pay_amount;
    private String pay_extend_id;

    public String getPay_amount() {
        return pay_amount;
    }

    public String getPay_code() {
        return pay_code;
    }

    public String getPay_extend_id() {
        return pay_extend_id;
    }


    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public void setPay_extend_id(String pay_extend_id) {
        this.pay_extend_id = pay_extend_id;
    }
}
