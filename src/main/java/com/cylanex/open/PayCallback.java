package com.cylanex.open;

/**
 * Callback receiving a payment result as one message string.
 */
public interface PayCallback {
    void callback(String msg);
}
