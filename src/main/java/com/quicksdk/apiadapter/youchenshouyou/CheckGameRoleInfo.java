/*
 * Checks a role record the game hands in and logs an error for a null record, or for each of
 * server ID, server name, role ID and role name that is null or empty. It never throws and never
 * changes the record.
 */
package com.quicksdk.apiadapter.youchenshouyou;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

/*
 * 角色信息检查
 * 游戏传入角色信息时检查区服和角色字段，缺少时打印错误日志
 */
public class CheckGameRoleInfo {

	/**
	 * Only logs; the role is passed on by the caller whatever the result.
	 */
	public static void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
		if (gameRoleInfo == null) {
			Log.e(ActivityAdapter.logTag, "gameRoleInfo is null");
			return;
		}
		// Each field is tested on its own, so one record can log up to four errors.
		if (TextUtils.isEmpty(gameRoleInfo.getServerID())) {
			Log.e(ActivityAdapter.logTag, "gameRoleInfo serverID is empty");
		}
		if (TextUtils.isEmpty(gameRoleInfo.getServerName())) {
			Log.e(ActivityAdapter.logTag, "gameRoleInfo serverName is empty");
		}
		if (TextUtils.isEmpty(gameRoleInfo.getGameRoleID())) {
			Log.e(ActivityAdapter.logTag, "gameRoleInfo gameRoleID is empty");
		}
		if (TextUtils.isEmpty(gameRoleInfo.getGameRoleName())) {
			Log.e(ActivityAdapter.logTag, "gameRoleInfo gameRoleName is empty");
		}
	}
}
