/*
 * Shows a list of help question types fetched from the server and lets the user open a
 * customer-service dialog or submit feedback. initData posts the login token with tag
 * "getQuestionType", and the shared network callback parses the reply into typeBeans and hands it
 * to the adapter. Tapping a type starts QuestionInfoListActivity through the embedded
 * LocalActivityManager and puts its window inside frameLayoutGroup, hiding the main layout;
 * hideFrameLayout reverses this. The host's lifecycle events are forwarded to the manager so the
 * embedded activity pauses, resumes and stops along with this one. Views must be found in initView
 * before listeners are set or any reply arrives.
 */
package com.cylanex.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cylanex.paysdk.adapter.QuestionTypeAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.QuestionTypeBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.callback.FeedBackSubmitCallback;
import com.cylanex.paysdk.dialog.CustomerDialog;
import com.cylanex.paysdk.dialog.FeedbackDialog;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.view.spring.SpringView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class CustomerActivity extends XTBaseActivity implements Serializable{

    private static String TAG = "CustomerActivity";
    /**
     * Static so that the static hideFrameLayout can reach it. Each onCreate overwrites it with the
     * newest instance's view, and it is always toggled opposite to frameLayoutGroup.
     */
    private static RelativeLayout xt_customer_relative_layout;

    private SpringView springView;
    private ListView listView;
    private QuestionTypeAdapter typeAdapter;
    /**
     * Filled only by a successful getQuestionType reply and null until then, which the item click
     * handler checks before indexing by position.
     */
    private List<QuestionTypeBean> typeBeans;
    private LinearLayout llCustomer;
    private LinearLayout llFeedBack;

    private CustomerDialog customerDialog;
    private FeedbackDialog feedbackDialog;

    /**
     * Container that hosts the embedded activity's decor view. It is static for the same reason as
     * the relative layout above.
     */
    private static FrameLayout frameLayoutGroup;
    /**
     * Hosts activities inside this one, and the second argument keeps at most one embedded
     * activity resumed at a time. It needs dispatchCreate in onCreate and the lifecycle forwards
     * below to keep the child in step.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_customer"));
        // Must run before any startActivity on the manager. It restores embedded state from the
        // saved bundle when one is present.
        localActivityManager.dispatchCreate(savedInstanceState);

        // The order matters: initListener attaches to views found here, and the reply to
        // initData's request writes into the adapter created here.
        initView();
        initListener();

        initData();
    }

    private void initData(){
        // Without a token no request is sent and the list stays empty; only a toast asking the
        // user to log in is shown.
        String token = LoginUserModel.getInstance().getToken();
        if(TextUtils.isEmpty(token)){
            ToastUtil.show(this,"请先登录");
        }else{
            Map<String,String> map = new HashMap<>();
            map.put("token",token);
            // The tag string decides which branch of mNeNetWorkCallback's onSuccess handles the
            // reply.
            HttpCom.POST(NetRequestURL.getQuestionType,mNeNetWorkCallback,map,"getQuestionType");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one; the screen
        // itself is not reloaded.
        setIntent(intent);
    }

    private void initListener() {
        llCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in a field, but this listener never dismisses it itself.
                customerDialog = new CustomerDialog.Builder().show(CustomerActivity.this,CustomerActivity.this.getFragmentManager());
            }
        });

        llFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the feedback dialog. The submit callback checks the message and the token
                // before posting, and the dialog is closed only by cancel or by a code 200 reply
                // to subOpinion.
                feedbackDialog = new FeedbackDialog.Builder()
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(feedbackDialog != null)feedbackDialog.dismiss();
                            }
                        })
                        .setFeedBackSubmitCallback(new FeedBackSubmitCallback() {
                            @Override
                            public void onFeedBackSubmitCallback(String msg) {
                                // An empty message shows a prompt and sends nothing, leaving the
                                // dialog open for another try.
                                if(TextUtils.isEmpty(msg)){
                                    ToastUtil.show(CustomerActivity.this,"请输入想反馈的问题");
                                }else {
                                    String token = LoginUserModel.getInstance().getToken();
                                    if(TextUtils.isEmpty(token)){
                                        ToastUtil.show(CustomerActivity.this,"请先登录");
                                    }else{
                                        Map<String,String> map = new HashMap<>();
                                        map.put("token",token);
                                        map.put("message",msg);
                                        // Uses the same callback as the type list, and the
                                        // "subOpinion" tag picks the branch that closes the dialog
                                        // on success.
                                        HttpCom.POST(NetRequestURL.subOpinion,mNeNetWorkCallback,map,"subOpinion");
                                    }

                                }
                            }
                        })
                        .show(CustomerActivity.this,CustomerActivity.this.getFragmentManager());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(typeBeans != null){
                    // position indexes typeBeans directly, which matches the rows because the
                    // adapter's setData receives this same list.
                    QuestionTypeBean typeBean = typeBeans.get(position);
                    // Clears any earlier embedded view so that only one child window sits in the
                    // container.
                    frameLayoutGroup.removeAllViews();
                    Intent intent = new Intent(CustomerActivity.this,QuestionInfoListActivity.class);
                    // With the same id "QuestionInfoListActivity" and this flag, the manager
                    // destroys the running embedded activity and starts a fresh one, so each tap
                    // shows the newly chosen type.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("typeBean",typeBean);
                    // startActivity returns the child's Window, and its decor view is what gets
                    // added to the container.
                    frameLayoutGroup.addView(localActivityManager.startActivity("QuestionInfoListActivity", intent).getDecorView());
                    showFrameLayout();
                }
            }
        });

    }

    private void initView() {
        frameLayoutGroup = (FrameLayout) findViewById(getId("xt_frameLayout_customer_group"));
        xt_customer_relative_layout = (RelativeLayout) findViewById (getId("xt_customer_relative_layout"));
        springView = (SpringView) findViewById(getId("xt_question_spring_view"));
        listView = (ListView) findViewById(getId("xt_question_list_view"));

        llCustomer = (LinearLayout) findViewById(getId("xt_ll_customer"));
        llFeedBack = (LinearLayout) findViewById(getId("xt_ll_feedback"));

        typeAdapter = new QuestionTypeAdapter(this);
        listView.setAdapter(typeAdapter);
    }

    /**
     * One callback serves both requests, and the tag decides which reply is handled. Cancel and
     * failure are only logged and toasted, whatever the request was.
     */
    NetWorkCallback mNeNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {

            LogUtils.logerI(TAG,tag+"请求取消");
            ToastUtil.show(CustomerActivity.this,"反馈已取消");
        }

        @Override
        public void onFailure(String respones, String tag) {

            LogUtils.logerI(TAG,tag+"："+respones);

            ToastUtil.show(CustomerActivity.this,"反馈失败，请重试");
        }

        @Override
        public void onSuccess(String result, String tag) {
            LogUtils.logerI(TAG,"网络返回数据："+result);
            // For a subOpinion reply, code 200 closes the feedback dialog and shows success; any
            // other code shows the server's msg text.
            if(tag.equals("subOpinion")){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if(code == 200){
                        if(feedbackDialog != null)feedbackDialog.dismiss();
                        ToastUtil.show(CustomerActivity.this,"反馈成功");
                    }else{
                        ToastUtil.show(CustomerActivity.this,msg);
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, and the dialog stays open.
                    e.printStackTrace();

                    LogUtils.logerE(TAG,"数据解析异常:"+e.getMessage());
                }
            }

            // A getQuestionType reply is expected to hold data.typeList, an array of objects with
            // id, typename and icon. For example, two entries give a two-item typeBeans list that
            // is handed to the adapter.
            if(tag.equals("getQuestionType")){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if(code == 200){
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = jsonData.optJSONArray("typeList");
                        // A missing or empty array leaves typeBeans and the adapter as they were.
                        if(jsonArray != null && jsonArray.length() > 0){
                            // A new list is made each time, so a later reply replaces the old one
                            // rather than appending to it.
                            typeBeans = new ArrayList<QuestionTypeBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                int id = jsonObject1.optInt("id");
                                String typename = jsonObject1.optString("typename");
                                String icon = jsonObject1.optString("icon");
                                QuestionTypeBean typeBean = new QuestionTypeBean();
                                typeBean.setId(id);
                                typeBean.setName(typename);
                                typeBean.setIcon(icon);
                                typeBeans.add(typeBean);
                            }

                            typeAdapter.setData(typeBeans);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG,"数据解析异常:"+e.getMessage());
                }
            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the embedded activity. Together with the resume and stop forwards
        // below, this keeps the child in the host's lifecycle.
        localActivityManager.dispatchPause(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG,"onResume");
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localActivityManager.dispatchDestroy(isFinishing());
    }

    /**
     * Swaps the main layout for the embedded container and makes the container consume taps, so
     * touches do not reach the views underneath. It does nothing until initView has set the
     * container.
     */
    public void showFrameLayout(){
        if(frameLayoutGroup != null){
            xt_customer_relative_layout.setVisibility(View.GONE);
            frameLayoutGroup.setVisibility(View.VISIBLE);
            frameLayoutGroup.setClickable(true);
        }
    }

    /**
     * Static counterpart of showFrameLayout that brings back the main layout. It acts on whatever
     * views the most recent onCreate stored.
     */
    public static void hideFrameLayout(){
        if(frameLayoutGroup != null){
            xt_customer_relative_layout.setVisibility(View.VISIBLE);
            frameLayoutGroup.setVisibility(View.INVISIBLE);
            frameLayoutGroup.setClickable(false);
        }
    }
}
