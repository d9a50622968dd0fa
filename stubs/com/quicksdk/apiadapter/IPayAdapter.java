/*
 * Stand-in for the QuickSDK host framework, which can't be had here;
 * only the members the adapter calls.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Channel payment, called by the host.
 */
public interface IPayAdapter {

	void pay(Activity activity, String orderID, String extrasParams, OrderInfo orderInfo,
			GameRoleInfo gameRoleInfo);

	void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

	String getPayParams();
}
