/*
 * Shows one rebate activity's details inside a host screen. onCreate binds the views, then
 * initData reads a GameRebateActivityBean from the launching intent and fills the title, status,
 * type, time, distribution method, reward, description and an embedded WebView. onNewIntent swaps
 * the intent and rebinds, so one instance can show different activities in turn. The record link
 * and the apply button hide the detail sections and embed another activity's window in frameLayout
 * through the LocalActivityManager; hideFrameLayout and setShowDetailView undo that. reFreash asks
 * the server again and copies the read flag back before rebinding.
 */
package com.cylanex.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.GameRebateActivityBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.DateUtils;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TimeUtil;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 返利活动详情
 */

public class RebateActivityDetailActivity extends XTBaseActivity implements View.OnClickListener {
    public final static String TAG = RebateActivityDetailActivity.class.getSimpleName();


    private FrameLayout imgBack;
    private TextView txtRight;


    private TextView txtTitle;

    private RelativeLayout relaHead;

    private NestedScrollView nestedScrollView;

    private TextView txtActivityTitle;
    private TextView txtActivityStatus;

    private TextView txtActivityType;
    private TextView txtActivityTime;
    private TextView txtDistributionMethod;
    private TextView txtRewardSelect;
    private TextView txtRewardDes;
    private Button btnApplyRebate;

    private FrameLayout frameWebview;
    private FrameLayout frameLayout;

    private WebView webView;


