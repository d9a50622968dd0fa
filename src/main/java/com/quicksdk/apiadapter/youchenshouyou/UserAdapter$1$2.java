package com.quicksdk.apiadapter.youchenshouyou;

import android.app.Activity;

import com.cylanex.open.AnnounceTimeCallBack;
import com.cylanex.open.XTApiFactory;

class UserAdapter$1$2 implements AnnounceTimeCallBack{

final UserAdapter$1  parent;
	private final Activity activity;

UserAdapter$1$2 (UserAdapter$1  parent, Activity activity) {
    this.parent = parent;
		this.activity = activity;
}

@Override
public void callback(String type) {
    // A null type throws here, before the empty check can run.
    if(type.isEmpty()){
        return;
    }
    // Types "2" and "3" force a logout. Every other type is ignored.
    if("2".equals(type) || "3".equals(type)){
        XTApiFactory.getInstance().loginout(activity);
    }
}}
