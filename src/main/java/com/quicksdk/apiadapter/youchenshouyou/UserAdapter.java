/*
 * Drives channel login, logout and role reporting, and keeps the signed-in account for QuickSDK.
 * login opens the channel login screen and LoginCallback receives the result. loginSuccessed then
 * builds a UserInfo and has QuickSDK's Connect verify it, and RealNameLoginNotifier completes the
 * login by attaching age and real-name data before telling the game. After a successful channel
 * login, LoginCallback also registers PersonCentreLogoutCallback and AnnounceCallback, which can
 * later end the session. The static loggedIn flag and the userInfo field are the shared state:
 * ActivityAdapter reads loggedIn to decide on the floating icon, and getUserInfo returns userInfo
 * until logout clears it.
 */
package com.quicksdk.apiadapter.youchenshouyou;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.cylanex.open.UpdateRoleInfo;
import com.cylanex.open.XTApiFactory;
import com.cylanex.open.XTUserObsv;
import com.cylanex.open.XTUserResult;
import android.text.TextUtils;
import com.quicksdk.notifier.LoginNotifier;
import com.cylanex.open.XTExitObsv;
import com.cylanex.open.XTExitResult;
import com.cylanex.open.AnnounceTimeCallBack;

/*
 * 类说明
 * 用户逻辑
 */