    /**
     * Created with this activity as parent and single mode on; both embedded pages are started
     * through it under their own ids.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    /**
     * Reassigned from the intent on every initData run; passed to the apply page and used by
     * reFreash to find the matching server entry by id.
     */
    private GameRebateActivityBean gameRebateActivityBean;
    private ImageView xt_iv_title_dot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_rebate_activity_detail"));
        // Must run before showApplyRecordActivity or showApplyRebateActivity call startActivity on
        // the manager.
        localActivityManager.dispatchCreate(savedInstanceState);
        // initView must come first because initData writes into the views it looks up.
        initView();
        initData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets initData read the new bean; without setIntent,
        // getIntent would still return the first one. The views already exist, so only the binding
        // is redone and the WebView loads the new href.
        setIntent(intent);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localActivityManager.dispatchDestroy(isFinishing());
    }

    /**
     * 显示活动详情窗口
     */
    public void setShowDetailView(boolean isUpdate) {
        // With isUpdate the read flag is fetched again asynchronously; the sections are shown at
        // once and rebound when the response arrives.
        if (isUpdate) {
            reFreash();
        }
        // The null check covers calls made before initView has assigned these views.
        if (null != relaHead && null != nestedScrollView) {
            relaHead.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 隐藏活动详情窗口
     */
    public void setHideDetailView() {
        if (null != relaHead && null != nestedScrollView) {
            relaHead.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏框架布局
     */
    public void hideFrameLayout() {
        // Dropping the embedded page's view and making the container unclickable lets touches
        // reach the detail views below; INVISIBLE rather than GONE keeps its layout space.
        if (null != frameLayout) {
            frameLayout.removeAllViews();
            frameLayout.setVisibility(View.INVISIBLE);
            frameLayout.setClickable(false);

        }
    }

    /**
     * 显示申请记录页面
     */
    private void showApplyRecordActivity() {
        if (null != frameLayout) {
            // Clearing first keeps at most one embedded page in the container.
            frameLayout.removeAllViews();
            Intent intent3 = new Intent(this, ApplyRecordActivity.class);
            // With this flag the manager finishes any activity already running under the same id
            // and creates a new one, so each open starts a fresh record page.
            intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The embedded activity's decor view goes in at index 0, and the container turns
            // clickable so it takes the touches while shown.
            View v = localActivityManager.startActivity("ApplyRecordActivity", intent3).getDecorView();
            frameLayout.addView(v, 0);
            ApplyRecordActivity.setActivity(gameActivity, this);
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.setClickable(true);

        }

    }

    /**
     * 显示申请页面
     */
    private void showApplyRebateActivity() {
        if (null != frameLayout) {
            frameLayout.removeAllViews();
            Intent intent3 = new Intent(this, RebateApplyActivity.class);
            // The bean travels as a Serializable extra under the same key this activity reads, so
            // the apply page gets the activity currently displayed.
            intent3.putExtra("gameRebateActivityBean", gameRebateActivityBean);
            intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            View v = localActivityManager.startActivity("RebateApplyActivity", intent3).getDecorView();
            frameLayout.addView(v, 0);
            RebateApplyActivity.setActivity(this);
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.setClickable(true);

        }

    }

    /**
     * Shared by every instance; the back branch of onClick calls showFrameLayout on it without a
     * null check, so setGameActivity must have run before back is tapped.
     */
    private static GameActivity gameActivity;

    public static void setGameActivity(GameActivity mGameActivity){
        gameActivity = mGameActivity;
    }



    @Override
    public void onClick(View v) {
        // The back branch leaves this page's own views untouched and only asks GameActivity to
        // hide the full-screen frame and show its frame layout.
        if (v.getId() == getId("imgBack")) {
            GameActivity.hideFrameLayoutFull();
            gameActivity.showFrameLayout();

        } else if (v.getId() == getId("txtRight")) {
            //点击申请记录按钮
            setHideDetailView();
            // The detail sections are hidden first so the embedded record page is the only visible
            // content.
            showApplyRecordActivity();
        } else if (v.getId() == getId("btnApplyRebate")) {
            // Reachable only when pid_type is 0, because initData disables the button otherwise
            // and a disabled button delivers no clicks.
            setHideDetailView();
            showApplyRebateActivity();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        txtTitle = (TextView) findViewById(getId("txtTitle"));
        txtRight = (TextView) findViewById(getId("txtRight"));
        xt_iv_title_dot = (ImageView) findViewById(getId("xt_iv_title_dot"));

        imgBack = (FrameLayout) findViewById(getId("imgBack"));

        relaHead = (RelativeLayout) findViewById(getId("relaHead"));
        nestedScrollView = (NestedScrollView) findViewById(getId("nestedScrollView"));


        txtActivityTitle = (TextView) findViewById(getId("txtActivityTitle"));
        txtActivityStatus = (TextView) findViewById(getId("txtActivityStatus"));
        txtActivityType = (TextView) findViewById(getId("txtActivityType"));
        txtActivityTime = (TextView) findViewById(getId("txtActivityTime"));
        txtDistributionMethod = (TextView) findViewById(getId("txtDistributionMethod"));
        txtRewardSelect = (TextView) findViewById(getId("txtRewardSelect"));
        txtRewardDes = (TextView) findViewById(getId("txtRewardDes"));
        btnApplyRebate = (Button) findViewById(getId("btnApplyRebate"));

        frameWebview = (FrameLayout) findViewById(getId("frameWebview"));

        //替换布局的framelayout
        frameLayout = (FrameLayout) findViewById(getId("frameLayout"));

        // Only these three views get this class as listener, which is why onClick checks exactly
        // these ids.
        imgBack.setOnClickListener(this);
        txtRight.setOnClickListener(this);
        btnApplyRebate.setOnClickListener(this);


        // WRAP_CONTENT height lets the page grow with its content inside frameWebview instead of
        // filling it.
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Built in code with the application context and added to frameWebview at the end of
        // initView; the transparent background lets the layout behind show through and
        // OVER_SCROLL_NEVER removes the edge glow.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(lp3);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时交由默认处理（取消加载）
                super.onReceivedSslError(view, handler, error);
            }
        });
        frameWebview.addView(webView);

    }


    /**
     * 将解析到的数据进行设置到ui上
     */
    private void initData() {
        // The header text and the visible record link are reset on every call, including after
        // onNewIntent and reFreash.
        txtTitle.setText(XTInflaterUtils.getString(this, "xt_txt_activity_detail"));
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setText(XTInflaterUtils.getString(this, "xt_txt_apply_record"));
        // A missing extra leaves the bean null and skips all binding below, so the views keep
        // whatever they showed before.
        gameRebateActivityBean = (GameRebateActivityBean) getIntent().getSerializableExtra("gameRebateActivityBean");
        if (null != gameRebateActivityBean) {
            // Example: title A with type_name B shows A|B; an empty type_name shows the title
            // alone.
            if (TextUtils.isEmpty(gameRebateActivityBean.getType_name())) {
                txtActivityTitle.setText(gameRebateActivityBean.getTitle());
            } else {
                txtActivityTitle.setText(gameRebateActivityBean.getTitle() + "|" + gameRebateActivityBean.getType_name());
            }

            // activity_time 0 means a start and end range; any other value counts as permanent and
            // always running. In the range case endtime at or before the value from
            // TimeUtil.getSystemTime means ended, e.g. endtime 100 against 150, or 150 against
            // 150.
            if (gameRebateActivityBean.getActivity_time() == 0) {
                //活动时间为时间段
                if (gameRebateActivityBean.getEndtime() <= Long.parseLong(TimeUtil.getSystemTime())) {
                    //活动过期了
                    txtActivityStatus.setText(XTInflaterUtils.getString(this, "xt_txt_end"));
                } else {
                    txtActivityStatus.setText(XTInflaterUtils.getString(this, "xt_txt_runing"));
                }
            } else {
                //活动时间为永久
                txtActivityStatus.setText(XTInflaterUtils.getString(this, "xt_txt_runing"));
            }


            // Every label passed to setSpannableStringBuilder is five characters, matching its
            // span start; an empty type_name still shows the label.
            setSpannableStringBuilder(txtActivityType, "活动类型：" + gameRebateActivityBean.getType_name());
            if (gameRebateActivityBean.getActivity_time() == 0) {
                //活动时间为时间段
                setSpannableStringBuilder(txtActivityTime, "活动时间：" + DateUtils.timeMillisToYMD(gameRebateActivityBean.getStarttime()) + "-" + DateUtils.timeMillisToYMD(gameRebateActivityBean.getEndtime()));
            } else {
                //活动时间为永久
                setSpannableStringBuilder(txtActivityTime, "活动时间：永久");
            }
            // pid_type 0 means apply-by-request; every other value is treated as automatic.
            if (gameRebateActivityBean.getPid_type() == 0) {
                //申请发放
                setSpannableStringBuilder(txtDistributionMethod, "发放方式：申请发放");

            } else {
                //自动发放
                setSpannableStringBuilder(txtDistributionMethod, "发放方式：自动发放");
            }
            setSpannableStringBuilder(txtRewardSelect, "奖励选择：" + gameRebateActivityBean.getReward_type_name());
            txtRewardDes.setText(gameRebateActivityBean.getActivity_description());
            // The WebView fetches this href asynchronously; the bean's href comes from the list
            // screen's parsing.
            webView.loadUrl(gameRebateActivityBean.getHref());

            // The same pid_type split drives the button: only 0 enables it and gives it the apply
            // text and background.
            if (gameRebateActivityBean.getPid_type() == 0) {
                //申请发放
                btnApplyRebate.setEnabled(true);
                btnApplyRebate.setText(XTInflaterUtils.getString(this, "xt_txt_rebate_apply"));
                btnApplyRebate.setBackground(getResources().getDrawable(XTInflaterUtils.getDrawable(this, "xt_btn_0fc8c8_2_bg_shape")));

            } else {
                //自动发放
                btnApplyRebate.setEnabled(false);
                btnApplyRebate.setText(XTInflaterUtils.getString(this, "xt_txt_auto_rebate"));
                btnApplyRebate.setBackground(getResources().getDrawable(XTInflaterUtils.getDrawable(this, "xt_bg_1af9f9f9_2_shape")));
            }


            // Only 1 hides the unread dot; 0, or any other value, shows it.
            if (gameRebateActivityBean.getIs_read() == 1) {
                //已读
                xt_iv_title_dot.setVisibility(View.GONE);
            } else {
                //未读
                xt_iv_title_dot.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * 设置文本颜色（前缀之后的部分着色）
     */
    private void setSpannableStringBuilder(TextView txt, String value) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(value);
        // Colours from index 5 to the end, skipping the five-character label. Example: 活动时间：永久 has
        // length 7, so only the last two characters are coloured. A value shorter than five
        // characters would make setSpan throw, which is why every caller here prefixes a label.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(getColor("xt_color_login_et_bg"))), 5, value.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txt.setText(spannableStringBuilder);
    }


    /**
     * 刷新当前活动的已读状态
     */
    public void reFreash() {
        // Sends only the token to the same endpoint the list screen uses, tagged
        // getGameRebateActivity so onSuccess can tell this response apart.
        LoginUserModel gameLoginBean = LoginUserModel.getInstance();
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("token", gameLoginBean.getToken());
        HttpCom.POST(NetRequestURL.getGameRebateActivity, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                if (tag.equals("getGameRebateActivity")) {
                    //数据解析
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only code 200 is processed; other codes, failures and cancellations
                        // leave the view as it is.
                        if (jsonObject.optInt("code") == 200) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            JSONArray jsonArray = dataObject.optJSONArray("list");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.optJSONObject(i);
                                    // Entries are matched by id string; each match copies is_read
                                    // onto the current bean and re-runs initData, which rebinds
                                    // every view from the intent's bean. Duplicate ids rebind once
                                    // per match, and no match changes nothing.
                                    if (obj.optString("id").equals(gameRebateActivityBean.getId())) {
                                        gameRebateActivityBean.setIs_read(obj.optInt("is_read"));
                                        initData();
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.logerE(TAG, "游戏礼包数据解析异常:" + e.getMessage());
                    }

                }


            }

            @Override
            public void onFailure(String error, String tag) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {

            }
        }, hashMap, "getGameRebateActivity");
    }

}
