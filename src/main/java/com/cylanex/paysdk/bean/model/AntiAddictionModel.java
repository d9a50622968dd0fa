/*
 * Fetches the anti-addiction status for the logged-in main account and hands it to the
 * announce-time callback obtained from XTApiFactory. The token comes from the LoginUserModel
 * singleton, so a login must have stored it first; without a token the method only logs. Other
 * reply codes, parse errors, network failures and cancellations never reach the callback.
 */
package com.cylanex.paysdk.bean.model;

import com.cylanex.open.XTApiFactory;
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
 * @Description: 防沉迷部分的model
 */
public class AntiAddictionModel
{
    private String TAG = "AntiAddictionModel";

    private static AntiAddictionModel instance = null;

    /**
     * Creates the shared instance on first call and returns that same object afterwards.
     */
    public static AntiAddictionModel getInstance()
    {
        if (instance == null)
        {
            instance = new AntiAddictionModel();
        }
        return instance;
    }

    /**
     * @Description: 请求防沉迷信息
     */
    public void requestAntiAddictionInfo()
    {
        final LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (!TextUtils.isEmpty(loginUserModel.getToken()))
        {
            HashMap<String, String> bodyMap = new HashMap<>();
            bodyMap.put("token", loginUserModel.getToken());

            // The final "getUserIndulge" argument comes back as tag, and onSuccess ignores any
            // reply whose tag differs, so both strings must change together.
            HttpCom.POST(NetRequestURL.getUserIndulge, new NetWorkCallback()
            {
                @Override
                public void onSuccess(String result, String tag)
                {
                    if (tag.equals("getUserIndulge"))
                    {
                        try
                        {
                            JSONObject jsonObj = new JSONObject(result);
                            // optInt gives 0 when code is missing or not numeric, which routes the
                            // reply to the else branch.
                            int code = jsonObj.optInt("code");
                            String msg = jsonObj.optString("msg");
                            JSONObject datObj = jsonObj.optJSONObject("data");
                            if (code == 200)
                            {
                                // Read only on success, as an error reply may carry no "data".
                                int datCode = datObj.optInt("code");
                                // The nested code is logged, then turned into text by
                                // concatenation, for example 1 becomes "1".
                                LogUtils.e(TAG, "请求防沉迷成功code：" + datCode);
                                /** 回调防沉迷的code，使用string类型 */
                                XTApiFactory.getInstance().getAnnounceTimeCallBack().callback(datCode + "");

                            }
                            else
                            {
                                LogUtils.e(TAG, "请求防沉迷失败：" + msg);
                            }
                        } catch (JSONException e)
                        {
                            // A body that is not valid JSON throws at the constructor, so neither
                            // the log line nor the callback runs.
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
            }, bodyMap, "getUserIndulge");
        }
        else
        {
            LogUtils.e(TAG, "用户未登录！");
        }

    }
}
