/*
 * Shows a paged notice list inside a pull-to-refresh SpringView. initData resets to page 1 and
 * POSTs with the user token and the sub-user uid; loadMore advances the page and POSTs with the
 * uid too. onSuccess tells the two replies apart by tag: the first rebuilds noticeList and the adapter
 * or shows the empty view, the second appends. Item clicks go to a static MessageActivity set
 * through setContext, which opens the notice's detail. initData runs from onCreate, again from
 * onResume and on every pull-down.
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

import com.cylanex.paysdk.adapter.PecenterNoticeAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.PcenterNoticeBean;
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

/**
 * 公告
 */
public class NoticeActivity extends XTBaseActivity implements NetWorkCallback, Serializable {


    private static final String TAG = NoticeActivity.class.getSimpleName();
    private ListView xt_notice_list;

    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    private ImageView ivNoDataIcon;

    /**
     * Holds the items behind the adapter positions. It is created by a successful
     * "getNoticeList" reply, or by a load-more reply if none came first, and item clicks index into it.
     */
    private List<PcenterNoticeBean> noticeList;
    private PecenterNoticeAdapter noticeListAdapter;

    public FrameLayout frameLayout_notice_group;
    private PcenterNoticeBean pcenterMessageBean;

    /**
     * 1-based page number. initData resets it to 1 and loadMore raises it before sending, so after
     * the first load the first pull-up asks for page 2.
     */
    private int page = 1;

    /**
     * Static, so it is shared by every instance and stays set until setContext replaces it.
     */
    private static MessageActivity messageActivity;

