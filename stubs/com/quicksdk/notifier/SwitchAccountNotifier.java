/*
 * Stand-in for the QuickSDK host framework, which can't be had here;
 * only the members the adapter calls.
 */
package com.quicksdk.notifier;

/**
 * Gets the same results as a login (onSuccess(UserInfo), onCancel, onFailed), so the host's
 * server verification in Connect.login can report to either.
 */
public interface SwitchAccountNotifier extends LoginNotifier {
}
