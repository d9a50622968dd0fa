package com.cylanex.paysdk.bean;

/**
 * One customer-service contact entry (QQ, WeChat or their icons) from the basic config reply;
 * value holds the account number or the icon address.
 */
public class CustomerMethodBean {
    private String name;
    private String title;
    private String type;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
