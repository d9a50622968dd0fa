package com.quicksdk.apiadapter.youchenshouyou;

import android.app.Activity;
import android.util.Log;

import com.cylanex.open.XTApiFactory;
import com.cylanex.open.XTUserObsv;
import com.cylanex.open.XTUserResult;

class UserAdapter$1 implements XTUserObsv{

	final UserAdapter adapter;
	private final Activity activity;

	UserAdapter$1 (UserAdapter adapter, Activity activity) {
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void onFinish(XTUserResult result) {
		// Codes 2 and -2 carry real-name verification results and are only logged, without
		// counting as a login failure. Every code except 1, 2 and -2 counts as a login failure.
		if (result.getmErrCode() == 1) {
			String uid = result.getUid();
			String userName = result.getNickname();
			String token = result.getToken();
			adapter.loginSuccessed(activity, uid, userName, token);
			// Shown immediately, because onResume already ran before the login finished.
			XTApiFactory.getInstance().startFloating();
			//登录成功后设置个人中心退出回调
			XTApiFactory.getInstance().initExitFromPersonInfoParams(new UserAdapter$1$1(this));
			XTApiFactory.getInstance().initAnnounceTimeCallBack(new UserAdapter$1$2(this, activity));
		} else if (result.getmErrCode() == 2) {
			String realName = result.getRealName();
			Log.d(adapter.logTag,"实名认证成功：realName ===》 "+realName);
		}else if(result.getmErrCode() == -2){
			String realName = result.getRealName();
			Log.d(adapter.logTag,"实名认证失败：realName ===》 "+realName);
		}
		else {
			adapter.loginFailed("登录失败！");
		}
	}}
