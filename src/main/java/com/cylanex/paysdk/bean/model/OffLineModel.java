/*
 * Posts the main account's token to the getUserLogintimeSum endpoint and logs the reply. The
 * request is sent only when both the main and the sub-account tokens, read from the LoginUserModel
 * and LoginSubUserModel singletons, are non-empty. It must therefore run before either model's
 * offLine resets them. Failures and cancellations are silent, and no local state is changed here.
 */
package com.cylanex.paysdk.bean.model;

import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * @Description: 请求下线
 */
public class OffLineModel
{
    private String TAG = "OffLineModel";

    private static OffLineModel instance = null;

    public static OffLineModel getInstance()
    {
        if (instance == null)
        {
            instance = new OffLineModel();
        }
        return instance;
    }

    /**
     * @Description: 请求下线
     */
    public void requestOffLine()
    {
        final LoginUserModel loginUserModel = LoginUserModel.getInstance();
        final LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        // A missing sub-account token alone stops the request with the not-logged-in log; only the
        // main token goes into the body.
        if (loginUserModel != null && loginSubUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken()) && !TextUtils.isEmpty(loginSubUserModel.getToken()))
        {
            HashMap<String, String> bodyMap = new HashMap<>();
            bodyMap.put("token", loginUserModel.getToken());

            HttpCom.POST(NetRequestURL.getUserLogintimeSum, new NetWorkCallback()
            {
                @Override
                public void onSuccess(String result, String tag)
                {
                    // Comparing from the literal side means a null tag is skipped instead of
                    // throwing.
                    if ("getUserLogintimeSum".equals(tag))
                    {
                        try
                        {
                            JSONObject jsonObj = new JSONObject(result);
                            int code = jsonObj.optInt("code");
                            String msg = jsonObj.optString("msg");
                            jsonObj.optJSONObject("data");
                            // Success and failure differ only in which log line is written; msg is
                            // included in both.
                            if (code == 200)
                            {
                                LogUtils.e(TAG, "请求下线成功：" + msg);

                            }
                            else
                            {
                                LogUtils.e(TAG, "请求下线失败：" + msg);
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(String result, String tag)
                {
                }

                @Override
                public void onCancelled(Callback.CancelledException ex, String tag)
                {
                }
            }, bodyMap, "getUserLogintimeSum");
        }
        else
        {
            LogUtils.e(TAG, "用户未登录！");
        }

    }
}
