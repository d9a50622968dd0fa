/*
 * Shows the full content of one information item inside a WebView. `onCreate` or `onNewIntent`
 * reads an `AdvisoryBean` and a `GameActivity` from the intent extras. `initData` then posts the
 * bean's id to the information-content endpoint. The shared `mNetworkCallback` handles the reply;
 * on a 200 response it configures the WebView and loads the returned `href`. `initView` must run
 * before `initData`, because the callback writes to `webView`. The back button closes
 * `GameActivity`'s full-screen frame through a static call instead of finishing this activity.
 */
package com.cylanex.paysdk.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.AdvisoryBean;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AdvisoryInfoActivity extends XTBaseActivity{
    /**
     * Log tag for the parse-error, failure and cancellation messages below.
     */
    private static String TAG = AdvisoryInfoActivity.class.getSimpleName();
    private AdvisoryBean advisoryBean;
    private GameActivity gameActivity;
    private TextView tvBack;
    private WebView webView;
    /**
     * One callback serves every request from this screen; it is routed by the `appendUrl` tag, so
     * replies carrying any other tag are ignored.
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String appendUrl) {
            if (appendUrl.equals("getInformationContent")) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Any other code leaves the WebView as it was, and nothing is logged.
                    if (object.optInt("code") == 200){
                        JSONObject data_object = object.optJSONObject("data");
                        String href = data_object.optString("href");

                        // Settings are reapplied on every successful reply, before `loadUrl`, so
                        // each page loads with JavaScript and DOM storage on, caching bypassed and
                        // zoom controls off.
                        WebSettings settings = webView.getSettings();
                        //启用JavaScript
                        settings.setJavaScriptEnabled(true);
                        //启用或禁用浏览器的宽视图模式 WebView 是否使用预览模式加载界面
                        settings.setUseWideViewPort(true);
                        //将WebView设置宽度和屏幕宽度一致
                        settings.setLoadWithOverviewMode(true);
                        //启用或禁用应用缓存
                        settings.setAppCacheEnabled(true);
                        //不使用缓存
                        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        //设置是否支持缩放
                        settings.setSupportZoom(false);
                        //设置是否使用内置缩放机制
                        settings.setBuiltInZoomControls(false);
                        //设置是否显示 Zoom 控件
                        settings.setDisplayZoomControls(false);
                        //设置是否使用 DOM storage API
                        settings.setDomStorageEnabled(true);
                        //以兼容模式加载混合内容
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // `setMixedContentMode` exists only from API 21, hence the version
                            // check.
                            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                        }
                        //关闭横向滚动条
                        webView.setHorizontalScrollBarEnabled(false);
                        //关闭纵向滚动条
                        webView.setVerticalScrollBarEnabled(false);
                        //设置滚动条的隐藏
                        webView.setScrollbarFadingEnabled(true);

                        // `href` comes from `optString`, so it is an empty string when the field
                        // is absent.
                        webView.loadUrl(href);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is logged with its message and the page keeps its current
                    // content.
                    LogUtils.logerE(TAG, "资讯详情数据解析异常:" + e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(String message, String appendUrl) {
            // Failures are only logged; the WebView keeps whatever it showed before.
            LogUtils.logerI(TAG, appendUrl + "：" + message);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String appendUrl) {
            LogUtils.logerI(TAG, appendUrl + "请求取消");
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);//必须存储新的intent,否则getIntent()返回的旧的intent信息
        // The extras are read again from the intent just stored, so a reused instance switches to
        // the newly requested item.
        gameActivity = (GameActivity) getIntent().getSerializableExtra("gameContext");
        advisoryBean = (AdvisoryBean) getIntent().getSerializableExtra("advisoryBean");
        // The views bound in `onCreate` are still valid here, so only the request is repeated.
        initData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_advisory_info"));

        gameActivity = (GameActivity) getIntent().getSerializableExtra("gameContext");
        advisoryBean = (AdvisoryBean) getIntent().getSerializableExtra("advisoryBean");

        // The order matters: `initListener` needs `tvBack`, and the reply handler started by
        // `initData` needs `webView`.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        //资讯详情
        Map<String, String> params = new HashMap<>();
        // The id is turned into a string by concatenation, because the params map holds only
        // strings.
        params.put("information_id", "" + advisoryBean.getId());
        // The tag passed here must match the string checked in `onSuccess`, or the reply is
        // dropped.
        HttpCom.POST(NetRequestURL.getInformationContent, mNetworkCallback, params, "getInformationContent");

    }

    private void initListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the overlay hosted by `GameActivity` instead of calling `finish()` on
                // this activity.
                GameActivity.hideFrameLayoutFull();
            }
        });
    }

    private void initView() {
        tvBack = (TextView) findViewById(getId("xt_tv_back"));
        webView = (WebView) findViewById(getId("xt_advisory_web_view"));
    }
}