public class UserAdapter implements IUserAdapter {
	/**
	 * Static so ActivityAdapter can read it without the singleton; it is set true as soon as the
	 * channel reports a login, before server verification finishes.
	 */
	public static boolean loggedIn = false;
	/**
	 * Null until a login or account switch succeeds at the channel, and null again after
	 * logoutSuccessed.
	 */
	UserInfo userInfo = null;
	String logTag = ActivityAdapter.logTag;
	/**
	 * 登录接口实现
	 *
	 * @param activity
	 *            当前activity
	 */
	@Override
	public void login(final Activity activity) {
		Log.d(logTag, "login");

		try {
			/**
			 * 打开悠晨页面
			 */
			XTApiFactory.getInstance().startLogin(activity, new LoginCallback(this, activity));

		} catch (Exception e) {
			// Only exceptions from opening the login screen land here; the login result itself
			// comes through LoginCallback.
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
	}

	/**
	 * 登录成功回调，一般在此方法中处理自己服务器的登录验证。
	 *
	 * @param activity
	 *            当前activity
	 * @param username
	 *            用户ID
	 * @param userSign
	 *            用户名
	 * @param token
	 *            登录令牌
	 */
	public void loginSuccessed(Activity activity, String username,
			String userSign, String token) {
		Log.d(logTag, "login successed");
		// Set before Connect verifies the account, so the flag reflects the channel login alone.
		loggedIn = true;
		userInfo = new UserInfo();
		// The second argument becomes the UID and the third the display name; LoginCallback passes
		// the channel uid and nickname here.
		userInfo.setUID(username);
		userInfo.setUserName(userSign);
		userInfo.setToken(token);
		// The result is delivered through RealNameLoginNotifier, which fills in age and real-name
		// fields on userInfo before it notifies the game.
		Connect.getInstance().login(activity, userInfo,
				new RealNameLoginNotifier(this));
	}

	/**
	 * 登录取消的回调
	 */
	public void loginCanceled() {
		Log.d(logTag, "login canceled");
		loggedIn = false;
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	/**
	 * 登录失败的回调
	 */
	public void loginFailed(String message) {
		Log.e(logTag, "login failed content：" + message);
		loggedIn = false;
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			if (message == null)
				message = "";
			QuickSDK.getInstance().getLoginNotifier().onFailed(message, "");
		}
	}

	/**
	 * 登录失败的回调
	 * 
	 * @param e
	 *            登录失败时的异常信息
	 */
	public void loginFailed(Throwable e) {
		Log.e(logTag, "login failed");
		loggedIn = false;
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	/**
	 * 注销登录
	 */
	@Override
	public void logout(Activity activity) {
		Log.d(logTag, "logout");
		try {
			/**
			 * 注销登录
			 */
			XTApiFactory.getInstance().loginout(activity);

		} catch (Exception e) {
			// Only exceptions thrown by the call itself are reported here; logoutSuccessed is
			// reached only from the channel observers in this file and in SdkAdapter.
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	/**
	 * 退出登录成功回调
	 */
	public void logoutSuccessed() {
		Log.d(logTag, "logout successed");
		// Clearing userInfo makes getUserInfo return null until the next login.
		loggedIn = false;
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	/**
	 * 退出账号失败的回调
	 * 
	 * @param message
	 *            失败信息
	 */
	public void logoutFailed(String message) {
		// A failed logout leaves loggedIn and userInfo as they were.
		Log.e(logTag, "logout failed content：" + message);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			if (message == null)
				message = "";
			QuickSDK.getInstance().getLogoutNotifier().onFailed(message, "");
		}
	}

	/**
	 * 退出账号失败的回调
	 * 
	 * @param e
	 *            退出账号失败的异常信息
	 */
	public void logoutFailed(Throwable e) {
		Log.e(logTag, "logout failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole) {
		Log.d(logTag, "setGameRoleInfo");
		// Records the role through CheckGameRoleInfo, the same call PayAdapter makes when paying.
		CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

		/**
		 * 角色信息提交
		 */
		UpdateRoleInfo updateRoleinfo = new UpdateRoleInfo();
		updateRoleinfo.setServerid(gameRoleInfo.getServerID());
		updateRoleinfo.setServername(gameRoleInfo.getServerName());
		updateRoleinfo.setRoleid(gameRoleInfo.getGameRoleID());
		updateRoleinfo.setRolename(gameRoleInfo.getGameRoleName());
		updateRoleinfo.setRolelevel(gameRoleInfo.getGameRoleLevel());
		updateRoleinfo.setRoleviplevel(gameRoleInfo.getVipLevel());
		updateRoleinfo.setRolegold(gameRoleInfo.getGameBalance());
		// Diamond count and reincarnation level are sent as the fixed string 0 and the extend
		// field as empty; the other fields are copied from gameRoleInfo.
		updateRoleinfo.setRolediamond("0");
		updateRoleinfo.setRoleprofession(gameRoleInfo.getProfession());
		updateRoleinfo.setReincarnationlevel("0");
		updateRoleinfo.setCombat(gameRoleInfo.getGameRolePower());
		updateRoleinfo.setExtend("");
		XTApiFactory.getInstance().setUserPlayInfo(updateRoleinfo, activity);
	}

	/**
	 * 切换账号成功回调，接口回调方法内处理自己服务器的登录验证
	 *
	 * @param activity
	 *            当前activity
	 * @param username
	 *            用户ID
	 * @param userSign
	 *            用户名
	 * @param token
	 *            登录令牌
	 */
	public void switchAccountSuccessed(Activity activity, String username,
			String userSign, String token) {
		Log.d(logTag, "switchAccount successed");
		// Same state change as loginSuccessed; the UserInfo built here replaces any previous
		// account.
		loggedIn = true;
		userInfo = new UserInfo();
		userInfo.setUID(username);
		userInfo.setUserName(userSign);
		userInfo.setToken(token);
		// Verification reports straight to the switch-account notifier, so the age and real-name
		// handling in RealNameLoginNotifier is skipped here.
		Connect.getInstance().login(activity, userInfo,
				QuickSDK.getInstance().getSwitchAccountNotifier());
	}

	/**
	 * 切换账号成功取消的回调
	 */
	public void switchAccountCanceled() {
		Log.d(logTag, "switchAccount canceled");
		loggedIn = false;
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	/**
	 * 切换账号失败回调
	 */
	public void switchAccountFailed(String message) {
		loggedIn = false;
		Log.e(logTag, "switchAccount failed content：" + message);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			if (message == null)
				message = "";
			QuickSDK.getInstance().getSwitchAccountNotifier()
					.onFailed(message, "");
		}
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	private static class AdapterHolder {
		public static final UserAdapter a = new UserAdapter();
	}

	public static UserAdapter getInstance() {
		return AdapterHolder.a;
	}

	static class LoginCallback implements XTUserObsv{

		final UserAdapter adapter;
		private final Activity activity;

		LoginCallback (UserAdapter adapter, Activity activity) {
			this.adapter = adapter;
			this.activity = activity;
		}

		@Override
		public void onFinish(XTUserResult result) {
			// Only code 1 completes a login. Codes 2 and -2 just log the real name and leave state
			// unchanged, and every other code fails the login.
			if (result.getmErrCode() == 1) {
				String uid = result.getUid();
				String userName = result.getNickname();
				String token = result.getToken();
				adapter.loginSuccessed(activity, uid, userName, token);
				// The floating icon is shown right away here; later resumes show it again through
				// ActivityAdapter while loggedIn stays true.
				XTApiFactory.getInstance().startFloating();
				//登录成功后设置个人中心退出回调
				XTApiFactory.getInstance().initExitFromPersonInfoParams(new PersonCentreLogoutCallback(this));
				// The announcement observer keeps this login's activity so it can log the user out
				// later.
				XTApiFactory.getInstance().initAnnounceTimeCallBack(new AnnounceCallback(this, activity));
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
		}
	}

	static class RealNameLoginNotifier implements LoginNotifier{

		final UserAdapter adapter;

		RealNameLoginNotifier (UserAdapter adapter) {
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
				// The incoming message is dropped; the game always gets the same fixed failure
				// text.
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
			// Age stays 0 when the field is empty or not a number, so abc gives 0.
			int age = 0;
			// The account counts as adult only when the real-name field is exactly 1; empty or any
			// other value gives false.
			boolean adultFlag = TextUtils.isEmpty(info.getRealName()) ? false : info.getRealName().equals("1");

			try {
				if (!TextUtils.isEmpty(info.getAge())) {
					age = Integer.parseInt(info.getAge());
				}
			} catch (Exception e) {
			}

			// Writes to the UserInfo built in loginSuccessed, not to info: 20 becomes 18 and 17
			// becomes 0, so only the 18 threshold is kept.
			adapter.userInfo.setAge(age >= 18 ? "18" : "0");
			adapter.userInfo.setRealName(info.getRealName());
			ExtendAdapter.getInstance().setAdultChannel(adultFlag);
			// ExtendAdapter gets the parsed age itself, not the rounded value.
			ExtendAdapter.getInstance().setAgeChannel(age);
			if (QuickSDK.getInstance().getLoginNotifier() != null) {
				// 这里登录成功要返回服务器的状态，用户登录成功，游戏需要用到
				QuickSDK.getInstance().getLoginNotifier().onSuccess(info);
			}
		}
	}

	static class PersonCentreLogoutCallback implements XTExitObsv{

		final LoginCallback  parent;

		PersonCentreLogoutCallback (LoginCallback  parent) {
			this.parent = parent;
		}

		@Override
		public void onExitFinish(XTExitResult result) {
			// Code -5 is the only success; any other code reports a logout failure with a fixed
			// message.
			if(result.mResultCode==-5){
				parent.adapter.logoutSuccessed();
			}else{
				parent.adapter.logoutFailed("注销登录失败！");
			}
		}
	}

	static class AnnounceCallback implements AnnounceTimeCallBack{

		final LoginCallback  parent;
		private final Activity activity;

		AnnounceCallback (LoginCallback  parent, Activity activity) {
			this.parent = parent;
			this.activity = activity;
		}

		@Override
		public void callback(String type) {
			// An empty type is ignored, types 2 and 3 log out through the channel, and any other
			// type does nothing.
			if(type.isEmpty()){
				return;
			}
			if("2".equals(type) || "3".equals(type)){
				XTApiFactory.getInstance().loginout(activity);
			}
		}
	}
}
