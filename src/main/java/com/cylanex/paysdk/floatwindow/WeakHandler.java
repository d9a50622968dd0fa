/*
 * Passes each message, together with a target held only through a weak reference, to an
 * HMsgCallback. Once the target has been garbage collected, messages are dropped.
 */
package com.cylanex.paysdk.floatwindow;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {
    private WeakReference<T> tWeakReference;
    private  HMsgCallback callback;

    public WeakHandler(T t,HMsgCallback callback){
        tWeakReference = new WeakReference<>(t);
        this.callback = callback;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T t = tWeakReference.get();
        if(t != null){
            callback.onMessage(t,msg);
        }
    }

    /**
     * Receives the target and the message on the thread of the handler's looper.
     */
    public interface  HMsgCallback<T>{
        void onMessage(T t,Message msg);
    }
}
