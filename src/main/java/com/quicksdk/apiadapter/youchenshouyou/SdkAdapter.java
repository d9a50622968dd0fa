/*
 * Starts the channel SDK with keys read from AppConfig, shows its exit dialog and routes the
 * asynchronous channel results to QuickSDK notifiers. init hands the SDK three observers.
 * InitCallback answers init, while SwitchAccountCallback and ExitCallback report account switches,
 * logouts and exits; the last two forward account results to the UserAdapter singleton rather than
 * to this class. Each result arrives with a numeric code that the callbacks map to a success or
 * failure method here or in UserAdapter. printThrowableInfo is also used by the pay and user
 * adapters to log a full stack trace.
 */
package com.quicksdk.apiadapter.youchenshouyou;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.cylanex.open.XTApiFactory;

import java.io.PrintWriter;
import java.io.StringWriter;
import com.cylanex.open.XTSDKInitObsv;
import com.cylanex.open.XTSDKInitResult;
import com.cylanex.open.XTExitObsv;
import com.cylanex.open.XTExitResult;

/*
 * SDK逻辑
 */
public class SdkAdapter implements ISdkAdapter{
	
	/**
	 * Static, and copied from ActivityAdapter.logTag once, when this class initialises.
	 */
	private static String logTag = ActivityAdapter.logTag;
	/**
	 * Starts true and is what isShowExitDialog reports; nothing in this class changes it.
	 */
	private boolean showExitDialog = true;
	
	@Override
	public void init(Activity activity) {
		Log.d(logTag, "init");
		try{
			String gameID = AppConfig.getInstance().getConfigValue("gameID");
			String gameName = AppConfig.getInstance().getConfigValue("gameName");
			String secretKey = AppConfig.getInstance().getConfigValue("secretKey");

			String sdkAddress = AppConfig.getInstance().getConfigValue("sdkAddress");
			// The first two arguments are fixed strings; the rest are the four values just read.
			XTApiFactory.getInstance().setParams("0","自然注册", gameID, gameName, secretKey, sdkAddress);
			// The init result arrives asynchronously in InitCallback. Only exceptions thrown
			// during this setup reach initFailed(Throwable).
			XTApiFactory.getInstance().init(activity, new InitCallback(this), false);
			//切换账号回调
			XTApiFactory.getInstance().initSwitchSmallCallback(new SwitchAccountCallback(this));
			//退出回调
			XTApiFactory.getInstance().setExitCallback(new ExitCallback(this));

		}catch(Exception e){
			// A failure in any of the setup calls, including registering the two observers after
			// init, ends here and is reported as an init failure.
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}
	
	
	/**
	 * 初始化成功
	 */
	public void initSuccessed(){
		Log.d(logTag,"init successed");
		if(QuickSDK.getInstance().getInitNotifier() != null){
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}
	
	/**
	 * 初始化失败
	 * @param message 失败原因
	 */
	public void initFailed(String message){
		Log.e(logTag,"init failed:" + message);
		if(QuickSDK.getInstance().getInitNotifier() != null){
			if(message == null) message = "";
			QuickSDK.getInstance().getInitNotifier().onFailed(message,"");
			
		}
	}
	
	/**
	 * 初始化失败
	 * @param e 失败的异常信息
	 */
	public void initFailed(Throwable e){
		Log.e(logTag,"init failed");
		printThrowableInfo(e);
		if(QuickSDK.getInstance().getInitNotifier() != null){
			QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(),"");
			
		}
	}
	
	/**
	 * Renders the trace into a StringWriter so the whole trace goes out as one log entry between
	 * the begin and end markers; it is static so PayAdapter and UserAdapter can call it too.
	 */
	public static void printThrowableInfo(Throwable e){
		Log.e(logTag, "====printThrowableInfo begin====");
		StringWriter w = new StringWriter();
		PrintWriter writer = new PrintWriter(w);
		e.printStackTrace(writer);
		Log.e(logTag, w.toString());
		Log.e(logTag, "====printThrowableInfo end====");
	}

	@Override
	public void exit(Activity activity) {
		Log.d(logTag,"exit");
		try{
			// The exit result is delivered through ExitCallback, not as a return value.
			XTApiFactory.getInstance().exitDialog(activity);
		}catch(Exception e){
			// Only exceptions thrown while opening the dialog reach exitFailed(Throwable) here.
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}
	}
	
	public void exitSuccessed(){
		Log.d(logTag,"exit successed");
		if(QuickSDK.getInstance().getExitNotifier() != null){
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}
	
	public void exitFailed(String message){
		Log.e(logTag,"exit failed :" + message);
		if(QuickSDK.getInstance().getExitNotifier() != null){
			if(message == null) message = "";
			QuickSDK.getInstance().getExitNotifier().onFailed(message,"");
		}
	}
	
	public void exitFailed(Throwable e){
		Log.e(logTag,"exit failed");
		printThrowableInfo(e);
		if(QuickSDK.getInstance().getExitNotifier() != null){
			QuickSDK.getInstance().getExitNotifier().onFailed(e.getMessage(),"");
		}
	}

	@Override
	public void checkUpdate(Activity activity) {

	}

	@Override
	public boolean isShowExitDialog() {
		return showExitDialog;
	}

	private static class AdapterHolder {
		public static final SdkAdapter a = new SdkAdapter();
	}

	public static SdkAdapter getInstance(){
		return AdapterHolder.a;
	}

	@Override
	public String getChannelSdkVersion() {
		return "1.3.0";
	}
	@Override
	public String getSdkSubVersion() {
		return "9";
	}

	static class InitCallback implements XTSDKInitObsv{

		final SdkAdapter adapter;

		InitCallback (SdkAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onInitFinish(XTSDKInitResult result) {
			// Only error code 1 counts as success; any other code becomes a failure with a fixed
			// message.
			if (result.mInitErrCode==1) {
				adapter.initSuccessed();
			}else{
				adapter.initFailed("初始化失败！");
			}
		}
	}

	static class SwitchAccountCallback implements XTExitObsv{

		final SdkAdapter adapter;

		SwitchAccountCallback (SdkAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onExitFinish(XTExitResult result) {
			// This is the switch-account observer, yet both outcomes go to UserAdapter's logout
			// methods: code -7 clears the login state and notifies logout success, and any other
			// code reports a logout failure.
			if (result.mResultCode==-7) {
				UserAdapter.getInstance().logoutSuccessed();
			}else{
				UserAdapter.getInstance().logoutFailed("切换账号失败！");
			}
		}
	}

	static class ExitCallback implements XTExitObsv{

		final SdkAdapter adapter;

		ExitCallback (SdkAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onExitFinish(XTExitResult result) {
			// Routes by code: -2 and -1 reach the exit notifier as success or failure, -5 and -6
			// reach UserAdapter's logout success or failure, and any other code is dropped without
			// notifying anyone.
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
		}
	}
}
