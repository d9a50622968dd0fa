/*
 * Stand-in for the QuickSDK host framework, which can't be had here;
 * only the members the adapter calls.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

/**
 * Channel login, logout and role reporting, called by the host.
 */
public interface IUserAdapter {

	void login(Activity activity);

	void logout(Activity activity);

	void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole);

	UserInfo getUserInfo(Activity activity);
}
