/*
 * Posts a pay-order request for an order number, then shows each HTML string in a successful reply
 * in its own new WebView. pay checks the main login token, builds the form fields, encodes a
 * one-item pay list as JSON and posts it with this object as the callback. onSuccess parses the
 * reply: on code 200 it loads every non-empty entry of the data array; on any other code it shows
 * the server's msg. Each WebView is only created and loaded with JavaScript on; this class does
 * not attach it to any layout.
 */
package com.cylanex.paysdk.bean.pay;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.cylanex.open.OrderInfo;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.ConfigUtils;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ZFBPay implements NetWorkCallback {

    private static String TAG = "ZFBPay";

    private Context mContext;
    private ConfigUtils mConfig;

    public ZFBPay(Context context) {
        mContext = context;
        mConfig = new ConfigUtils(mContext);
    }

    /**
     * Only wraps the body in html tags, with no head; for example, "<form>…</form>" becomes
     * "<html><form>…</form></html>".
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html>" +
                bodyHTML +
                "</html>";
        return head;
    }

    public void pay(String orderNumber, OrderInfo orderInfo) {

        LoginUserModel userInfo = LoginUserModel.getInstance();

        // Without a token, the method shows a toast and sends no request.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
            ToastUtil.show(mContext, "请登录");
        } else {

            // All form values are strings: order_type is always "spend" and pay_password is sent
            // empty.
            Map<String, String> input = new HashMap<>();
            input.put("ordernumber", orderNumber);
            input.put("token", userInfo.getToken());
            input.put("order_type", "spend");
            input.put("pay_password", "");
            //组装请求参数---》json串

            List<Map<String, Object>> list = new ArrayList<>();

            // The single list entry uses the pay code "alipay" with pay_amount "0.01" and an empty
            // pay_extend_id.
            Map<String, Object> item1 = new HashMap<>();
            item1.put("pay_code", "alipay");
            item1.put("pay_amount", "0.01");
            item1.put("pay_extend_id", "");
            list.add(item1);

            Gson gson = new Gson();
            // Gson turns the list into a JSON array string such as
            // [{"pay_code":"alipay","pay_amount":"0.01","pay_extend_id":""}]; because the entry is
            // a HashMap, the key order may vary.
            String listJson = gson.toJson(list);

            input.put("payList", listJson);

            // onSuccess never checks the "PayOrder" tag, so this object must not be used as the
            // callback for other requests.
            HttpCom.POST(NetRequestURL.payOrder, this, input, "PayOrder");
        }
    }

    /**
     * A failure is only logged, with no toast shown.
     */
    @Override
    public void onFailure(String errorMessage, String url) {
        /**request fail*/
        LogUtils.i(TAG, url + "--->onFailure:  " + errorMessage);
    }

    /**
     * Cancellation is ignored completely.
     */
    @Override
    public void onCancelled(Callback.CancelledException e, String url) {

    }

    @Override
    public void onSuccess(String result, String url) {
        /**
         * request success
         */
        LogUtils.i(TAG, "订单支付请求返回数据：" + url + ":" + result);

        try {
            JSONObject object =
                    new JSONObject(result);
            int code = object.optInt("code");
            if (code == 200) {
                JSONArray data = object.optJSONArray("data");
                // If data is missing or is not an array, optJSONArray returns null and nothing
                // happens, with no toast shown.
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        String htmlStr = data.optString(i);
                        // The check against the text "null" is needed because optString returns
                        // that text for a JSON null entry.
                        if (htmlStr != null && !htmlStr.equals("") && !htmlStr.equals("null")) {
                            // A WebView must be created on the main thread, so this relies on the
                            // network callback running there.
                            WebView web = new WebView(mContext);

                            WebSettings settings = web.getSettings();
                            //支持js
                            settings.setJavaScriptEnabled(true);

                            settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
                            settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

                            //其他细节操作
                            settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
                            settings.setAppCacheEnabled(true);//设置是否开启应用缓存

                            settings.setSupportZoom(false);        //不支持缩放
                            settings.setBuiltInZoomControls(false); //隐藏原生的缩放控件
                            settings.setDisplayZoomControls(false); //隐藏原生的缩放控件

                            settings.setDomStorageEnabled(true);
                            // From Lollipop on, the mixed-content mode allows some http content
                            // inside https pages; older versions instead get TEXT_AUTOSIZING
                            // layout on KitKat and NORMAL layout below KitKat.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            } else {
                                settings.setLayoutAlgorithm(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING : WebSettings.LayoutAlgorithm.NORMAL);
                            }

                            // The charset in the MIME type makes non-ASCII text in the HTML decode
                            // as UTF-8.
                            web.loadData(getHtmlData(htmlStr), "text/html;charset=utf-8", "utf-8");
                            // Returning the default result (false) keeps page navigations inside
                            // this WebView rather than handing them to an external browser.
                            web.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    return super.shouldOverrideUrlLoading(view, url);
                                }
                            });
                        }
                    }

                }
            } else {
                // Appending "" has no effect here, because optString already returns "" when msg
                // is missing.
                ToastUtil.show(mContext, object.optString("msg") + "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error is only logged; the user sees nothing.
            LogUtils.e(TAG, url + "=数据解析异常");
        }
    }
}
