package com.cylanex.paysdk.bean;

import java.io.Serializable;

/**
 * A voucher that can be chosen for a payment; Serializable so the chosen list can travel between
 * screens in Intent extras. money is a double so vouchers can be summed directly.
 */
public class VoucherBean implements Serializable {
    private int id;
    private String name;
    private String desc;
    private String content;
    private String expire;
    private double money;
    private boolean selected;

    public String getDesc() {
        return desc;
    }

    public String getExpire() {
        return expire;
    }

    public int getId() {
        return id;
    }

    public double getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
