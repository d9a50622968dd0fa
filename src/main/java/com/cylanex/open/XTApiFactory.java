/*
 * Acts as the single entry point a game calls for SDK setup, login, payment, logout, exit,
 * notices, real-name checks, role reporting and device information. The one instance is created
 * lazily by getInstance, and every caller shares it. init must run first: it stores the Activity,
 * sets up xUtils, shared preferences, the domain settings and the floating window, then reports
 * success. The activity field is overwritten by init, exitDialog, loginout, onDestroy, startLogin,
 * startPay and destroy calls, and later dialogs and screens launch from whichever Activity was
 * stored last. Network work goes through HttpCom.POST with a tag string, and each callback checks
 * that tag before parsing the JSON reply.
 */
package com.cylanex.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.cylanex.paysdk.activity.AuthenticationActivity;
import com.cylanex.paysdk.activity.TransparencyActivity;
import com.cylanex.paysdk.bean.SdkDomain;
import com.cylanex.paysdk.bean.model.AntiAddictionModel;
import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.bean.model.OffLineModel;
import com.cylanex.paysdk.bean.pay.XTPayModel;
import com.cylanex.paysdk.dialog.AuthenticationConfirmDialog;
import com.cylanex.paysdk.dialog.AuthenticationNonCompulsoryConfirmDialog;
import com.cylanex.paysdk.dialog.ConfirmDialog;
import com.cylanex.paysdk.dialog.NoticeDialog;
import com.cylanex.paysdk.dialog.RefuseLoginDialog;
import com.cylanex.paysdk.floatwindow.ShadowFloat;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.miui.XmDgModel;
import com.cylanex.paysdk.utils.ActivityUtils;
import com.cylanex.paysdk.utils.ConfigUtils;
import com.cylanex.paysdk.utils.DeviceManagerUtil;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.OtherUtils;
import com.cylanex.paysdk.utils.ShakeUtils;
import com.cylanex.paysdk.utils.SharedPreferencesUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * SDK接口工厂
 */
public class XTApiFactory {

	private final static String TAG = "XTApiFactory";

	/**
	 * Created on the first getInstance call and then returned to every later caller.
	 */
	private static XTApiFactory instance = null;
	/**
	 * Login observer stored by startLogin and handed out by getLoginCallback to whatever delivers
	 * the login result.
	 */
	protected XTUserObsv mUserObsv = null;
	/**
	 * Receives the exit dialog results and the logout results; setExitCallback only replaces it
	 * with a non-empty observer.
	 */
	private XTExitObsv exitObsv = null;

	/**
	 * Dialogs are kept in fields so their own click listeners can dismiss the instance they belong
	 * to.
	 */
	private ConfirmDialog confirmDialog;//通用提示框
	private  NoticeDialog noticeDialog;//通用提示框
	RefuseLoginDialog refuseLoginDialog;//防沉迷拒绝登入
	AuthenticationConfirmDialog authenticationConfirmDialog; //实名验证弹框
	AuthenticationNonCompulsoryConfirmDialog showNonAuthenticationDialog;//非强制实名验证弹框
	/**
	 * Notice title, content and link are overwritten on each successful getGameNotice reply.
	 */
	private String title;//公告标题
	private String content;//公告内容
	private String href;//公告链接
	/**
	 * Last Activity passed to an entry point, used as the host for dialogs and for starting
	 * AuthenticationActivity.
	 */
	private Activity activity;//当前activity
	private ConfigUtils mConfig;//文件缓存用户账号密码
	private XTExitObsv exitObsvPerson;//个人中心退出游戏回调
	private XTExitObsv exitObsvSwitchSmall;//切换小号退出游戏回调
	/**
	 * Holds the values given to setParams, under the keys promote_id, promote_account, game_id,
	 * game_name, access_key and ip_address.
	 */
	private Map<String, String> map = null;//存储的初始化设置参数
	private XmDgModel model;
	/**
	 * Only read by the getter and by the onDestroy log line in this class.
	 */
	private boolean showMenuActivity = false;
	/**
	 * Created once by init and stopped and nulled by onDestroy, so the next init builds and
	 * registers a new one.
	 */
	private ShakeUtils shakeUtils;
	private AnnounceTimeCallBack announceTimeCallBack;
	private XTSDKInitObsv sdkInitObsv;

