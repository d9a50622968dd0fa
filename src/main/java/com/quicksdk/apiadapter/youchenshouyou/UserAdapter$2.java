package com.quicksdk.apiadapter.youchenshouyou;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

class UserAdapter$2 implements LoginNotifier{

final UserAdapter adapter;

UserAdapter$2 (UserAdapter adapter) {
    this.adapter = adapter;
}

@Override
public void onCancel() {
    if (QuickSDK.getInstance().getLoginNotifier() != null) {
        QuickSDK.getInstance().getLoginNotifier()
                .onCancel();
    }
}
@Override
public void onFailed(String msg, String exInfo) {
    if (QuickSDK.getInstance().getLoginNotifier() != null) {
        QuickSDK.getInstance().getLoginNotifier()
                .onFailed("切换账号失败", "");
    }
}
@Override
public void onSuccess(UserInfo info) {
    Log.d(adapter.logTag, "arg0.getUID()=======" + info.getUID());
    Log.d(adapter.logTag, "arg0.getUserName()=======" + info.getUserName());
    // 令牌不写入日志
    Log.d(adapter.logTag, "arg0.getToken()=======" + (TextUtils.isEmpty(info.getToken()) ? "" : "***"));
    Log.d(adapter.logTag, "arg0.getChannelToken()=======" + (TextUtils.isEmpty(info.getChannelToken()) ? "" : "***"));
    Log.d(adapter.logTag, "arg0.getRealName()=======" + info.getRealName());
    Log.d(adapter.logTag, "arg0.getAge()=======" + info.getAge());
    Log.d(adapter.logTag, "arg0.getExtra()=======" + info.getExtra());
    int age = 0;
    // The user counts as an adult only when getRealName returns exactly "1".
    boolean adultFlag = TextUtils.isEmpty(info.getRealName()) ? false : info.getRealName().equals("1");

    try {
        if (!TextUtils.isEmpty(info.getAge())) {
            // An age that is not a number is silently ignored, and age stays 0.
            age = Integer.parseInt(info.getAge());
        }
    } catch (Exception e) {
    }

    // The age is reduced to a flag. For example, an age of 25 is stored as "18", and an age of 16
    // is stored as "0".
    adapter.userInfo.setAge(age >= 18 ? "18" : "0");
    adapter.userInfo.setRealName(info.getRealName());
    ExtendAdapter.getInstance().setAdultChannel(adultFlag);
    // The channel is given the full parsed age, while userInfo keeps only the flag.
    ExtendAdapter.getInstance().setAgeChannel(age);
    if (QuickSDK.getInstance().getLoginNotifier() != null) {
        // 这里登录成功要返回服务器的状态，用户登录成功，游戏需要用到
        QuickSDK.getInstance().getLoginNotifier().onSuccess(info);
    }
}}
