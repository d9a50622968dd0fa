package com.quicksdk.apiadapter.youchenshouyou;

import com.cylanex.open.XTExitObsv;
import com.cylanex.open.XTExitResult;

class SdkAdapter$2 implements XTExitObsv{

final SdkAdapter adapter;

SdkAdapter$2 (SdkAdapter adapter) {
    this.adapter = adapter;
}

@Override
public void onExitFinish(XTExitResult result) {
    // Only result code -7 counts as a successful account switch, and it is handled as a logout.
    // Any other code reports a logout failure.
    if (result.mResultCode==-7) {
        UserAdapter.getInstance().logoutSuccessed();
    }else{
        UserAdapter.getInstance().logoutFailed("切换账号失败！");
    }
}}