	/**
	 * The map is created here, so getMap and setParams never see it null once an instance exists.
	 */
	private XTApiFactory() {
		//初始化参数存储
		map = new HashMap<>();
	}

	public boolean isShowMenuActivity() {
		return showMenuActivity;
	}

	public void setShowMenuActivity(boolean showMenuActivity) {
		this.showMenuActivity = showMenuActivity;
	}

	public static XTApiFactory getInstance() {
		if (instance == null) {
			instance = new XTApiFactory();
		}
		return instance;
	}


	/**
	 * SDK 初始化
	 *
	 * @param context
	 * @param obsv 初始化回调
	 */
	public void init(Activity context, XTSDKInitObsv obsv) {
		// Delegates with logcat output turned off.
		init(context, obsv, false);
	}

	/**
	 * SDK 初始化
	 *
	 * @param context
	 * @param obsv 初始化回调
	 * @param logcatEnable 是否在logcat中打印日志
	 */
	public void init(Activity context, XTSDKInitObsv obsv, boolean logcatEnable) {
		// Stored before anything else so that the prefs, floating window and dialogs all use this
		// Activity.
		activity = context;
		//初始化xUtils
		x.Ext.init((Application) context.getApplicationContext());
		// A global switch that applies to every LogUtils call in the SDK.
		LogUtils.DEBUG = logcatEnable;
		sdkInitObsv = obsv;
		SharedPreferencesUtils.initSharedPreferences(activity);
		SdkDomain.getInstance().init(context);

		// The result is always GPInitErrorCodeNone (1) and is delivered synchronously, before the
		// floating window is set up, so the other error codes are never produced here.
		XTSDKInitResult initResult = new XTSDKInitResult();
		initResult.mInitErrCode = XTSDKInitResult.GPInitErrorCodeNone;
		obsv.onInitFinish(initResult);

		ShadowFloat.Init(activity);
		// The null check keeps repeated init calls from registering a second shake listener; a
		// shake hides the floating window.
		if(shakeUtils == null){
			shakeUtils = new ShakeUtils(context);
			shakeUtils.setOnShakeListener(() -> {
				ShadowFloat.Cancel();
			});
		}
		Log.e(TAG,"调用工厂类初始化方法！");

	}
	//初始化公告回调接口
	public void initAnnounceTimeCallBack(AnnounceTimeCallBack callBack) {
		this.announceTimeCallBack = callBack;
	}

	/**
	 * 初始化value
	 * @param promote_id
	 * @param promote_account
	 * @param game_id
	 * @param game_name
	 * @param access_key
	 * @param ip_address
	 */
	public void setParams(String promote_id, String promote_account, String game_id, String game_name, String access_key, String ip_address){
		// Repeated calls overwrite the same keys, so the map holds at most the latest six values.
		map.put("promote_id", promote_id);
		map.put("promote_account", promote_account);
		map.put("game_id", game_id);
		map.put("game_name", game_name);
		map.put("access_key", access_key);
		map.put("ip_address", ip_address);
		// access_key不写入日志
		Map<String, String> logParams = new HashMap<>(map);
		logParams.remove("access_key");
		LogUtils.e(TAG, "调用初始化设置参数:  " + logParams.toString());
	}

	/**
	 * 获取初始化设置参数
	 */
	public Map<String, String> getMap() {
		return map==null? new HashMap<String, String>():map;
	}

	/**
	 * 注销回调接口
	 * @param logoutCallback
	 */
	public void setExitCallback(XTExitObsv logoutCallback) {
		// A callback that OtherUtils.isEmpty rejects leaves the earlier observer in place.
		if (!OtherUtils.isEmpty(logoutCallback)) {
			this.exitObsv = logoutCallback;
		}
	}

	/**
	 * 发起下线请求
	 */
	public void offline() {
		OffLineModel.getInstance().requestOffLine();
	}

