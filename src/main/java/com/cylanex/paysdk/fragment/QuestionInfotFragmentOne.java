/*
 * Shows one question's details. Once the view is built, it posts the login token and the question
 * id to the question-content endpoint, and the shared NetWorkCallback fills the title, the time
 * and a WebView from the JSON reply. The QuestionBean comes through the constructor. The host must
 * be a QuestionInfoListActivity because onCreateView casts getActivity() to it, and tapping the
 * back text asks that activity to hide its frame layout. Content is loaded only when it is an http
 * or https address; otherwise it is logged and the WebView stays empty.
 */
package com.cylanex.paysdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cylanex.paysdk.activity.QuestionInfoListActivity;
import com.cylanex.paysdk.base.XTBaseFragment;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.bean.pay.QuestionBean;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

@SuppressLint("ValidFragment")
public class QuestionInfotFragmentOne extends XTBaseFragment {

    private static final String TAG = "QuestionInfotFragmentOne";
    private Context mContext;
    private QuestionInfoListActivity activity;
    private QuestionBean questionBean;
    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvTime;
    private WebView tvContent;

    /**
     * Every request outcome arrives here tagged with the type string given to HttpCom.POST;
     * failures and cancellations are only logged, so the views keep their layout defaults.
     */
    NetWorkCallback mNeNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException cex, String type) {
            LogUtils.logerI(TAG, type + "请求取消");
        }

        @Override
        public void onFailure(String ex, String type) {
            LogUtils.logerI(TAG, type + "：" + ex);
        }

        @Override
        public void onSuccess(String result, String type) {
            LogUtils.logerI(TAG, "网络返回数据：" + result);
            // Only replies tagged getQuestionContent are handled, matching the tag passed in
            // initData.
            if (type.equals("getQuestionContent")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Any other code leaves the views untouched; optInt yields 0 when the field is
                    // absent, so a reply without a code also skips this branch.
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONObject question = data.optJSONObject("question");
                        String title = question.optString("title");
                        String content = question.optString("content");
                        question.optString("description");
                        question.optInt("type");
                        String createtime = question.optString("createtime");
                        question.optString("href");
                        // The header label is set only after a successful reply.
                        tvBack.setText("问题详情");
                        tvTitle.setText(title);
                        tvTime.setText(createtime);
                        WebSettings settings = tvContent.getSettings();
                        settings.setJavaScriptEnabled(true);
                        settings.setUseWideViewPort(true);
                        settings.setLoadWithOverviewMode(true);
                        settings.setAppCacheEnabled(true);
                        // LOAD_NO_CACHE fetches the page from the network on every load, even
                        // though the app cache is enabled above.
                        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        settings.setSupportZoom(false);
                        settings.setBuiltInZoomControls(false);
                        settings.setDisplayZoomControls(false);
                        // setMixedContentMode exists only from API 21; compatibility mode lets an
                        // https page load some http resources.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                        }
                        tvContent.setHorizontalScrollBarEnabled(false);//水平不显示
                        tvContent.setVerticalScrollBarEnabled(false); //垂直不显示
                        tvContent.setScrollbarFadingEnabled(true);        //滚动时显示

                        //Web视图
                        tvContent.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                return super.shouldOverrideUrlLoading(view, request);
                            }
                        });
                        // An alpha of 1 out of 255 makes the background almost fully transparent
                        // black, so whatever lies behind the WebView shows through.
                        tvContent.setBackgroundColor(Color.argb(0b00000001, 0, 0, 0));// 设置背景色
                        // For example, content whose scheme is https loads, while plain HTML text
                        // or a relative path has no http(s) scheme and is only logged.
                        if (isWebUrl(content)) {
                            tvContent.loadUrl(content);
                        } else {
                            LogUtils.logerE(TAG, "问题详情地址无效:" + content);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());

                }
            }
        }
    };


    public QuestionInfotFragmentOne(QuestionBean questionBean) {
        this.questionBean = questionBean;
    }

    /**
     * Uri.parse gives a null scheme for text without one, and equalsIgnoreCase(null) returns
     * false, so such content is rejected; case is ignored, so "HTTPS" passes.
     */
    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_question_info"), container, false);
        // Both fields come from getActivity() here, so they are only set once the view is being
        // created.
        mContext = getActivity();
        activity = (QuestionInfoListActivity) getActivity();
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initData() {
        String token = LoginUserModel.getInstance().getToken();
        // Without a token, no request is made and the user is asked to log in; the views keep
        // their defaults.
        if (TextUtils.isEmpty(token)) {
            ToastUtil.show(mContext, "请先登录");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            // Appending "" turns the id into the string value the params map needs.
            params.put("question_id", questionBean.getId() + "");
            HttpCom.POST(NetRequestURL.getQuestionContent, mNeNetWorkCallback, params, "getQuestionContent");
        }
    }

    private void initListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            //返回按钮点击触发，隐藏自己
            @Override
            public void onClick(View v) {
                // The null check skips hiding when no activity was captured.
                if (activity != null) {
                    activity.hideFrameLayout();
                }
            }
        });
    }

    private void initView(View view) {
        tvBack = (TextView) view.findViewById(getId("xt_tv_back"));
        tvTitle = (TextView) view.findViewById(getId("xt_question_info_title"));
        tvTime = (TextView) view.findViewById(getId("xt_question_info_time"));
        tvContent = (WebView) view.findViewById(getId("xt_question_info_tv_content"));
    }

}
