package com.quicksdk.apiadapter.youchenshouyou;

import com.cylanex.open.PayCallback;

class PayAdapter$1 implements PayCallback{

final PayAdapter adapter;

PayAdapter$1 (PayAdapter adapter) {
    this.adapter = adapter;
}

@Override
public void callback(String code) {
    // Only the code "1" counts as success. Every other code is reported as a failure, and a null
    // code throws.
    if (code.equals("1")) {
        // 支付成功啦
        adapter.paySuccessed();
    }else{
        adapter.payFailed("支付失败！");
    }
}}
