/*
 * Shows one notice's detail. It reads a PcenterNoticeBean from the launching intent and posts the
 * notice's id, with the logged-in user's token, to fetch the article. When a successful response
 * arrives, it fills the title and time views and loads the article's content string into a WebView
 * as a URL. onNewIntent swaps in the new bean and fetches again, so a reused instance shows the
 * new notice. The back control never finishes the activity: it calls the MessageActivity and
 * NoticeActivity registered through the static setContext, which hide the full-screen frame and
 * reload their data.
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
import com.cylanex.paysdk.bean.PcenterNoticeBean;
import com.cylanex.paysdk.bean.PcenterNoticeDetBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Implementing NetWorkCallback lets this instance be passed straight to HttpCom.POST as the
 * response receiver; only the "getNoticeDet" tag is acted on.
 */
public class NoticeDetActivity extends XTBaseActivity implements NetWorkCallback{
    private static final String TAG = "NoticeDetActivity";

    private TextView time;
    private TextView title;
    private WebView content;
    private LinearLayout back;

    /**
     * Null when the launching intent has no "noticeBean" extra; initData then sends nothing and
     * the screen stays empty.
     */
    private PcenterNoticeBean noticeBean ;
    /**
     * Static, so one registration is shared by every instance and stays until setContext is called
     * again; the back click does nothing until messageContext is set. The references are weak, so
     * they do not keep the screens alive.
     */
    private static WeakReference<MessageActivity> messageContext = new WeakReference<>(null);
    private static WeakReference<NoticeActivity> messageContext2 = new WeakReference<>(null);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_notice_det"));
        // getSerializableExtra returns null for a missing key, which the null check in initData
        // absorbs.
        noticeBean = (PcenterNoticeBean) getIntent().getSerializableExtra("noticeBean");
        initView();
        initListener();
        // Views are bound before the request is sent because onSuccess writes into title, time and
        // content.
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // 1-----注意下面两行代码的顺序不可错
        setIntent(intent);
        // Has to run after setIntent; otherwise getIntent still returns the first intent and the
        // old notice would be fetched again.
        noticeBean= (PcenterNoticeBean) getIntent().getSerializableExtra("noticeBean");//此处一定要调用

        // 2-----在获取到新的intent之后再获取数据进行业务处理
        initData();
    }

    private void initData() {
        // A request is sent only with a bean and a non-empty token; otherwise nothing is shown and
        // no callback fires.
        if(noticeBean!=null){
            LoginUserModel model = LoginUserModel.getInstance();
            if(model!=null&&!TextUtils.isEmpty(model.getToken())){
                Map<String,String> args= new HashMap<>();
                args.put("token",model.getToken());
                // The int id becomes a decimal string by concatenation, e.g. 42 gives "42".
                args.put("article_id",noticeBean.getId()+"");
                HttpCom.POST(NetRequestURL.getMessageDet,this,args,"getNoticeDet");
            }
        }
    }

    private void initListener() {

    }

    private void initView() {
        back = (LinearLayout) findViewById(getId("xt_notice_det_ll_back"));
        title = (TextView) findViewById(getId("xt_notice_det_tv_title"));
        content = (WebView) findViewById(getId("xt_notice_det_tv_content"));
        time = (TextView) findViewById(getId("xt_notice_det_tv_time"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity messageActivity = messageContext.get();
                NoticeActivity noticeActivity = messageContext2.get();
                if(messageActivity!=null && !messageActivity.isFinishing()){
                    MessageActivity.hideFrameLayoutFull();
                    messageActivity.initData();
                    // messageContext2 is refreshed only inside the messageContext branch, so
                    // registering it alone has no effect.
                    if(noticeActivity!=null && !noticeActivity.isFinishing()){
                        noticeActivity.initData();
                    }
                }
            }
        });
    }

    /**
     * Callers register the two screens here before the back control can refresh them; either
     * argument may be null.
     */
    public static void setContext(MessageActivity messageContext,NoticeActivity messageContext2) {
        NoticeDetActivity.messageContext = new WeakReference<>(messageContext);
        NoticeDetActivity.messageContext2 = new WeakReference<>(messageContext2);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.e(TAG,"公告详情数据："+result);
        // Responses with any other tag are ignored.
        if("getNoticeDet".equals(tag)){
            try {
                JSONObject o = new JSONObject(result);
                int code = o.optInt("code");
                String msg = o.optString("mag");
                // Only code 200 changes the UI; other codes leave the previous content, and a
                // JSONException is printed and swallowed.
                if(code== 200){
                    JSONObject data = o.optJSONObject("data");
                    // Fields are read with opt methods, so a missing field yields 0 or an empty
                    // string instead of throwing.
                    JSONObject articObj = data.optJSONObject("article");
                    PcenterNoticeDetBean bean = new PcenterNoticeDetBean();
                    bean.setId(articObj.optInt("id"));
                    bean.setTitle(articObj.optString("title"));
                    bean.setDescription(articObj.optString("description"));
                    bean.setContent(articObj.optString("content"));
                    bean.setType(articObj.optInt("type"));
                    bean.setCreatetime(articObj.optString("createtime"));
                    int total = data.optInt("total");

                    title.setText(bean.getTitle());
                    time.setText(bean.getCreatetime());

                    // These settings are reapplied on every successful response, before the page
                    // is loaded.
                    WebSettings webSettings = content.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setUseWideViewPort(true);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setAppCacheEnabled(true);
                    // LOAD_NO_CACHE makes the WebView fetch the page from the network each time,
                    // not from its cache.
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webSettings.setSupportZoom(false);
                    webSettings.setBuiltInZoomControls(false);
                    webSettings.setDisplayZoomControls(false);
                    // setMixedContentMode exists only from API 21, hence the version guard.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    }
                    content.setHorizontalScrollBarEnabled(false);//不显示水平滚动条
                    content.setVerticalScrollBarEnabled(false); //不显示垂直滚动条
                    content.setScrollbarFadingEnabled(true); // 滚动条在不使用时淡出

                    // Setting a WebViewClient whose override returns the default false keeps link
                    // navigation inside this WebView instead of handing it to a browser.
                    content.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            return super.shouldOverrideUrlLoading(view, request);
                        }
                    });
                    // The article's content field is used as the address to load, not as inline
                    // HTML.
                    content.loadUrl(bean.getContent());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String ex, String tag) {

    }
}
