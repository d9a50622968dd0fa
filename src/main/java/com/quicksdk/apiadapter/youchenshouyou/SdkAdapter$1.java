package com.quicksdk.apiadapter.youchenshouyou;

import com.cylanex.open.XTSDKInitObsv;
import com.cylanex.open.XTSDKInitResult;

class SdkAdapter$1 implements XTSDKInitObsv{

final SdkAdapter adapter;

SdkAdapter$1 (SdkAdapter adapter) {
    this.adapter = adapter;
}

@Override
public void onInitFinish(XTSDKInitResult result) {
    // An error code of 1 means success. Any other value reports init failure with a fixed message.
    if (result.mInitErrCode==1) {
        adapter.initSuccessed();
    }else{
        adapter.initFailed("初始化失败！");
    }
}}
