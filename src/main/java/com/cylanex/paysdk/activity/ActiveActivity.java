/*
 * Shows the paged list of activity and announcement messages inside the personal-center message
 * screen, fed by the getSysActivity endpoint. initData requests page 1 and loadMore requests the
 * next page. Both post through HttpCom with this activity as the NetWorkCallback, and onSuccess
 * tells the two apart by request tag, replacing rows in one case and appending them in the other.
 * activeList holds the adapter's rows in the same order, so a tapped position can be mapped back
 * to its bean. Opening a detail is handed to a MessageActivity held in a static field, which
 * setContext must fill before items are tapped.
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

import com.cylanex.paysdk.adapter.PecenterActiveAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.PcenterActiveBean;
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
 * Used : 个人中心---消息 ---> 活动通知或公告的消息提示列表。
 */

public class ActiveActivity extends XTBaseActivity implements NetWorkCallback, Serializable {

    private static final String TAG = "ActiveActivity";
    private ListView xt_active_list;
    private SpringView xt_active_spring;
    /**
     * Last requested page, counted from 1. initData resets it to 1 and loadMore raises it before
     * each request, so a refresh followed by two load-mores asks for pages 1, 2 and 3.
     */
    private int page = 1;
    /**
     * Holds the same beans as the adapter, in the same order. onItemClick indexes into it with the
     * list position, so every setData or addData call must be matched by the same change here.
     */
    private List<PcenterActiveBean> activeList = new ArrayList<>();
    private PecenterActiveAdapter activeListAdapter;
    /* 存放Fragment的容器 */
    public FrameLayout frameLayout_active_group;
    /* 创建本地Activity的管理类 */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    private RelativeLayout xt_layout_no_data_root;
    private ImageView xt_iv_no_data_icon;
    private TextView xt_tv_no_data;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_active"));

