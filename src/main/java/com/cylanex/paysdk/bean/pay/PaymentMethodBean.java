/*
 * Plain data holder for one payment method: a pay code, its display name and an int enable flag,
 * with getters and setters and no validation; the code here gives no meaning to particular
 * is_enable values.
 */
package com.cylanex.paysdk.bean.pay;

public class PaymentMethodBean {
    private String pay_code;
    private int is_enable;
    private String pay_code_name;

    public int getIs_enable() {
        return is_enable;
    }

    public String getPay_code() {
        return pay_code;
    }

    public String getPay_code_name() {
        return pay_code_name;
    }


    public void setIs_enable(int is_enable) {
        this.is_enable = is_enable;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public void setPay_code_name(String pay_code_name) {
        this.pay_code_name = pay_code_name;
    }
}
