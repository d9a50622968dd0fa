package com.cylanex.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.FeedBackBean;
import com.cylanex.paysdk.bean.PcenterActiveBean;
import com.cylanex.paysdk.bean.PcenterNoticeBean;
import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 消息界面
 */
public class MessageActivity extends XTBaseActivity implements NetWorkCallback {

    private static final String TAG = "MessageActivity";
    private ImageView xt_iv_notice_dot;
    private ImageView xt_iv_active_dot;
    private ImageView xt_iv_feedback_dot;
    private FrameLayout frameLayout;
    final LocalActivityManager localActivityManager = new LocalActivityManager(this,true);
    TextView tabNotice ;
    TextView tabActive ;
    TextView tabFeedback ;
    RelativeLayout tabNoticeLl ;
    RelativeLayout tabActiveLl ;
    RelativeLayout tabFeedbackLl ;
    TextView bubbleNotice ;
    TextView bubbleActive ;
    TextView bubbleFeedback ;
    private static FrameLayout frameLayoutFull;
    static RelativeLayout xt_rl_view;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayout("xt_activity_message"));
        localActivityManager.dispatchCreate(savedInstanceState);

        initView();
        initListener();
        initData();

//        默认显示公告界面
        frameLayout.removeAllViews();
        Intent intent = new Intent(MessageActivity.this, NoticeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        frameLayout.addView(localActivityManager.startActivity("NoticeActivity",intent).getDecorView());
        NoticeActivity.setContext(this);

    }

    public void initData() {
        initNotice();
        initActive();
        initFeedBack();
    }

    private void initFeedBack() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        if (loginUserModel==null || TextUtils.isEmpty(loginUserModel.getToken()) || loginSubUserModel==null || android.text.TextUtils.isEmpty(loginSubUserModel.getUid())){
            ToastUtil.show(this, "请先登录");
        }else {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            map.put("page", "1");
            HttpCom.POST(NetRequestURL.getFeedBack,this, map, "getFeedBackCount");
        }
    }

    private void initActive() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        if (loginUserModel==null || TextUtils.isEmpty(loginUserModel.getToken()) || loginSubUserModel==null || android.text.TextUtils.isEmpty(loginSubUserModel.getUid())){
            ToastUtil.show(this, "请先登录");
        }else {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            map.put("page", "1");
            HttpCom.POST(NetRequestURL.getSysActivity,this, map, "getActiveListCount");
        }
    }

    private void initNotice() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        if (loginUserModel==null || TextUtils.isEmpty(loginUserModel.getToken()) || loginSubUserModel==null || android.text.TextUtils.isEmpty(loginSubUserModel.getUid())){
            ToastUtil.show(this, "请先登录");
        }else {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            map.put("page", "1");
            HttpCom.POST(NetRequestURL.getMessageList,this, map, "getNoticeListCount");
    }
    }

    private void initListener() {

        tabNoticeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();
                Intent intent = new Intent(MessageActivity.this,NoticeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("NoticeActivity",intent).getDecorView());
                setTextSizeAndSelect(tabNotice, tabNoticeLl, bubbleNotice);
                NoticeActivity.setContext(MessageActivity.this);
            }
        });

        tabActiveLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();
                Intent intent = new Intent(MessageActivity.this,ActiveActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("ActiveActivity",intent).getDecorView());
                setTextSizeAndSelect(tabActive, tabActiveLl, bubbleActive);
                ActiveActivity.setContext(MessageActivity.this);
            }
        });

        tabFeedbackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();
                Intent intent = new Intent(MessageActivity.this,FeedBackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("FeedBackActivity",intent).getDecorView());
                setTextSizeAndSelect(tabFeedback, tabFeedbackLl, bubbleFeedback);
                FeedBackActivity.setContext(MessageActivity.this);
            }
        });
    }




    private void initView() {
        xt_iv_notice_dot = findViewById(getId("xt_iv_notice_dot"));
        xt_iv_active_dot = findViewById(getId("xt_iv_active_dot"));
        xt_iv_feedback_dot = findViewById(getId("xt_iv_feedback_dot"));
        frameLayout = findViewById(getId("xt_fl_activity_message"));
        frameLayoutFull = findViewById(getId("xt_fl_activity_message_full"));
        tabNotice = findViewById(getId("xt_message_tab_notice"));
        tabActive = findViewById(getId("xt_message_tab_active"));
        tabFeedback = findViewById(getId("xt_message_tab_feedback"));
        xt_rl_view = findViewById(getId("xt_rl_view"));

        tabNoticeLl = findViewById(getId("xt_message_tab_notice_ll"));
        tabActiveLl = findViewById(getId("xt_message_tab_active_ll"));
        tabFeedbackLl = findViewById(getId("xt_message_tab_feedback_ll"));

        bubbleNotice = findViewById(getId("xt_message_bubble_notice"));
        bubbleActive = findViewById(getId("xt_message_bubble_active"));
        bubbleFeedback = findViewById(getId("xt_message_bubble_feedback"));

        //默认显示公告
        setTextSizeAndSelect(tabNotice, tabNoticeLl, bubbleNotice);

    }

    private void setTextSizeAndSelect(TextView textView,RelativeLayout relativeLayout,TextView bubble) {
        tabNotice.setTextColor(Color.parseColor("#D0D0D0"));
        tabActive.setTextColor(Color.parseColor("#D0D0D0"));
        tabFeedback.setTextColor(Color.parseColor("#D0D0D0"));

        bubbleNotice.setTextColor(Color.parseColor("#D0D0D0"));
        bubbleActive.setTextColor(Color.parseColor("#D0D0D0"));
        bubbleFeedback.setTextColor(Color.parseColor("#D0D0D0"));

        bubbleNotice.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        bubbleActive.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        bubbleFeedback.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));

        tabNoticeLl.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        tabActiveLl.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        tabFeedbackLl.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));

        textView.setTextColor(Color.parseColor("#0FC8C8"));
        bubble.setTextColor(Color.parseColor("#0FC8C8"));
        bubble.setBackgroundResource(getDrawable("xt_bg_330fc8c8_2_shape"));
        relativeLayout.setBackgroundResource(getDrawable("xt_bg_330fc8c8_2_shape"));

        textView.setSelected(true);
    }


    @Override
    public void onSuccess(String result, String requestTag) {
        LogUtils.i(TAG,"消息列表数据："+result);
        if ("getNoticeListCount".equals(requestTag)){
            try{
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (code == 200){
                    //有数据
                    JSONObject data = jsonObject.optJSONObject("data");
                    int total = data.optInt("total");
                    int readTotal = data.optInt("readTotal");
                    int unRead = total - readTotal;
                    if (unRead>0){
                        bubbleNotice.setVisibility(View.VISIBLE);
                        bubbleNotice.setText(unRead+"");
                    }else {
                        bubbleNotice.setVisibility(View.GONE);
                    }
                    xt_iv_notice_dot.setVisibility(Utils.subDouble(total,readTotal)>0?View.VISIBLE:View.GONE);
                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        if ("getActiveListCount".equals(requestTag)){
            try{
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (code == 200){
                    //有数据
                    JSONObject data = jsonObject.optJSONObject("data");
                    int total = data.optInt("total");
                    int readTotal = data.optInt("readTotal");
                    int unRead = total - readTotal;
                    if (unRead>0){
                        bubbleActive.setVisibility(View.VISIBLE);
                        bubbleActive.setText(unRead+"");
                    }else {
                        bubbleActive.setVisibility(View.GONE);
                    }
                    xt_iv_active_dot.setVisibility(Utils.subDouble(total,readTotal)>0?View.VISIBLE:View.GONE);
                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        if ("getFeedBackCount".equals(requestTag)){
            try{
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (code == 200){
                    //有数据
                    JSONObject data = jsonObject.optJSONObject("data");
                    int reply_total = data.optInt("reply_total");
                    if (reply_total>0){
                        bubbleFeedback.setVisibility(View.VISIBLE);
                        bubbleFeedback.setText(reply_total+"");
                    }else {
                        bubbleFeedback.setVisibility(View.GONE);
                    }
                    xt_iv_feedback_dot.setVisibility(reply_total>0?View.VISIBLE:View.GONE);
                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String result, String requestTag) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String requestTag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        localActivityManager.dispatchDestroy(isFinishing());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause");

        localActivityManager.dispatchPause(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG, "onStop");

        localActivityManager.dispatchStop();
    }

    public static void hideFrameLayoutFull() {
        if(null != frameLayoutFull){
            xt_rl_view.setVisibility(View.VISIBLE);
            frameLayoutFull.removeAllViews();
            frameLayoutFull.setVisibility(View.INVISIBLE);
            frameLayoutFull.setClickable(false);
        }
    }

    public void showNoticeDetActivity(PcenterNoticeBean pcenterNoticeBean, NoticeActivity noticeActivity) {

        if(null != frameLayoutFull){
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(MessageActivity.this,NoticeDetActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("noticeBean",pcenterNoticeBean);
            NoticeDetActivity.setContext(this,noticeActivity);
            frameLayoutFull.addView(localActivityManager.startActivity("NoticeDetActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
            xt_rl_view.setVisibility(View.GONE);
        }
    }
    public void showActiveDetActivity(PcenterActiveBean bean, ActiveActivity activeActivity) {
        if(null != frameLayoutFull){
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(MessageActivity.this,ActiveDetActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("activeBean",bean);
            ActiveDetActivity.setContext(this,activeActivity);
            frameLayoutFull.addView(localActivityManager.startActivity("ActiveDetActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
            xt_rl_view.setVisibility(View.GONE);
        }
    }
    public void showFeedBackDetActivity(FeedBackBean bean, FeedBackActivity feedBackActivity) {
        if(null != frameLayoutFull){
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(MessageActivity.this,FeedBackDetActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("feedbackBean",bean);
            FeedBackDetActivity.setContext(this,feedBackActivity);
            frameLayoutFull.addView(localActivityManager.startActivity("FeedBackDetActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
            xt_rl_view.setVisibility(View.GONE);
        }
    }
    public void showFrameLayoutFull(){
        if(null != frameLayoutFull){
            xt_rl_view.setVisibility(View.GONE);
            frameLayoutFull.removeAllViews();
            frameLayoutFull.setVisibility(View.INVISIBLE);
            frameLayoutFull.setClickable(false);
        }
    }
}
