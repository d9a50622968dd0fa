package com.cylanex.paysdk.bean.pay;

import java.io.Serializable;

/**
 * One third-party payment step; name is the pay code and result the content the pay screen
 * loads into its web view. Serializable so a list of them can be passed as an Intent extra.
 */
public class PayInfo implements Serializable {
    private String name;
    private String result;

    public String getResult() {
        return result;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
