/*
 * Shows the detail page of one activity item in a WebView. onCreate, and onNewIntent again, reads
 * the hosting GameActivity and the MovableBean from the launching Intent's serializable extras. It
 * then binds the back text and the WebView and POSTs the bean's id. The shared NetWorkCallback
 * picks the response by its tag. On a code of 200 it configures the WebView and loads the returned
 * href. The back button asks the stored GameActivity to hide its full-screen frame instead of
 * finishing this activity.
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
import com.cylanex.paysdk.bean.MovableBean;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class MovableInfoActivity extends XTBaseActivity {

    private static String TAG = MovableInfoActivity.class.getSimpleName();

    private TextView tvBack;
    private WebView webView;
    /**
     * Read from the "gameContext" extra in onCreate and onNewIntent; the back handler calls
     * through it.
     */
    private GameActivity gameActivity;

    /**
     * Comes from the "movableBean" extra and must be set before initData, which reads its id.
     */
    private MovableBean movableBean;

    /**
     * Sends the bean's id as activity_id, turned into text by concatenation (id 7 becomes "7").
     * The tag "getActivityContent" is what onSuccess switches on, so the two strings must match.
     */
    private void initData() {
        Map<String,String> params = new HashMap<>();
        params.put("activity_id",movableBean.getId() + "");
        HttpCom.POST(NetRequestURL.getActivityContent,mNetworkCallback,params,"getActivityContent");
    }

    private void initListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back does not finish this activity; it hides the frame that GameActivity shows
                // this page in.
                gameActivity.hideFrameLayoutFull();
            }
        });
    }

    private void initView() {
        // Ids are passed as name strings and must match those in the layout set in onCreate.
        tvBack = (TextView) findViewById(getId("xt_tv_back"));
        webView = (WebView) findViewById(getId("xt_movable_web_view"));

    }

    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            // Only the "getActivityContent" tag is handled; any other tag falls through with no
            // effect.
            switch (tag) {
                case "getActivityContent":
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.optInt("code");
                        // Any other code is ignored, so the WebView stays blank.
                        if (code == 200) {
                            JSONObject dataObject = object.optJSONObject("data");
                            // optString yields an empty string when "href" is absent, and that
                            // string is still passed to loadUrl.
                            String href = dataObject.optString("href");

                            //설정과  관련된 개체
                            WebSettings settings = webView.getSettings();
                            // 자바스스크립트실행
                            settings.setJavaScriptEnabled(true);
                            // A wide viewport with overview mode zooms the page out to fit the
                            // screen width.
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setAppCacheEnabled(true);
                            // LOAD_NO_CACHE makes each load fetch from the network.
                            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);

                            settings.setDomStorageEnabled(true);
                            // setMixedContentMode exists from API 21, so the guard keeps older
                            // devices from calling it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            }

                            webView.setHorizontalScrollBarEnabled(false);
                            webView.setVerticalScrollBarEnabled(false);
                            webView.setScrollbarFadingEnabled(true);

                            // Loading comes last so that all the settings above apply to this
                            // load.
                            webView.loadUrl(href);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure is only logged; nothing is shown to the user.
                        LogUtils.logerE(TAG,"活动详情数据解析异常:" + e.getMessage());
                    }
                    break;
            }
        }

        @Override
        public void onFailure(String message, String tag) {
            // Network failures are only logged, with the request tag as prefix.
            LogUtils.logerI(TAG, tag +"：" + message);

        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.logerI(TAG, tag +"请求取消");

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_movable_info"));

        // The extras are read before initData, which needs movableBean.
        gameActivity = (GameActivity) getIntent().getSerializableExtra("gameContext");
        movableBean = (MovableBean) getIntent().getSerializableExtra("movableBean");

        // initView must run before initData so webView is bound before the response arrives.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent; without it the next two lines would
        // re-read the old extras.
        setIntent(intent);
        gameActivity = (GameActivity) getIntent().getSerializableExtra("gameContext");
        movableBean = (MovableBean) getIntent().getSerializableExtra("movableBean");

        // Only the request is repeated; the views and the click listener from onCreate are kept.
        initData();

    }

}
