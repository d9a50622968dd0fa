/*
 * Shows the question and the reply of one feedback entry. The entry arrives as a serializable
 * FeedBackBean extra, its id is POSTed together with the login token, and onSuccess fills four
 * text views from the returned opinion object. onNewIntent repeats this for a new entry. The back
 * button tells the static MessageActivity to hide its full frame and reload, then reloads the list
 * screen passed to setContext.
 */
package com.cylanex.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.FeedBackBean;
import com.cylanex.paysdk.bean.FeedBackDetBean;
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

public class FeedBackDetActivity extends XTBaseActivity implements NetWorkCallback {
    private static final String TAG = "FeedBackDetActivity";
    private TextView xt_tv_title;
    private LinearLayout back;
    private TextView message;
    private TextView replymessage;
    private TextView createtime;
    private TextView replycreatetime;
    /**
     * Entry taken from the intent; only its id is used, in the request.
     */
    private FeedBackBean feedbackBean;
    /**
     * Weak references set by setContext and read only by the back button; they do not keep the
     * screens alive.
     */
    private static WeakReference<MessageActivity> messageContext = new WeakReference<>(null);
    private static WeakReference<FeedBackActivity> messageContext2 = new WeakReference<>(null);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_feedback_det"));
        feedbackBean = (FeedBackBean) getIntent().getSerializableExtra("feedbackBean");
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // With no bean in the intent, or no token, no request is sent and the text views stay as
        // inflated.
        if (feedbackBean == null) {
            return;
        }
        LoginUserModel lum = LoginUserModel.getInstance();
        if(lum==null || TextUtils.isEmpty(lum.getToken())){
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", lum.getToken());
        // The int id is turned into a string by concatenation, because the request map holds only
        // strings.
        map.put("opinion_id", ""+feedbackBean.getId());
        HttpCom.POST(NetRequestURL.getFeedBackDet, this, map, "getFeedBackDet");
    }
    private void initListener() {

    }
    private void initView() {
        xt_tv_title = (TextView) findViewById(getId("xt_tv_title"));
        back = (LinearLayout) findViewById(getId("ll_back"));
        message = (TextView) findViewById(getId("xt_feedback_det_tv_message"));
        replymessage = (TextView) findViewById(getId("xt_feedback_det_tv_replymessage"));
        createtime = (TextView) findViewById(getId("xt_feedback_det_tv_createtime"));
        replycreatetime = (TextView) findViewById(getId("xt_feedback_det_tv_replycreatetime"));
        xt_tv_title.setText("回复详情");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does nothing unless setContext supplied a MessageActivity. The list screen
                // is refreshed only when both references are set.
                MessageActivity messageActivity = messageContext.get();
                FeedBackActivity feedBackActivity = messageContext2.get();
                if (messageActivity != null && !messageActivity.isFinishing()) {
                    MessageActivity.hideFrameLayoutFull();
                    messageActivity.initData();
                    if (feedBackActivity != null && !feedBackActivity.isFinishing()) {
                        feedBackActivity.initData();
                    }
                }
            }
        });
    }

    public static void setContext(MessageActivity mContext, FeedBackActivity mContext2) {
        messageContext = new WeakReference<>(mContext);
        messageContext2 = new WeakReference<>(mContext2);
    }

    @Override
    public void onSuccess(String s, String flag) {
        LogUtils.e(TAG,"反馈回复详情数据："+s);
        if ("getFeedBackDet".equals(flag)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.optInt("code");
                String mag = jsonObject.optString("mag");
                // A non-200 code leaves the views unchanged.
                if (code == 200) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONObject opinion = data.optJSONObject("opinion");
                    FeedBackDetBean bean = new FeedBackDetBean();
                    // Values are copied into a FeedBackDetBean and then read back into the views.
                    // optString gives an empty string for a missing key.
                    bean.setMessage(opinion.optString("message"));
                    bean.setReplymessage(opinion.optString("replymessage"));
                    bean.setCreatetime(opinion.optString("createtime"));
                    bean.setReplycreatetime(opinion.optString("replycreatetime"));
                    message.setText(bean.getMessage());
                    replymessage.setText(bean.getReplymessage());
                    createtime.setText(bean.getCreatetime());
                    replycreatetime.setText(bean.getReplycreatetime());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String s, String flag) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String flag) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);//must store the new intent, otherwise getIntent() will return the old one
        // Reads the entry again from the new intent, so a reused instance requests the newly
        // selected entry.
        feedbackBean = (FeedBackBean) getIntent().getSerializableExtra("feedbackBean");
        initData();
    }
}
