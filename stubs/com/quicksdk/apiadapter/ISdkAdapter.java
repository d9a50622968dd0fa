/*
 * Stand-in for the QuickSDK host framework, which can't be had here;
 * only the members the adapter calls.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

/**
 * Channel SDK init, exit and version, called by the host.
 */
public interface ISdkAdapter {

	void init(Activity activity);

	void exit(Activity activity);

	void checkUpdate(Activity activity);

	boolean isShowExitDialog();

	String getChannelSdkVersion();

	String getSdkSubVersion();
}
