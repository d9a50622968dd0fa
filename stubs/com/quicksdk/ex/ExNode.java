/*
 * Stand-in for the QuickSDK host framework, which can't be had here;
 * only the members the adapter calls.
 */
package com.quicksdk.ex;

/**
 * The adapter step in which an error happened.
 */
public enum ExNode {
	INIT, LOGIN, LOGOUT, PAY, EXIT
}
