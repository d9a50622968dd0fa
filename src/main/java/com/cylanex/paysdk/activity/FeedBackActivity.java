/*
 * Shows the logged-in user's feedback entries in a pull-to-refresh list and opens a reply detail
 * for answered ones. initData and loadMore both POST to the same feedback endpoint with a page
 * number, and each request carries a flag. onSuccess branches on that flag to either rebuild the
 * list or append to it. The page counter and feedbackList are shared by both paths, so a refresh
 * resets paging to 1 and a load-more advances it. Opening a detail goes through the static
 * MessageActivity reference set by setContext, and that host can toggle this screen's frame layout
 * through hideFrameLayout and showFrameLayout.
 */
package com.cylanex.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.adapter.FeedBackAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.FeedBackBean;
import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.view.spring.SimpleFooter;
import com.cylanex.paysdk.view.spring.SimpleHeader;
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

public class FeedBackActivity extends XTBaseActivity implements NetWorkCallback,Serializable {
    private static final String TAG = "FeedBackActivity";
    /**
     * Backing copy of what the adapter shows. It is replaced on every first-page response and
     * appended to on load-more, and item clicks read it to map a position to its bean. It stays
     * null until a first page has been parsed.
     */
    private List<FeedBackBean> feedbackList;
    private ListView xtFeedbackList;
    private TextView tvNoData;
    private ImageView ivNoDataIcon;
    private RelativeLayout layoutNoDataRoot;
    private FeedBackAdapter feedbackListAdapter;
    private SpringView xtFeedbackSpring;
    FeedBackBean feedBackBean;
    /**
     * One-based page index sent to the server. initData resets it and loadMore increments it
     * before each request.
     */
    private int page = 1;
    public FrameLayout frameLayoutFeedbackGroup;
    /**
     * Static, so every instance of this activity shares the host set by setContext. While it is
     * null, clicks on answered entries do nothing.
     */
    private static MessageActivity messageActivity;
    /**
     * The true flag makes this a single-mode manager. It receives the saved state in onCreate.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this,true);
    /**
     * Pull-down reloads page one and pull-up requests the next page.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener(){
        @Override
        public void onRefresh() {
            initData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_feedback"));
        // Passes the saved state to the local activity manager right after the layout is set.
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        // onResume runs after onCreate and calls initData as well, so page one is requested again
        // then.
        initData();
    }

    private void initView() {
        // Layout, ids and drawables are resolved by name through the base-class helpers.
        frameLayoutFeedbackGroup = (FrameLayout) findViewById(getId("frameLayout_feedback_group"));
        xtFeedbackSpring = (SpringView) findViewById(getId("xt_feedback_spring"));
        xtFeedbackList = (ListView) findViewById(getId("xt_feedback_list"));
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        ivNoDataIcon = (ImageView) findViewById(getId("xt_iv_no_data_icon"));
        ivNoDataIcon.setImageResource(getDrawable("xt_no_data_msg"));
        xtFeedbackSpring.setType(SpringView.Type.FOLLOW);
        xtFeedbackSpring.setListener(onFreshListener);
        xtFeedbackSpring.setHeader(new SimpleHeader(this));
        xtFeedbackSpring.setFooter(new SimpleFooter(this));
        feedbackListAdapter = new FeedBackAdapter(this);
        xtFeedbackList.setAdapter(feedbackListAdapter);
        xtFeedbackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.e(TAG,"点击了第"+position+"个");
                // feedbackList is null until the first page arrives, so clicks before that are
                // ignored.
                if(feedbackList!=null){
                    // The position indexes feedbackList directly. This matches the adapter because
                    // both are filled from the same parsed entries.
                    feedBackBean = feedbackList.get(position);
                    // The toast reads that status 0 has no reply yet; any other status hands the
                    // bean to the host to show the detail.
                    if(feedBackBean.getStatus()==0){
                        ToastUtil.show(FeedBackActivity.this,"该问题暂无回复！");
                    }else{
                        if (messageActivity != null) {
                            messageActivity.showFeedBackDetActivity(feedBackBean,FeedBackActivity.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * The counter moves only once the login check passes, so it stays put when no request is sent.
     * Like initData, this request carries the user_play field, and its flag routes the response to
     * the append branch.
     */
    private void loadMore() {
        LoginUserModel lum = LoginUserModel.getInstance();
        LoginSubUserModel lsum = LoginSubUserModel.getInstance();
        if(lum==null || TextUtils.isEmpty(lum.getToken()) || lsum==null || android.text.TextUtils.isEmpty(lsum.getUid())){
            ToastUtil.show(this,"请先登录");
            xtFeedbackSpring.onFinishFreshAndLoad();
            return;
        }
        page++;
        Map<String, String> map = new HashMap<>();
        map.put("token", lum.getToken());
        map.put("page", ""+page);
        map.put("user_play", lsum.getUid());
        HttpCom.POST(NetRequestURL.getFeedBack, this, map, "getFeedBackLoadMore");
    }

