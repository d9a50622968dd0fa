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

/*
 * 类说明
 * 用户逻辑
 */

public class UserAdapter implements IUserAdapter {
	/**
	 * Static and read by ActivityAdapter.onResume to decide whether the floating icon is shown.
	 */
	public static boolean loggedIn = false;
	UserInfo userInfo = null;
	/**
	 * Copied when the singleton is built, so it may still be empty if that happens before
	 * onApplicationInit.
	 */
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
			XTApiFactory.getInstance().startLogin(activity, new UserAdapter$1(this, activity));

		} catch (Exception e) {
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
		// Set before server verification in Connect.login finishes, so loggedIn is true even if
		// that verification later fails.
		loggedIn = true;
		userInfo = new UserInfo();
		userInfo.setUID(username);
		userInfo.setUserName(userSign);
		userInfo.setToken(token);
		// The result is delivered through UserAdapter$2, which fills in age and real-name fields
		// on userInfo before it notifies the game.
		Connect.getInstance().login(activity, userInfo,
				new UserAdapter$2(this));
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
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	/**
	 * 退出登录成功回调
	 */
	public void logoutSuccessed() {
		Log.d(logTag, "logout successed");
		loggedIn = false;
		// getUserInfo returns null after a logout.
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
		Log.e(logTag, "logout failed content：" + message);
		// Unlike the login failure paths, a failed logout leaves loggedIn unchanged.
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
		// gameRoleInfo is not null-checked, so a null role throws in the calls below.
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
		// The diamond count and reincarnation level are always sent as "0", and the extend field
		// is always empty.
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
		loggedIn = true;
		userInfo = new UserInfo();
		userInfo.setUID(username);
		userInfo.setUserName(userSign);
		userInfo.setToken(token);
		// Verification reports straight to the switch-account notifier, so the age and real-name
		// handling in UserAdapter$2 is skipped here.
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
}
