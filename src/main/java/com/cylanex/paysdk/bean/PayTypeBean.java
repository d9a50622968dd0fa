/*
 * Serializable holder for one payment channel entry: icon link, pay code and name, amount,
 * selection and password flags, a secondary password, a total and an enabled flag. Every flag
 * except enabled is a String, so callers compare text rather than booleans.
 */
package com.cylanex.paysdk.bean;

import java.io.Serializable;

public class PayTypeBean implements Serializable {

    private String icon;//该支付渠道的图标地址
    /**
     * max_choose_num and has_choose are strings; any numeric or yes/no reading of them happens
     * outside this class.
     */
    private String max_choose_num;
    private String has_choose;//是否已选择
    private String pay_code;//支付代码
    private String pay_type;
    private String pay_amount;//支付金额
    private String pay_code_name;//当前渠道名称
    private String strSelect;
    /**
     * must_pwd is a String flag, and this class never checks secondaryPwd against it.
     */
    private String must_pwd;//是否输入密码
    private String secondaryPwd;//次级密码

    public String getHas_choose() {
        return has_choose;
    }

    public String getIcon() {
        return icon;
    }

    public String getMax_choose_num() {
        return max_choose_num;
    }

    public String getMust_pwd() {
        return must_pwd;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getPay_code() {
        return pay_code;
    }

    public String getPay_code_name() {
        return pay_code_name;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getSecondaryPwd() {
        return secondaryPwd;
    }

    public String getStrSelect() {
        return strSelect;
    }

    public void setHas_choose(String has_choose) {
        this.has_choose = has_choose;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMax_choose_num(String max_choose_num) {
        this.max_choose_num = max_choose_num;
    }

    public void setMust_pwd(String must_pwd) {
        this.must_pwd = must_pwd;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public void setPay_code_name(String pay_code_name) {
        this.pay_code_name = pay_code_name;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setSecondaryPwd(String secondaryPwd) {
        this.secondaryPwd = secondaryPwd;
    }

    public void setStrSelect(String strSelect) {
        this.strSelect = strSelect;
    }

    /**
     * total is declared after the other accessors and reads 0 until it is set.
     */
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * enabled starts true, unlike every other field, so a new entry counts as usable until
     * setEnabled(false) is called.
     */
    private boolean enabled=true;//是否可以点击使用

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