    /**
     * Resets paging and requests page one for the current account and sub-user. It needs both a
     * token and a sub-user uid; otherwise it shows a login prompt and sends nothing. It is public
     * because FeedBackDetActivity calls it from its back button.
     */
    public void initData() {
        page = 1;
        LoginUserModel lum = LoginUserModel.getInstance();
        LoginSubUserModel lsum = LoginSubUserModel.getInstance();
        if(lum==null || TextUtils.isEmpty(lum.getToken()) || lsum==null || android.text.TextUtils.isEmpty(lsum.getUid())){
            ToastUtil.show(this,"请先登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", lum.getToken());
        map.put("page", ""+page);
        map.put("user_play", lsum.getUid());
        HttpCom.POST(NetRequestURL.getFeedBack, this, map, "getFeedBack");
    }

    @Override
    public void onSuccess(String s, String flag) {
        // Stops both the refresh and the load-more indicators for every successful response,
        // whatever its flag.
        xtFeedbackSpring.onFinishFreshAndLoad();
        LogUtils.i(TAG,"FeedBack列表数据："+s);
        if ("getFeedBack".equals(flag)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (code == 200) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int total = data.optInt("total");
                    int readTotal = data.optInt("readTotal");
                    // A new list is built here, so entries from earlier pages are dropped on
                    // refresh.
                    feedbackList = new ArrayList<>();
                    JSONArray opinionListArray = data.optJSONArray("opinionList");
                    // A missing or empty opinionList hides the list and shows the no-data view; a
                    // non-empty one swaps them back. For example, two entries give a two-item list
                    // that is handed to setData, and the spring view becomes visible.
                    if(opinionListArray!=null && opinionListArray.length()>0){
                        for (int i = 0; i < opinionListArray.length(); i++) {
                            JSONObject obj = opinionListArray.optJSONObject(i);
                            FeedBackBean bean = new FeedBackBean();
                            bean.setId(obj.optInt("id"));
                            bean.setMessage(obj.optString("message"));
                            bean.setReplymessage(obj.optString("replymessage"));
                            bean.setStatus(obj.optInt("status"));
                            bean.setCreatetime(obj.optString("createtime"));
                            bean.setIs_read(obj.optInt("is_read"));
                            feedbackList.add(bean);
                        }
                        feedbackListAdapter.setData(feedbackList);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xtFeedbackSpring.setVisibility(View.VISIBLE);
                    }else{
                        tvNoData.setText("暂无相关消息哦");
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        xtFeedbackSpring.setVisibility(View.GONE);
                    }
                }else{
                    // Any code other than 200 only shows the server msg and leaves the current
                    // list and views as they were.
                    ToastUtil.show(this,msg);
                }
            } catch (JSONException e) {
                // Malformed JSON is shown the same way as an empty result.
                e.printStackTrace();
                tvNoData.setText("暂无相关消息哦");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                xtFeedbackSpring.setVisibility(View.GONE);
            }
        }
        if ("getFeedBackLoadMore".equals(flag)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (code == 200) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int total = data.optInt("total");
                    int readTotal = data.optInt("readTotal");
                    // Entries from this page are collected separately, so only the new ones are
                    // passed to addData.
                    List<FeedBackBean> tempList = new ArrayList<>();
                    JSONArray opinionListArray = data.optJSONArray("opinionList");
                    if(opinionListArray!=null && opinionListArray.length()>0){
                        for (int i = 0; i < opinionListArray.length(); i++) {
                            JSONObject obj = opinionListArray.optJSONObject(i);
                            FeedBackBean bean = new FeedBackBean();
                            bean.setId(obj.optInt("id"));
                            bean.setMessage(obj.optString("message"));
                            bean.setReplymessage(obj.optString("replymessage"));
                            bean.setStatus(obj.optInt("status"));
                            bean.setCreatetime(obj.optString("createtime"));
                            bean.setIs_read(obj.optInt("is_read"));
                            tempList.add(bean);
                        }
                        // Appending to both feedbackList and the adapter keeps positions in step
                        // for item clicks.
                        if (feedbackList == null) {
                            feedbackList = new ArrayList<>();
                        }
                        feedbackList.addAll(tempList);
                        feedbackListAdapter.addData(tempList);
                    }else{
                        // An empty page only shows a "no more" toast and leaves the list as it is.
                        ToastUtil.show(this,"没有更多了~");
                    }
                } else {
                    page--;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed request stops the indicators and steps back a load-more page; cancelled requests
     * produce no change on screen.
     */
    @Override
    public void onFailure(String s, String flag) {
        xtFeedbackSpring.onFinishFreshAndLoad();
        if ("getFeedBackLoadMore".equals(flag)) {
            page--;
        }

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String flag) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page one each time the activity resumes, which drops any further pages loaded
        // before.
        initData();
        LogUtils.e(TAG,"onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG,"onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG,"onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG,"onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);//must store the new intent, otherwise getIntent() will return the old one
        // A reused instance that gets a new intent also reloads page one.
        initData();
    }

    /**
     * The host must call this before answered entries can open their detail.
     */
    public static void setContext(MessageActivity mContext) {
        messageActivity = mContext;
    }

    public void hideFrameLayout() {
        // The null check covers calls made before initView has bound the frame. INVISIBLE keeps
        // the frame's space in the layout.
        if (frameLayoutFeedbackGroup != null) {
            frameLayoutFeedbackGroup.setVisibility(View.INVISIBLE);
            frameLayoutFeedbackGroup.setClickable(false);
        }
    }

    public void showFrameLayout() {
        if (frameLayoutFeedbackGroup != null) {
            frameLayoutFeedbackGroup.setVisibility(View.VISIBLE);
            frameLayoutFeedbackGroup.setClickable(true);
        }
    }
}
