/*
 * Single-method callback interface that hands its implementer one string message.
 */
package com.cylanex.open;

public interface AnnounceTimeCallBack {
    void callback(String msg);
}
