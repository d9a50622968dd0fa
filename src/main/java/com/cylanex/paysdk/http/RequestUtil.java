/*
 * Holds only a log tag and declares no methods.
 */
package com.cylanex.paysdk.http;

public class RequestUtil {
    private static final String TAG_HTTP = "RequestUtil";
}
