/*
 * Single-method callback interface whose finish method receives one string message.
 */
package com.cylanex.open;

public interface ChangeUserCallback {
    void finish(String msg);
}
