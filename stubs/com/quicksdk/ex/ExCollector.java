/*
 * Stand-in for the QuickSDK host framework, which can't be had here;
 * only the members the adapter calls.
 */
package com.quicksdk.ex;

import android.util.Log;

/**
 * Collects errors the adapter catches; here they are only logged.
 */
public class ExCollector {

	private static final String TAG = "QuickSDK.ExCollector";

	public static void reportError(Throwable e, ExNode node) {
		Log.e(TAG, "error in " + node, e);
	}
}