    private void initView() {
        frameLayout_notice_group = (FrameLayout) findViewById(getId("frameLayout_notice_group"));
        xt_notice_spring = (SpringView) findViewById(getId("xt_notice_spring"));
        xt_notice_list = (ListView) findViewById(getId("xt_notice_list"));
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        ivNoDataIcon = (ImageView) findViewById(getId("xt_iv_no_data_icon"));
        ivNoDataIcon.setImageResource(getDrawable("xt_no_data_msg"));

        // The listener wires pull-down to initData and pull-up to loadMore.
        xt_notice_spring.setType(SpringView.Type.FOLLOW);
        xt_notice_spring.setListener(onFreshListener);
        xt_notice_spring.setHeader(new SimpleHeader(this));
        xt_notice_spring.setFooter(new SimpleFooter(this));
        noticeListAdapter = new PecenterNoticeAdapter(this);
        xt_notice_list.setAdapter(noticeListAdapter);


        xt_notice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.e("NoticeActivity", "点击了第" + i + "个");
                // A click before the first successful list reply is ignored.
                if (noticeList != null) {
                    pcenterMessageBean = noticeList.get(i);

                    // Without a prior setContext call, a click only logs.
                    if (messageActivity != null) {
                        LogUtils.e("NoticeActivity", "点notice触发第" + i + "个");
                        messageActivity.showNoticeDetActivity(pcenterMessageBean, NoticeActivity.this);
                    }
                }
            }
        });

    }

    /**
     * Created with this activity as parent; onCreate calls dispatchCreate on it with the saved
     * state.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    private SpringView xt_notice_spring;

    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            initData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

    /**
     * 加载更多
     */
    private void loadMore() {

        LoginUserModel loginUserModel = LoginUserModel.getInstance();

        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
            ToastUtil.show(this, "请先登录");
            xt_notice_spring.onFinishFreshAndLoad();
            return;
        }
        // The page is raised only once a request goes out.
        page++;

        Map<String, String> params = new HashMap<>();
        params.put("token", loginUserModel.getToken());
        params.put("page", page + "");
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        if (loginSubUserModel != null) {
            params.put("user_play", loginSubUserModel.getUid());
        }
        // Uses the same URL as initData; the tag "getNoticeListLoadMore" selects the append branch
        // in onSuccess.
        HttpCom.POST(NetRequestURL.getMessageList, this, params, "getNoticeListLoadMore");


    }

    /**
     * Static setter; the stored activity serves all NoticeActivity instances.
     */
    public static void setContext(MessageActivity messageActivity1) {
        messageActivity = messageActivity1;
    }

    /**
     * INVISIBLE keeps the container's layout space, and setClickable(false) stops it from taking
     * clicks.
     */
    public void hideFrameLayout() {
        if (frameLayout_notice_group != null) {
            frameLayout_notice_group.setVisibility(View.INVISIBLE);
            frameLayout_notice_group.setClickable(false);
        }
    }

    public void initData() {
        page = 1;

        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        // Both a token and a sub-user uid are required; the uid is checked with
        // android.text.TextUtils and the token with the project's TextUtils.
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken()) || loginSubUserModel == null || android.text.TextUtils.isEmpty(loginSubUserModel.getUid())) {
            ToastUtil.show(this, "请先登录");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", loginUserModel.getToken());
        params.put("page", page + "");
        params.put("user_play", loginSubUserModel.getUid());
        // Tagged "getNoticeList" so onSuccess rebuilds the list rather than appending.
        HttpCom.POST(NetRequestURL.getMessageList, this, params, "getNoticeList");

    }


    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayout("xt_activity_notice"));


        // Dispatched before the views are bound and before the first request.
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFailure(String message, String tag) {
        xt_notice_spring.onFinishFreshAndLoad();
        if ("getNoticeListLoadMore".equals(tag)) {
            page--;
        }
        ToastUtil.show(this, "网络异常，请稍后重试");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume. Because onCreate also calls initData, a first start sends two
        // page-1 requests.
        initData();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onSuccess(String result, String tag) {
        // Ends the refresh or load animation for every successful reply, before any parsing.
        xt_notice_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, "公告列表数据：" + result);
        if (tag.equals("getNoticeList")) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String msg = object.optString("msg");
                if (code == 200) {

                    JSONObject dataObject = object.optJSONObject("data");
                    int total = dataObject.optInt("total");
                    int readTotal = dataObject.optInt("readTotal");
                    noticeList = new ArrayList<>();
                    JSONArray articleList = dataObject.optJSONArray("articleList");
                    // A non-empty array is shown; a null or empty array switches to the empty
                    // view.
                    if (articleList != null && articleList.length() > 0) {
                        for (int i = 0; i < articleList.length(); i++) {
                            JSONObject noticeObject = articleList.optJSONObject(i);
                            PcenterNoticeBean noticeBean = new PcenterNoticeBean();
                            noticeBean.setId(noticeObject.optInt("id"));
                            noticeBean.setTitle(noticeObject.optString("title"));
                            noticeBean.setDescription(noticeObject.optString("description"));
                            noticeBean.setType(noticeObject.optInt("type"));
                            noticeBean.setIs_read(noticeObject.optInt("is_read"));
                            noticeBean.setCreatetime(noticeObject.optString("createtime"));
                            noticeList.add(noticeBean);

                        }

                        // setData replaces the adapter contents with the fresh page.
                        noticeListAdapter.setData(noticeList);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_notice_spring.setVisibility(View.VISIBLE);

                    } else {
                        tvNoData.setText("暂无相关消息哦");
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        xt_notice_spring.setVisibility(View.GONE);

                    }

                } else {
                    // A non-200 code shows the server's msg and leaves the current list and
                    // visibility as they are.
                    ToastUtil.show(this, msg);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure is handled like an empty result.
                tvNoData.setText("暂无相关消息哦");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                xt_notice_spring.setVisibility(View.GONE);

            }
        }
        // A separate check rather than an else; each tag matches only one branch.
        if (tag.equals("getNoticeListLoadMore")) {

            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String msg = object.optString("msg");
                if (code == 200) {

                    JSONObject dataObject = object.optJSONObject("data");
                    int total = dataObject.optInt("total");
                    int readTotal = dataObject.optInt("readTotal");
                    List<PcenterNoticeBean> loadMore = new ArrayList<>();
                    JSONArray articleList = dataObject.optJSONArray("articleList");
                    if (articleList != null && articleList.length() > 0) {
                        for (int i = 0; i < articleList.length(); i++) {
                            JSONObject noticeObject = articleList.optJSONObject(i);
                            PcenterNoticeBean info = new PcenterNoticeBean();
                            info.setId(noticeObject.optInt("id"));
                            info.setTitle(noticeObject.optString("title"));
                            info.setDescription(noticeObject.optString("description"));
                            info.setType(noticeObject.optInt("type"));
                            info.setIs_read(noticeObject.optInt("is_read"));
                            info.setCreatetime(noticeObject.optString("createtime"));
                            loadMore.add(info);

                        }
                        // noticeList and the adapter are extended together so that click positions
                        // keep indexing the same items.
                        if (noticeList == null) {
                            noticeList = new ArrayList<>();
                        }
                        noticeList.addAll(loadMore);
                        noticeListAdapter.addData(loadMore);
                    } else {
                        // An empty page only shows a toast, and page stays advanced; after an
                        // empty page 3, the next pull-up asks for page 4.
                        ToastUtil.show(this, "已经到底了~");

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
     * Reverses hideFrameLayout: makes the container visible and able to take clicks.
     */
    public void showFrameLayout() {
        if (frameLayout_notice_group != null) {
            frameLayout_notice_group.setVisibility(View.VISIBLE);
            frameLayout_notice_group.setClickable(true);
        }
    }
}