	/**
	 * 调用本方法弹出退出对话框，对话框内有退出按钮
	 */
	public void exitDialog(Activity context) {
		// A null context is only logged, and no dialog or callback follows.
		if (context == null) {
			LogUtils.e(TAG, "fun#exitDialog context is not null");
		} else {
			activity = context;
			if (activity != null) {
				LogUtils.e(TAG, "fun#exitDialog context is not null");
				// Both buttons dismiss the dialog first and then report through exitObsv: cancel
				// sends CLOSE_WINDOW (-3) and confirm sends EXIT_GAME (-2). The game decides what
				// to do with the code.
				String toast = "是否退出游戏";
				confirmDialog = new ConfirmDialog.Builder().setTtile("退出游戏")
						.setContent(toast)
						.setOnCancleListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (confirmDialog != null) {
									confirmDialog.dismiss();
								}
								//退出游戏回调
								XTExitResult exitResult = new XTExitResult();
								exitResult.mResultCode = XTExitResult.CLOSE_WINDOW;
								// exitObsv must already be set through setExitCallback when the
								// button is clicked.
								exitObsv.onExitFinish(exitResult);
							}
						})
						.setOnConfirmListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (confirmDialog != null) {
									confirmDialog.dismiss();
								}
								//退出游戏回调
								XTExitResult exitResult = new XTExitResult();
								exitResult.mResultCode = XTExitResult.EXIT_GAME;
								exitObsv.onExitFinish(exitResult);
							}
						}).show(activity, activity.getFragmentManager());
			} else {
				LogUtils.e(TAG, "fun#exitDialog context is null");
			}
		}
	}

	/**
	 * 注销当前账号，结果通过退出回调接口返回
	 */
	public void loginout(Activity context) {
		if (context == null) {
			LogUtils.e(TAG, "fun#loginout context is null");
		} else {
			activity = context;
			LoginUserModel mLoginUserModel = LoginUserModel.getInstance();
			// Without a stored main token, only a toast is shown, and exitObsv gets no result.
			if (mLoginUserModel != null && !TextUtils.isEmpty(mLoginUserModel.getToken())) {
				Map<String, String> params = new HashMap<>();
				params.put("token", mLoginUserModel.getToken());
				// The last argument, "Logout", is the request tag echoed back to the callback as
				// temp.
				HttpCom.POST(NetRequestURL.logout, new NetWorkCallback() {
					@Override
					public void onSuccess(String result, String temp) {
						// On success the floating window is hidden, the main and sub login info
						// are cleared and the stored auto_login_token is removed before
						// LOGOUT_SUCCESS (-5) is sent.
						stopFloating();
						LoginUserModel.getInstance().clearUserLoginInfo(context);
						LoginSubUserModel.getInstance().clearSubUserLoginInfo(context);
						mConfig = new ConfigUtils(context);
						mConfig.remove("auto_login_token");
						ToastUtil.show(context, "注销成功");
						XTExitResult exitResult = new XTExitResult();
						exitResult.mResultCode = XTExitResult.LOGOUT_SUCCESS;
						exitObsv.onExitFinish(exitResult);
					}

					@Override
					public void onFailure(String error, String temp) {
						//注销失败回调
						XTExitResult exitResult = new XTExitResult();
						// A failed request reports LOGOUT_FAIL (-6) and leaves the login info and
						// the floating window untouched.
						exitResult.mResultCode = XTExitResult.LOGOUT_FAIL;
						exitObsv.onExitFinish(exitResult);
					}

					// A cancelled request sends nothing to exitObsv.
					@Override
					public void onCancelled(Callback.CancelledException cex, String temp) {
					}
				}, params, "Logout");
			} else {
				ToastUtil.show(context, "用户未登录");
			}
		}
	}

	/**
	 * 获取当前activity
	 */
	public Activity getContext() {
		return activity;
	}


	/**
	 * 游戏activity退出时SDK需要做内存清理防止内存泄漏，请务必在activity的生命周期的onDestroy()内调用本方法
	 */
	public void onDestroy(Activity context) {
		// A null context is only logged. The sub-user info and the cached user name and password
		// are cleared, and the shake listener stops until the next init; the main login token is kept.
		if (context == null) {
			LogUtils.e(TAG, "fun#onDestroy context is not null");
		} else {
			activity = context;
			// The flag is only logged here and plays no part in the cleanup.
			LogUtils.i(TAG, "onDestroy" + XTApiFactory.getInstance().isShowMenuActivity());
			LoginSubUserModel.getInstance().clearSubUserLoginInfo(activity);
			mConfig = new ConfigUtils(activity);
			mConfig.remove("user_name");
			mConfig.remove("password");
			if (shakeUtils != null) {
				shakeUtils.stop();
				shakeUtils = null;
			}
		}
	}

	/*
	get Android Id(UDID)
	 */
	public static final String getIDFA(Context context) {
		// These static pass-throughs to DeviceManagerUtil don't use the singleton's state.
		return DeviceManagerUtil.getIDFA(context);
	}

	//IMEI
	public static final String getIMEI(Context context) {
		return DeviceManagerUtil.getIMEI(context);
	}

	//MAC address
	public static final String getMAC(Context context) {
		return DeviceManagerUtil.getMAC(context);
	}

	//serial number
	public static final String getSerial() {
		return DeviceManagerUtil.getSerial();
	}

	public static final String getDevice() {
		return DeviceManagerUtil.getDevice();
	}


	public static final String getBrand() {
		return DeviceManagerUtil.getBrand();
	}


	public static final String getResolution(Activity activity) {
		return DeviceManagerUtil.getResolution(activity);
	}


	public static final int getVersionCode(Context context) {
		return DeviceManagerUtil.getVersionCode(context);
	}

	public static final String getVersionName(Context context) {
		return DeviceManagerUtil.getVersionName(context);

	}


	public static final String getRelease() {
		return DeviceManagerUtil.getRelease();

	}


	public static final String getModel() {
		return DeviceManagerUtil.getModel();

	}

	public static final String getBoard() {
		return DeviceManagerUtil.getBoard();

	}

	public static final int getSDK() {
		return DeviceManagerUtil.getSDK();
	}


	public static final String getFacturer() {
		return DeviceManagerUtil.getFacturer();
	}

	public static final String getProduct() {
		return DeviceManagerUtil.getProduct();

	}


	public static boolean isEmulator() {
		return DeviceManagerUtil.isEmulator();
	}

	/**
	 * Second emulator check; unlike isEmulator, it needs a Context.
	 */
	public static boolean isEmulator2(Context context) {
		return DeviceManagerUtil.isEmulator2(context);

	}




	/**
	 * 检查实名认证状态，并输出认证结果
	 * @param token
	 */
 	private void checkAuthentication(String token,Context mContext) {
		// The token is the only request parameter, and only the reply decides whether a dialog
		// appears.
		HashMap<String, String> params = new HashMap<>();
		params.put("token", token);
		HttpCom.POST(NetRequestURL.getAuthenticationStatus, new NetWorkCallback() {
			@Override
			public void onSuccess(String result, String temp) {
				// temp is the tag passed as the last POST argument, so this callback parses only
				// its own reply.
				if (temp.equals("getAuthenticationStatus")) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// optInt returns 0 when code is missing, so such a reply takes the failure
						// branch.
						int code = jsonObject.optInt("code");
						if (code == 200) {
							JSONObject data = jsonObject.optJSONObject("data");
							// Only idcard_status 1 with an empty idcard opens the blocking dialog.
							// For example, 2 with an empty idcard only logs, and 1 with a filled
							// idcard does nothing.
							int idcard_status = data.optInt("idcard_status");
							boolean empty_id = TextUtils.isEmpty(data.optString("idcard"));
							/**
							 *  真实姓名认证状态：
							 * idcard_status     0表示关闭，1表示强制，2表示开启
							 * idcard            表示有没有实名认证信息  空 无  非空 有
							 *
							 */

							//idcard_status         0表示关闭
							if (idcard_status == 0) {
								LogUtils.e(TAG, "Authentication is off");
							}
							//idcard_status         2表示开启,但不是强制的
							else if (idcard_status == 2 && empty_id) {
								LogUtils.e(TAG, "Authentication is Non compulsory");
							}
							//idcard_status         1表示开启,并且是强制的
							else if (idcard_status == 1 && empty_id) {
								LogUtils.e(TAG, "Authentication is on");
								showAuthenticationDialog(mContext);
							}

						} else {
							LogUtils.e(TAG, "getAuthenticationStatus is fail");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtils.e(TAG, "getAuthenticationStatus is Exception");
					}
				}

			}

			// Failures and cancellations are ignored: nothing is shown and nothing is retried.
			@Override
			public void onFailure(String error, String temp) {}

			@Override
			public void onCancelled(Callback.CancelledException cex, String temp) {}
		}, params, "getAuthenticationStatus");
	}

	/**
	 * 实名认证弹框，确认后进入实名认证界面
	 */
	private void showAuthenticationDialog(Context mContext){
		LogUtils.e(TAG,"showAuthenticationDialog");
		// mContext must be an Activity, because its FragmentManager hosts the dialog.
		Activity activity = (Activity) mContext;
		authenticationConfirmDialog = new AuthenticationConfirmDialog.Builder().setTtile("实名认证")
				.setContent("检测到您未进行实名认证，根据国家针对未成年人保护相关规定，请您进行实名认证后进行游戏！")
				.setOnConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The screen starts from the stored activity field, not from mContext, so
						// the two can differ.
						XTApiFactory.this.activity.startActivity(new Intent(XTApiFactory.this.activity,AuthenticationActivity.class));
					}
				}).show(mContext, activity.getFragmentManager());
	}

	/**
	 * 非强制实名认证弹窗
	 */
	public void showNonAuthenticationDialog(){
		LogUtils.e(TAG,"showNonAuthenticationDialog");
		// Uses the stored activity field, so an earlier entry point must have set it. Confirming
		// starts AuthenticationActivity with "canback" set to "0" and then dismisses the dialog.
		showNonAuthenticationDialog = new AuthenticationNonCompulsoryConfirmDialog.Builder().setTtile("实名认证")
				.setContent("检测到您未进行实名认证，根据国家针对未成年人保护相关规定，请您进行实名认证后进行游戏！")
				.setOnConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityUtils.startActivity(activity,AuthenticationActivity.class,"canback","0");
						showNonAuthenticationDialog.dismiss();
					}
				}).show(activity, activity.getFragmentManager());
	}

	/**
	 * 防沉迷拒绝登录弹窗，确认后注销账号
	 */
	public void showRefuseLoginDialog(){
		LogUtils.e(TAG,"showNonAuthenticationDialog");
		// Confirming dismisses the dialog and then logs out the stored activity, so the outcome
		// arrives through exitObsv as LOGOUT_SUCCESS or LOGOUT_FAIL.
		refuseLoginDialog = new RefuseLoginDialog.Builder()
				.setOnConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						refuseLoginDialog.dismiss();
						loginout(activity);
					}
				}).show(activity, activity.getFragmentManager());
	}

	/**
	 * 用户实名认证如提示框
	 * @param mContext
	 */
 	public void initAuthentication(Context mContext) {
		// Does nothing when no main login token is stored.
		LoginUserModel mLoginUserModel = LoginUserModel.getInstance();
		if (mLoginUserModel != null && !TextUtils.isEmpty(mLoginUserModel.getToken())) {
			checkAuthentication(mLoginUserModel.getToken(),mContext);
		}
	}


	/**
	 * 检查公告信息并显示在弹框上
	 */
	public void initNotice(Context mContext) {
		// The cast needs an Activity, whose FragmentManager shows the notice dialog.
		Activity noticeActivity = (Activity) mContext;
		HashMap<String, String> params = new HashMap<>();
		LoginUserModel mLoginUserModel = LoginUserModel.getInstance();
		// The token is optional; without it the request is sent with empty params.
		if (mLoginUserModel != null && !TextUtils.isEmpty(mLoginUserModel.getToken())) {
			params.put("token", mLoginUserModel.getToken());
		}
		HttpCom.POST(NetRequestURL.getGameNotice, new NetWorkCallback() {
			@Override
			public void onSuccess(String result, String temp) {
				if (temp.equals("getGameNotice")) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.optInt("code");
						String msg = jsonObject.optString("msg");
						//读取公告
						if (code == 200) {
							JSONObject data = jsonObject.optJSONObject("data");
							// The dialog is shown only when href is non-empty. For example, a
							// reply with a title and content but href "" just logs that there is
							// no notice.
							href = data.optString("href");
							title = data.optString("title");
							content = data.optString("content");
							if (!TextUtils.isEmpty(href)) {
								noticeDialog = new NoticeDialog.Builder().
										setTtile(title)
										.setContent(content)
										.setHerf(href)
										.setOnCancleListener(new View.OnClickListener() {
											// Both buttons only dismiss the dialog.
											@Override
											public void onClick(View v) {
												if (noticeDialog != null) {
													noticeDialog.dismiss();
												}
											}
										})
										.setOnConfirmListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if (noticeDialog != null) {
													noticeDialog.dismiss();
												}
											}
										}).show(mContext, noticeActivity.getFragmentManager());
							} else {
								LogUtils.e(TAG, "当前游戏暂无公告！");
							}
						} else {
							// A non-200 code logs the server's msg, and no dialog is shown.
							LogUtils.e(TAG, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(String error, String temp) {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex, String temp) {
			}
		}, params, "getGameNotice");
	}

	/**
	 * 角色登录成功回调给发行
	 * @param
	 * @param mContext
	 */
	public void setUserPlayInfo(UpdateRoleInfo info, Context mContext) {

			// info must be non-null, because toString is called before any check.
			Log.e("登陆成功上传的 userRoleInfo:",info.toString());
		HashMap<String, String> params = new HashMap<>();
		LoginUserModel mLoginUserModel = LoginUserModel.getInstance();
		LoginSubUserModel mSubUserModel = LoginSubUserModel.getInstance();
		// Both default to "" and are replaced only when both tokens are present.
		String token = "";
		String uid = "";
		// The role fields are added only when both the main and the sub token exist; otherwise the
		// POST still goes out with empty params. Each null field is sent as "".
		if (mLoginUserModel != null && mSubUserModel != null) {
			if (!TextUtils.isEmpty(mLoginUserModel.getToken()) && !TextUtils.isEmpty(mSubUserModel.getToken())) {
				LogUtils.e(TAG, info.toString());
				token = mLoginUserModel.getToken();
				uid = mSubUserModel.getUid();
				params.put("token", token);
				params.put("uid", uid);
				params.put("serverid", info.getServerid() == null ? "" : info.getServerid());
				params.put("servername", info.getServername() == null ? "" : info.getServername());
				params.put("roleid", info.getRoleid() == null ? "" : info.getRoleid());
				params.put("rolename", info.getRolename() == null ? "" : info.getRolename());
				params.put("rolelevel", info.getRolelevel() == null ? "" : info.getRolelevel());
				params.put("roleviplevel", info.getRoleviplevel() == null ? "" : info.getRoleviplevel());
				params.put("rolegold", info.getRolegold() == null ? "" : info.getRolegold());
				params.put("rolediamond", info.getRolediamond() == null ? "" : info.getRolediamond());
				params.put("roleprofession", info.getRoleprofession() == null ? "" : info.getRoleprofession());
				params.put("reincarnationlevel", info.getReincarnationlevel() == null ? "" : info.getReincarnationlevel());
				params.put("combat", info.getCombat() == null ? "" : info.getCombat());
				params.put("extend", info.getExtend() == null ? "" : info.getExtend());
			}
		}

		// The reply is only logged, with the same message text for success and failure.
		HttpCom.POST(NetRequestURL.setUserPlayInfo, new NetWorkCallback() {
			@Override
			public void onSuccess(String result, String temp) {
				if (temp.equals("setUserPlayInfo")) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.optInt("code");
						String msg = jsonObject.optString("msg");
						//区服信息传给发行
						if (code == 200) {
							LogUtils.e(TAG, "区服角色信息回传：" + msg);
						} else {
							LogUtils.e(TAG, "区服角色信息回传：" + msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(String error, String temp) {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex, String temp) {
			}
		}, params, "setUserPlayInfo");
	}

	/**
	 * 登录验证
	 */
	public void startLogin(Activity activity, XTUserObsv obsv){
		// A null activity is only logged. A null obsv keeps the observer stored earlier, so a
		// later startLogin can reuse it.
		if (activity == null) {
			LogUtils.e(TAG, "fun#startlogin context is null");
		} else {
			if (obsv != null){
				mUserObsv = obsv;
			}
            this.activity = activity;
            Intent intent = new Intent(activity, TransparencyActivity.class);
			activity.startActivity(intent);

		}
	}

	/**
	 * 登录验证
	 */
	public void startLogin(Activity activity, XTUserObsv obsv,int type){
		if (activity == null) {
			LogUtils.e(TAG, "fun#startlogin context is null");
		} else {
			if (obsv != null){
				mUserObsv = obsv;
			}
            this.activity = activity;
            Intent intent = new Intent(activity, TransparencyActivity.class);
            // The login type is forwarded as the "type" extra; the two-argument overload sends no
            // extra.
            intent.putExtra("type",type);
			activity.startActivity(intent);

		}
	}

	/**
	 * 获取登录回调
	 */
	public XTUserObsv getLoginCallback() {
		return mUserObsv;
	}

	/**
	 * 游戏请求充值，登陆成功后，调用此接口发起支付
	 */
	public void startPay(Activity context,OrderInfo info, PayCallback cp){
		if (context == null) {
			LogUtils.e(TAG, "fun#startPay context is not null");
		} else {
            activity = context;
			// XTPayModel does the payment work and reports through cp.
			XTPayModel.Instance().pay(context, info,cp);
		}
	}

	/**
	 * 游戏请求补单，登陆成功后，调用此接口请求补单
	 */
	public void patchOrder(PayCallback cp){
		XTPayModel.Instance().patchOrder(cp);
	}

	public void balanceRecharge(PayCallback cp) {
		// Calls the same XTPayModel.patchOrder as patchOrder.
		XTPayModel.Instance().patchOrder(cp);
	}

	/**
	 *  游戏请求启动悬浮窗，登陆成功后调用
	 */
	public void startFloating(){
		// Relies on ShadowFloat.Init having run in init.
		ShadowFloat.Show();
	}


	/**
	 * 关闭悬浮窗
	 */
	public void stopFloating(){
		ShadowFloat.Cancel();

	}

	public XTExitObsv getLogoutCallback() {
		return exitObsv;
	}

	public AnnounceTimeCallBack getAnnounceTimeCallBack() {
		if (announceTimeCallBack == null) {
			return null;
		}
		return announceTimeCallBack;
	}

	/**
	 * 发起防沉迷信息请求
	 */
	public void requestAntiAddiction(){
		AntiAddictionModel.getInstance().requestAntiAddictionInfo();
	}

	public XTExitObsv getExitFromPersonInfo(){
		// Returns null until initExitFromPersonInfoParams has stored an observer.
		if (exitObsvPerson == null){
			return null;
		}else{
			return exitObsvPerson;
		}
	}

	public XTExitObsv getSwitchSmallCallback(){
		if(exitObsvSwitchSmall == null){
			return null;
		}else{
			return exitObsvSwitchSmall;
		}
	}
	/**
	 * 提供给游戏发行，在个人中心进入游戏观察游戏是否退出
	 * @param exitObsv
	 */
	public void initExitFromPersonInfoParams(XTExitObsv exitObsv){
		// A null argument is ignored and keeps the earlier observer.
		if(exitObsv!= null){
			exitObsvPerson = exitObsv;
		}
	}

	/**
	 * 提供给发行，在切换小号之后，通知游戏切换角色，返回给发行
	 * @param exitObsv
	 */
	public void initSwitchSmallCallback(XTExitObsv exitObsv){
		// A null argument is ignored and keeps the earlier observer.
		if(exitObsv != null){
			exitObsvSwitchSmall = exitObsv;
		}
	}



}
