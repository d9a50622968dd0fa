/*
 * Single-callback interface; implementers receive an XTUserResult through onFinish.
 */
package com.cylanex.open;

/**
 *    用于用户登录的观察者
 */
public interface XTUserObsv {

    void onFinish(XTUserResult mXTUserResult);

}
