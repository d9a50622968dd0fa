/*
 * Drives the start of a payment through a lazily created single instance. pay checks the channel
 * and game info and both login tokens, copies game and channel fields onto the caller's OrderInfo,
 * stores that order with the callback and context, then posts a user-info request.
 * mNetWorkCallback reads the reply: a user with a safety password gets XTOrderPayActivity1, and
 * one without gets a ConfirmDialog leading to MenuActivity. A successful call to pay overwrites
 * the stored order, callback and context, so a second such call before the reply replaces the
 * first. order() and getPck() expose the stored order and callback to other code.
 */
package com.cylanex.paysdk.bean.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cylanex.open.OrderInfo;
import com.cylanex.open.PayCallback;
import com.cylanex.paysdk.activity.MenuActivity;
import com.cylanex.paysdk.activity.XTOrderPayActivity1;
import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.dialog.ConfirmDialog;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

public class XTPayModel {
    private static final String TAG = "MCPayModel";

    private static XTPayModel payModel;
    /**
     * Null until a pay call passes both checks, so order() returns null before that.
     */
    private OrderInfo currentOrderInfo = null;
    /**
     * Also replaced by patchOrder, which leaves the stored order and context untouched.
     */
    private PayCallback pck;
    /**
     * Set on every pay call, even one that fails the checks, and used later by the network
     * callbacks for toasts, activity starts and the dialog.
     */
    private Context mContext;

    /**
     * Kept in a field so that the dialog's own button listeners can dismiss it; it is replaced
     * each time the no-password branch runs.
     */
    private ConfirmDialog confirmDialog;

    private XTPayModel() {
    }

    /**
     * Creates the instance on the first call only; every caller then shares the same stored order
     * and callback.
     */
    public static XTPayModel Instance() {
        if (payModel == null) {
            payModel = new XTPayModel();
        }
        return payModel;
    }

    public PayCallback getPck() {
        return pck;
    }

    public OrderInfo order() {
        return currentOrderInfo;
    }

    /**
     * Replaces only the callback; the order and context from the last pay call stay as they were.
     */
    public void patchOrder(PayCallback iultimatePayCallback) {
        this.pck = iultimatePayCallback;
    }

    public void pay(Context context, OrderInfo orderInfo, PayCallback callback) {
        this.mContext = context;

        ChannelAndGameInfo info = ChannelAndGameInfo.getInstance();
        // haveReadGameInfo may pull missing values from SdkDomain first; if any of the four values
        // is still empty, only a toast is shown and the callback is neither stored nor called.
        if (!info.haveReadGameInfo()) {
            ToastUtil.show(context, "渠道信息异常");
        } else {
            LoginUserModel userInfo = LoginUserModel.getInstance();
            LoginSubUserModel userInfo2 = LoginSubUserModel.getInstance();

            LogUtils.e(TAG, "userInfo:" + userInfo.getToken() + "----->userInfo2:" + userInfo2.getToken());

            // Both the main and the sub login token must be non-empty; if either is missing, the
            // method stops here with a toast and, again, does not call the callback.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getToken()) || (userInfo2 == null || TextUtils.isEmpty(userInfo2.getToken()))) {
                LogUtils.e(TAG, "用户未登录");
                ToastUtil.show(context, "用户未登录");
            } else {
                // Storing the callback and order only after both checks means a rejected call
                // leaves the previous order and callback in place.
                this.pck = callback;
                this.currentOrderInfo = orderInfo;
                // Changes the caller's OrderInfo object in place, overwriting any game or channel
                // values the caller had set with those from ChannelAndGameInfo.
                currentOrderInfo.setGameID(info.getGameId());
                currentOrderInfo.setGameName(info.getGameName());
                currentOrderInfo.setChannelID(info.getChannelId());
                currentOrderInfo.setChannelName(info.getChannelName());

                // The pay screen opens from mNetWorkCallback once the user info shows a safety
                // password; context must be an Activity, as no new-task flag is set there.
                Map<String, String> map = new HashMap<>();
                map.put("token", userInfo.getToken());
                // The tag "GetUserInfo" arrives back as the url argument, and every callback
                // method compares against it to route the reply.
                HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, map, "GetUserInfo");
            }
        }
    }

    /**
     * 请求网络回调
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException e, String url) {
            // A cancelled request is only logged; no toast is shown and the callback is not
            // called.
            if (url.equals("GetUserInfo")) {
                LogUtils.i(TAG, "onCancelled:");
            }
        }

        @Override
        public void onFailure(String errorMessage, String url) {
            /**request fail*/
            if (url.equals("GetUserInfo")) {
                LogUtils.i(TAG, url + "--->onFailure:  " + errorMessage);
                ToastUtil.show(mContext, "网络异常");
            }

        }

        @Override
        public void onSuccess(String result, String url) {
            /**
             * request success
             */
            LogUtils.i(TAG, url + ":请求成功:" + result);

            // Replies with any other tag are logged above and otherwise ignored.
            boolean isGetUserInfo = url.equals("GetUserInfo");

            try {
                if (isGetUserInfo) {
                    JSONObject object =
                            new JSONObject(result);

                    JSONObject data = object.optJSONObject("data");
                    // Only code 200 counts as success; any other code falls to the error branch
                    // below, which reports "0".
                    if (object.optInt("code") == 200) {

                        JSONObject userInfo = data.optJSONObject("userInfo");
                        // has_password must be exactly 1 to open the pay screen; any other value,
                        // or a missing key (read as 0), leads to the safety-password dialog.
                        if (userInfo.optInt("has_password") == 1) {
                            Intent intent = new Intent(mContext, XTOrderPayActivity1.class);
                            mContext.startActivity(intent);
                        } else {
                            ToastUtil.show(mContext, "未设置安全密码");
                            // The dialog is shown through this Activity's fragment manager.
                            Activity activity = ((Activity) mContext);

                            confirmDialog = new ConfirmDialog.Builder()
                                    .setContent("还未设置安全密码，现在去设置？")
                                    .setTtile("设置安全密码")
                                    .setOnCancleListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (confirmDialog != null) {
                                                confirmDialog.dismiss();
                                            }
                                            // Cancelling dismisses the dialog and reports "0" to
                                            // the stored callback.
                                            getPck().callback("0");
                                        }
                                    })
                                    .setOnConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Confirming opens MenuActivity in a new task, then
                                            // dismisses the dialog and also reports "0", so the
                                            // caller sees the same result for either choice.
                                            Intent intent = new Intent(mContext, MenuActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mContext.startActivity(intent);
                                            if (confirmDialog != null) {
                                                confirmDialog.dismiss();
                                            }
                                            getPck().callback("0");
                                        }
                                    })
                                    .show(mContext, activity.getFragmentManager());
                        }

                    } else {
                        // Logs the server's msg text, shows a toast and reports "0" to the stored
                        // callback.
                        LogUtils.e(TAG, "个人信息获取失败" + object.optString("msg"));
                        ToastUtil.show(mContext, "个人信息获取失败");
                        getPck().callback("0");
                    }
                }

            } catch (JSONException e) {
                // A reply that is not valid JSON is only logged; the callback is not called.
                LogUtils.e(TAG, "个人信息获取异常");
                e.printStackTrace();
            }
        }
    };

}
