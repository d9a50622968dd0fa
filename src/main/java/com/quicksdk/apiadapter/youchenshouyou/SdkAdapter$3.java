package com.quicksdk.apiadapter.youchenshouyou;

import com.cylanex.open.XTExitObsv;
import com.cylanex.open.XTExitResult;

class SdkAdapter$3 implements XTExitObsv{

final SdkAdapter adapter;

SdkAdapter$3 (SdkAdapter adapter) {
    this.adapter = adapter;
}

@Override
public void onExitFinish(XTExitResult result) {
    // A single exit callback covers both cases: -2 and -1 are the result of the exit dialog, and
    // -5 and -6 are the result of a logout. Any other code is ignored.
    switch (result.mResultCode) {
        case -2:
            adapter.exitSuccessed();
            break;
        case -1:
            adapter.exitFailed("");
            break;
        case -5:
            UserAdapter.getInstance().logoutSuccessed();
            break;
        case -6:
            UserAdapter.getInstance().logoutFailed("");
            break;
        default:
            break;
    }
}}
