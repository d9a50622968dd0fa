/*
 * Sends form-encoded POST requests through xUtils and keeps a cancel handle per request tag. POST
 * passes the caller's map to RequestParamUtil, copies every returned entry into the request body,
 * then stores the returned Cancelable under requestTag in a shared static map. The callbacks
 * remove that entry when the request ends, and onCancelled looks it up to cancel an in-flight
 * call.
 */
package com.cylanex.paysdk.http;

import android.content.Context;

import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpCom {
    private static final String TAG = "HttpCom";
    private static Context context;
    /**
     * Keyed by requestTag: a second POST with the same tag replaces the earlier handle, so
     * onCancelled then reaches only the newest request.
     */
    private static Map<String, Callback.Cancelable> cancelables = new HashMap<>();
    private final static int CODE1003 = 1003;
    private static final int CODE_SUCCESS = 1;
    private static final int CODE1002 = 1002;
    private static final int CODE_ERROR = -1;

    public static void POST(String url, final NetWorkCallback netWorkCallback, Map<String, String> parm,
                             final String requestTag) {

        Map<String, String> requestParamString = RequestParamUtil.getRequestParamString(parm,requestTag);
        RequestParams param = new RequestParams(url);
        for(String key : requestParamString.keySet()){
            // Only parameter names are logged here, not their values.
            LogUtils.logerI("NetKit--->"+requestTag,"请求参数："+key);
            param.addBodyParameter(key,requestParamString.get(key));
        }
        LogUtils.logerI(TAG,"请求地址："+url);
        final Callback.Cancelable cancelable =x.http().post(param, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.logerI(TAG,requestTag+":"+result);
                if(netWorkCallback != null)
                    netWorkCallback.onSuccess(result,requestTag);
                if(cancelables.get(requestTag) != null)
                    cancelables.remove(requestTag);
            }
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                LogUtils.logerI(TAG,requestTag+":"+"onCancelled:"+ arg0.getMessage());
               netWorkCallback.onCancelled(arg0,requestTag);
                if(cancelables.get(requestTag) != null)
                    cancelables.remove(requestTag);

            }
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // Falls back to toString when the exception has no message, so onFailure always
                // receives some text. This path leaves the tag in the map and relies on onFinished
                // to remove it.
                String message = arg0.getMessage() != null ? arg0.getMessage() : arg0.toString();
                LogUtils.logerI(TAG,requestTag+":"+message);
                if(netWorkCallback != null)
                    netWorkCallback.onFailure(message,requestTag);
            }
            @Override
            public void onFinished() {
                if(cancelables.get(requestTag) != null)
                    cancelables.remove(requestTag);
            }
        });
        // The handle is stored only here, after post has returned. The callbacks clear it by the
        // same tag.
        cancelables.put(requestTag,cancelable);
    }


    /**
     * Does nothing when no handle is stored for the tag, for example after the request has
     * finished and its entry was removed.
     */
    public static void onCancelled(String requestTag) {
        if(cancelables.get(requestTag) != null) {
            cancelables.get(requestTag).cancel();

        }
    }


}
