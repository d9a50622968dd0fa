package com.quicksdk.apiadapter.youchenshouyou;

import com.cylanex.open.XTExitObsv;
import com.cylanex.open.XTExitResult;

class UserAdapter$1$1 implements XTExitObsv{

final UserAdapter$1  parent;

UserAdapter$1$1 (UserAdapter$1  parent) {
    this.parent = parent;
}

@Override
public void onExitFinish(XTExitResult result) {
    // Only result code -5 counts as a successful logout from the personal center.
    if(result.mResultCode==-5){
        parent.adapter.logoutSuccessed();
    }else{
        parent.adapter.logoutFailed("注销登录失败！");
    }
}}
