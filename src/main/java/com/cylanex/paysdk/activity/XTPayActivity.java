/*
 * Shows a payment page in a web view and reports the outcome to the payment callback held by
 * XTPayModel and to the calling activity. initView takes the page markup from the PayInfo list in
 * the intent, wraps it in html tags and loads it. It also installs a client that records the
 * current URL, opens wallet, mail and phone schemes in other apps and reloads other links with a
 * Referer header. Page script sets payRes through the bridge named android and later calls
 * payResConfirm. The back key and the back button read the same payRes to choose success, failure
 * or a confirm dialog.
 */
package com.cylanex.paysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.pay.PayInfo;
import com.cylanex.paysdk.bean.pay.XTPayModel;
import com.cylanex.paysdk.dialog.ConfirmDialog;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XTPayActivity extends XTBaseActivity {
    private static String TAG = "XTPayActivity";
    private Context mContext;
    private String orderNumber = "";
    /**
     * Empty means the page has not reported yet; otherwise it holds the reported code as text.
     */
    private String payRes = "";//支付结果 "1"：成功，其他：失败
    private String mPayRes = "";
    private String payUrl = "";
    // The page the web view shows, set on the UI thread when it starts loading and read by the bridge.
    private volatile String pageUrl = "";
    private WebView webView;
    private RelativeLayout rlBack;
    /**
     * Sent as the Referer header on every link reloaded through shouldOverrideUrlLoading.
     */
    private String referer = "http://payment.example";
    private ConfirmDialog confirmDialog;

    /**
     * Tells the payment callback "0", returns pay_result "0" with result code 666 and closes;
     * successCallback does the same with "1".
     */
    private void failCallback() {
        XTPayModel.Instance().getPck().callback("0");
        Intent intent = new Intent();
        intent.putExtra("pay_result", "0");
        setResult(666, intent);
        finish();
    }

    /**
     * Wraps the server's body markup so loadData receives a whole document.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html>";
        String end = "</html>";
        return head + bodyHTML + end;
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<PayInfo> payUrlList = (ArrayList<PayInfo>) intent.getSerializableExtra("payUrlList");
            // Each PayInfo entry applies the settings again and loads its own result, and each
            // later loadData replaces the one before.
            for (int i = 0, length = payUrlList.size(); i < length; i++) {
                payUrl = payUrlList.get(i).getResult();
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setUseWideViewPort(true);// 自适应屏幕大小
                webSettings.setLoadWithOverviewMode(true);//自适应屏幕大小
                webSettings.setAppCacheEnabled(true);//开启本地缓存
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setSupportZoom(false); //不支持缩放
                webSettings.setBuiltInZoomControls(false);//不使用内置的缩放控件
                webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
                webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
                // Exposes JavaScriptInterface to page script as window.android; only its
                // @JavascriptInterface methods can be called.
                webView.addJavascriptInterface(new JavaScriptInterface(), "android");
                // API 21 and up set the mixed content mode; older releases choose a layout
                // algorithm instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);// 兼容模式：只放行图片等被动混合内容
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } else {
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                }
                // The result string is page markup, passed as content rather than as a URL.
                webView.loadData(getHtmlData(payUrlList.get(i).getResult()), "text/html;charset=utf-8", "utf-8");
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Records each new page so the bridge can check which page a report came
                        // from.
                        pageUrl = url;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // A URL containing login.html counts as success for the callback and
                        // closes the screen without setResult.
                        if (url.contains("login.html")) {
                            XTPayModel.Instance().getPck().callback("1");
                            finish();
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView view,
                                                   SslErrorHandler handler, SslError error) {
                        // 默认处理：证书错误时取消加载
                        super.onReceivedSslError(view, handler, error);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", referer);

                        try {
                            // These schemes go to whatever app handles them; if none is found,
                            // startActivity throws, false is returned and the web view handles the
                            // URL itself.
                            if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel://")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                XTPayActivity.this.startActivity(intent);
                                return true;
                            }
                        } catch (Exception e) {
                            return false;
                        }
                        // Other URLs are loaded here with the Referer header, and returning true
                        // keeps the web view from loading them a second time.
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                });
            }

        }
    }

    private void successCallback() {
        XTPayModel.Instance().getPck().callback("1");
        Intent intent = new Intent();
        intent.putExtra("pay_result", "1");
        setResult(666, intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_pay"));
        mContext = this;
        webView = (WebView) findViewById(getId("xt_pay_web_view"));
        rlBack = (RelativeLayout) findViewById(getId("xt_pay_rl_back"));
        initView();
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the title bar back button through the same logic as the hardware back
                // key; the null event is never read there.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no result yet it asks for confirmation: confirming reports failure, while
            // cancelling only closes the dialog and stays on the page.
            if (TextUtils.isEmpty(payRes)) {
                confirmDialog = new ConfirmDialog.Builder()
                        .setTtile("提示")
                        .setContent("确认放弃支付？")
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (confirmDialog != null) {
                                    confirmDialog.dismiss();
                                }
                                failCallback();
                            }
                        })
                        .setOnCancleListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (confirmDialog != null) {
                                    confirmDialog.dismiss();
                                }
                            }
                        })
                        .show(mContext, getFragmentManager());
            } else if (payRes.equals("1")) {
                successCallback();
            } else {
                failCallback();
            }
        }
        // Returns false for every key, including back.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that initView reads the new payUrlList.
        setIntent(intent);
        initView();
    }

    public class JavaScriptInterface {
        @JavascriptInterface
        public void payRes(String resInfo) {
            LogUtils.i(TAG, "支付结果回调payRes： " + resInfo);
            // Only the SDK server's own pages report the result; other sites the page moves to do not.
            if (!pageUrl.startsWith(NetRequestURL.ipAddress + "/")) {
                return;
            }
            try {
                // The report may arrive HTML-escaped, and fromHtml turns it back into plain JSON
                // text. Example: {"code":1,"msg":"ok"} stores "1", and a report with no code
                // stores "0".
                String result = Html.fromHtml(resInfo).toString();
                JSONObject resObj = new JSONObject(result);
                int code = resObj.optInt("code");
                String msg = resObj.optString("msg");
                payRes = code + "";
                LogUtils.i(TAG, "支付结果回调payRes2： " + result + "   code:" + code + "   msg:" + msg);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i(TAG, "支付结果回调：转码失败 ");
            }

        }

        @JavascriptInterface
        public void payResConfirm() {
            // Acts on whatever payRes holds, so an empty value counts as failure; unlike payRes,
            // this method does not check pageUrl.
            if (payRes.equals("1")) {
                successCallback();
            } else {
                failCallback();
            }
        }
    }

}