        localActivityManager.dispatchCreate(savedInstanceState);
        // initView must run before initData so that the adapter, the spring view and the
        // empty-state views exist when the response is handled.
        initView();
        initData();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one; nothing is
        // reloaded here.
        setIntent(intent);
    }

    private void initView() {
        frameLayout_active_group = (FrameLayout) findViewById(getId("frameLayout_active_group"));
        xt_active_spring = (SpringView) findViewById(getId("xt_active_spring"));
        xt_active_list = (ListView) findViewById(getId("xt_active_list"));
        xt_layout_no_data_root = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        xt_tv_no_data = (TextView) findViewById(getId("xt_tv_no_data"));
        xt_iv_no_data_icon = (ImageView) findViewById(getId("xt_iv_no_data_icon"));
        // Fixed icon for the empty-state view that is shown when the list has no messages.
        xt_iv_no_data_icon.setImageResource(getDrawable("xt_no_data_msg"));

        // FOLLOW mode with a header and a footer: pulling down fires onRefresh and pulling up
        // fires onLoadmore of onFreshListener.
        xt_active_spring.setType(SpringView.Type.FOLLOW);
        xt_active_spring.setListener(onFreshListener);
        xt_active_spring.setHeader(new SimpleHeader(this));
        xt_active_spring.setFooter(new SimpleFooter(this));

        activeListAdapter = new PecenterActiveAdapter(this);
        xt_active_list.setAdapter(activeListAdapter);
        xt_active_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.e(TAG, "点击了第" + position + "个");
                // Clears whatever the container holds before MessageActivity is asked to show the
                // new detail.
                frameLayout_active_group.removeAllViews();
                if (activeList != null) {
                    // The position maps into activeList because that list is kept in adapter
                    // order; the tapped bean is also kept in pcenterMessageBean.
                    pcenterMessageBean = activeList.get(position);
                    // If setContext has not been called, the tap only clears the container.
                    if (messageActivity != null) {
                        messageActivity.showActiveDetActivity(pcenterMessageBean, ActiveActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Reloads from page 1. It needs both a main-account token and a sub-user uid; if either is
     * missing, only a toast is shown and no request is sent.
     */
    public void initData() {
        page = 1;
        LoginUserModel mLoginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel mLoginSubUserModel = LoginSubUserModel.getInstance();
        if (mLoginUserModel == null || TextUtils.isEmpty(mLoginUserModel.getToken()) || mLoginSubUserModel == null || android.text.TextUtils.isEmpty(mLoginSubUserModel.getUid())) {
            ToastUtil.show(this, "请先登录");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", mLoginUserModel.getToken());
        params.put("page", page + "");
        // user_play carries the sub-user uid, and the tag routes the reply to the replacing branch
        // of onSuccess.
        params.put("user_play", mLoginSubUserModel.getUid());
        HttpCom.POST(NetRequestURL.getSysActivity, ActiveActivity.this, params, "getSysActivity");
    }

    /**
     * Fetches the next page. Only the main token is checked here, and the reply is tagged for the
     * appending branch.
     */
    private void loadMore() {
        LoginUserModel mLoginUserModel = LoginUserModel.getInstance();
        if (mLoginUserModel == null || TextUtils.isEmpty(mLoginUserModel.getToken())) {
            ToastUtil.show(this, "请先登录");
            xt_active_spring.onFinishFreshAndLoad();
            return;
        }
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("token", mLoginUserModel.getToken());
        params.put("page", page + "");
        LoginSubUserModel mLoginSubUserModel = LoginSubUserModel.getInstance();
        if (mLoginSubUserModel != null) {
            params.put("user_play", mLoginSubUserModel.getUid());
        }
        HttpCom.POST(NetRequestURL.getSysActivity, ActiveActivity.this, params, "getSysActivityLoadMore");
    }

    @Override
    public void onSuccess(String result, String tag) {
        // Stops the header or footer animation first, for every tag and every outcome.
        xt_active_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, "活动列表数据：" + result);
        //获取用户活动列表
        if (tag.equals("getSysActivity")) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String message = object.optString("msg");
                if (code == 200) {
                    // Old rows are dropped only after a 200 reply, so a server error keeps the
                    // current list on screen.
                    activeList.clear();
                    JSONObject data = object.optJSONObject("data");
                    int total = data.optInt("total");
                    int readTotal = data.optInt("readTotal");

                    List<PcenterActiveBean> temp = new ArrayList<>();
                    JSONArray list = data.optJSONArray("list");
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject json = list.optJSONObject(i);
                            PcenterActiveBean bean = new PcenterActiveBean();
                            bean.setId(json.optInt("id"));
                            bean.setTitle(json.optString("title"));
                            bean.setDescription(json.optString("description"));
                            bean.setType(json.optInt("type"));
                            bean.setIs_read(json.optInt("is_read"));
                            bean.setCreatetime(json.optString("createtime"));
                            temp.add(bean);
                        }
                        // activeList and the adapter both receive the fresh page, which keeps
                        // their positions aligned.
                        activeList.addAll(temp);
                        activeListAdapter.setData(temp);

                        xt_layout_no_data_root.setVisibility(View.GONE);
                        xt_active_spring.setVisibility(View.VISIBLE);
                    } else {
                        xt_tv_no_data.setText("暂无相关消息哦");
                        xt_layout_no_data_root.setVisibility(View.VISIBLE);
                        xt_active_spring.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(this, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // Unparseable JSON is shown the same way as an empty list.
                xt_tv_no_data.setText("暂无相关消息哦");
                xt_layout_no_data_root.setVisibility(View.VISIBLE);
                xt_active_spring.setVisibility(View.GONE);
            }
        }

        if (tag.equals("getSysActivityLoadMore")) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                String message = object.optString("msg");
                if (code == 200) {
                    JSONObject data = object.optJSONObject("data");
                    int total = data.optInt("total");
                    int readTotal = data.optInt("readTotal");

                    List<PcenterActiveBean> temp = new ArrayList<>();
                    JSONArray list = data.optJSONArray("list");
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject json = list.optJSONObject(i);
                            PcenterActiveBean bean = new PcenterActiveBean();
                            bean.setId(json.optInt("id"));
                            bean.setTitle(json.optString("title"));
                            bean.setDescription(json.optString("description"));
                            bean.setType(json.optInt("type"));
                            bean.setIs_read(json.optInt("is_read"));
                            bean.setCreatetime(json.optString("createtime"));
                            temp.add(bean);
                        }
                        // Rows are appended to both sides in the same order. For example, with a
                        // 20-row first page and a 10-row second page, tapping position 25 gives
                        // the sixth bean of this page.
                        activeList.addAll(temp);
                        activeListAdapter.addData(temp);
                    } else {
                        // An empty page is reported as the end of the list.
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

    @Override
    public void onFailure(String ex, String tag) {
        xt_active_spring.onFinishFreshAndLoad();
        if ("getSysActivityLoadMore".equals(tag)) {
            page--;
        }
        ToastUtil.show(this, "网络异常，请稍后重试");
    }

    @Override
    public void onCancelled(Callback.CancelledException mCancelledException, String tag) {

    }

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
     * Last tapped bean, set in onItemClick.
     */
    PcenterActiveBean pcenterMessageBean;
    /**
     * 隐藏Fragment的容器
     */
    public void hideFrameLayout() {
        if (frameLayout_active_group != null) {
            frameLayout_active_group.setVisibility(View.INVISIBLE);
            frameLayout_active_group.setClickable(false);
        }
    }

    /**
     * 显示Fragment的容器
     */
    public void showFrameLayout() {
        if (frameLayout_active_group != null) {
            frameLayout_active_group.setVisibility(View.VISIBLE);
            frameLayout_active_group.setClickable(true);
        }
    }

    /**
     * Static, so a single MessageActivity is shared by all instances and stays referenced until it
     * is replaced.
     */
    private static MessageActivity messageActivity;//消息主页面页面
    /**
     * 最原始的传值
     *
     * @param messageActivity
     */
    public static void setContext(MessageActivity messageActivity) {
        ActiveActivity.messageActivity = messageActivity;
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG, "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the activity returns to the foreground, including just after onCreate, so
        // every resume refetches page 1 and resets page.
        initData();
        LogUtils.e(TAG, "onResume");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
    }
}
