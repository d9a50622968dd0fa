/*
 * Shows the detail of one activity message. The bean passed in the "activeBean" intent extra
 * supplies the article id, and getSysActivityDet is posted with the login token. onSuccess fills
 * in the title and time, then loads the returned content into a WebView. The back control does not
 * finish the activity: it calls the static MessageActivity.hideFrameLayoutFull and re-runs
 * initData on the MessageActivity and the ActiveActivity stored through setContext. setContext
 * must therefore be called before back is pressed for it to have any effect.
 */
package com.cylanex.paysdk.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.PcenterActiveBean;
import com.cylanex.paysdk.bean.PcenterActiveDetBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Used : 个人中心---消息---活动信息通知列表 具体展示活动信息来源于Adapter中的PcenterActiveBean
 */

public class ActiveDetActivity extends XTBaseActivity implements NetWorkCallback {

    private static final String TAG = "ActiveDetActivity";
    private LinearLayout back;
    private TextView title, time;
    private WebView content;
    private PcenterActiveBean activeBean;//信息提示实体

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_active_det"));
        //获取数据
        activeBean = (PcenterActiveBean) this.getIntent().getSerializableExtra("activeBean");
        initView();
        initListener();
        initData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent returns the new intent; the reused instance then
        // re-reads the bean and requests that article.
        setIntent(intent);
        activeBean = (PcenterActiveBean) this.getIntent().getSerializableExtra("activeBean");
        initData();
    }

    /**
     * Sends nothing when no bean was passed or no token is present. article_id is the bean id as a
     * string, so id 12 is sent as "12".
     */
    private void initData() {
        if (activeBean != null) {
            LoginUserModel model = LoginUserModel.getInstance();
            if (model == null || TextUtils.isEmpty(model.getToken())) {
                return;
            }
            HashMap<String, String> param = new HashMap<>();
            param.put("token", model.getToken());
            param.put("article_id", activeBean.getId() + "");
            HttpCom.POST(NetRequestURL.getSysActivityDet, this, param, "getSysActivityDet");
        }
    }

    private void initListener() {

    }

    private void initView() {
        back = (LinearLayout) findViewById(getId("xt_active_det_ll_back"));
        title = (TextView) findViewById(getId("xt_active_det_tv_title"));
        content = (WebView) findViewById(getId("xt_active_det_tv_content"));
        time = (TextView) findViewById(getId("xt_active_det_tv_time"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity messageActivity = messageContext.get();
                ActiveActivity activeActivity = messageContext2.get();
                if (messageActivity != null && !messageActivity.isFinishing()) {
                    // The container is hidden before the lists are refreshed. The ActiveActivity
                    // refresh runs only when a MessageActivity is also set.
                    MessageActivity.hideFrameLayoutFull();
                    messageActivity.initData();
                    if (activeActivity != null && !activeActivity.isFinishing()) {
                        activeActivity.initData();
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.e(TAG, "活动详情数据：" + result);

        //获取信息提示详情
        if ("getSysActivityDet".equals(tag)) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String message = object.optString("mag");
                // Any other code leaves the title, the time and the page unchanged.
                if (code == 200) {
                    JSONObject data = object.optJSONObject("data");
                    PcenterActiveDetBean activeDetBean = new PcenterActiveDetBean();
                    activeDetBean.setId(data.optInt("id"));
                    activeDetBean.setTitle(data.optString("title"));
                    activeDetBean.setDescription(data.optString("description"));
                    activeDetBean.setContent(data.optString("content"));
                    activeDetBean.setType(data.optInt("type"));
                    activeDetBean.setCreatetime(data.optString("createtime"));

                    // The title and time come from the detail reply, not from the bean that was
                    // passed in.
                    title.setText(activeDetBean.getTitle());
                    time.setText(activeDetBean.getCreatetime());
                    WebSettings settings = content.getSettings();
                    settings.setJavaScriptEnabled(true);//支持与javascript交互

                    settings.setUseWideViewPort(true);   // 提取屏幕宽度 会导致某些页面混乱
                    settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

                    //缓存
                    settings.setAppCacheEnabled(true);
                    // Pages are always fetched from the network rather than from the cache.
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                    //禁止缩放
                    settings.setSupportZoom(false);
                    settings.setBuiltInZoomControls(false);
                    settings.setDisplayZoomControls(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // From API 21 on, compatibility mode lets an HTTPS page load some
                        // plain-HTTP resources.
                        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    }

                    content.setHorizontalScrollBarEnabled(false);
                    content.setVerticalScrollBarEnabled(false);
                    content.setScrollbarFadingEnabled(true);
                    content.setWebViewClient(new WebViewClient() {

                        // Having a WebViewClient set keeps link navigation inside this WebView
                        // instead of handing it to another app.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                            // 返回false :加载的网页由WebView处理
                            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
                        }
                    });
                    // The content field is treated as a URL and loaded directly.
                    content.loadUrl(activeDetBean.getContent());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String ex, String tag) {

    }

    @Override
    public void onCancelled(Callback.CancelledException mCancelledException, String tag) {

    }
    /**
     * Weak references set by setContext; they do not keep the activities alive and are shared by
     * all instances.
     */
    private static WeakReference<MessageActivity> messageContext = new WeakReference<>(null);
    private static WeakReference<ActiveActivity> messageContext2 = new WeakReference<>(null);
    /**
     * 最原始的传值
     * @param messageActivity
     */
    public static void setContext(MessageActivity messageActivity, ActiveActivity context) {
        ActiveDetActivity.messageContext = new WeakReference<>(messageActivity);
        ActiveDetActivity.messageContext2 = new WeakReference<>(context);
    }
}
