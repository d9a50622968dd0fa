/*
 * Relays host activity lifecycle events to the channel SDK behind XTApiFactory and to the log.
 * Most callbacks only log. onApplicationInit builds the shared log tag and stores the application
 * context. onResume shows the floating icon only while UserAdapter.loggedIn is true, onPause hides
 * it, and onDestroy drops the stored context before telling the SDK. The stored context backs
 * getResId, so resource lookups work only between onApplicationInit and onDestroy.
 */
package com.quicksdk.apiadapter.youchenshouyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;
import com.cylanex.open.XTApiFactory;

/*
 * 类说明
 * MA透传当前Activity的生命周期
 */
public class ActivityAdapter implements IActivityAdapter{
	/**
	 * Built once in onApplicationInit; the other adapters copy it when they are created, so they
	 * keep whatever value it held at that moment.
	 */
	public static String logTag = "";
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(logTag, "onActivityResult");

	}

	@Override
	public void onCreate(Activity activity) {
		Log.i(logTag, "onCreate");
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.i(logTag, "onDestroy");
		 appContext = null;
		 XTApiFactory.getInstance().onDestroy(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i(logTag, "onNewIntent");

	}

	@Override
	public void onPause(Activity activity) {
		Log.i(logTag, "onPause");
		 XTApiFactory.getInstance().stopFloating();
	}

	@Override
	public void onRestart(Activity activity) {
		Log.i(logTag, "onRestart");

	}

	@Override
	public void onResume(Activity activity) {
		Log.i(logTag, "onResume");
		// UserAdapter sets this on login and clears it on logout, cancel or failure.
		if(UserAdapter.loggedIn) {
			//显示浮标
			XTApiFactory.getInstance().startFloating();
		}

	}

	@Override
	public void onStart(Activity activity) {
		Log.i(logTag, "onStart");

	}

	@Override
	public void onStop(Activity activity) {
		Log.i(logTag, "onStop");

	}

	@Override
	public void onApplicationInit(Context applicationContext) {
		appContext = applicationContext;
		String channel = AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
		// For a configured channel name of abc the tag becomes channel.abc.
		logTag = "channel." + channel;
		Log.i(logTag, "onApplicationInit");
	}
	
	private static Context appContext;

	private static class AdapterHolder {
		public static final ActivityAdapter a = new ActivityAdapter();
	}
	
	public static ActivityAdapter getInstance(){
		return AdapterHolder.a;
	}
	/**
	 * Looks the name up in the app's own package and, like Resources.getIdentifier, returns 0 when
	 * no such resource exists.
	 */
	public static int getResId(String resName, String resType) {
		Resources resource = appContext.getResources();
		int resId = resource.getIdentifier(resName, resType,
				appContext.getPackageName());
		return resId;
	}

}
