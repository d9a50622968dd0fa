/*
 * Lists rebate activities in a pull-to-refresh SpringView. onCreate binds the views, wires the
 * item listener and loads the data. loadData posts the login token, and the shared
 * mNetworkCallback parses the response into GameRebateActivityBean objects, replaces the list and
 * hands it to the adapter, or shows the empty layout. Taps on a row or on a row's apply action
 * pass the bean to the static gameActivity, which opens the detail or apply screen and hides this
 * frame. The class also registers itself with SetRedDotCallbackGameManager so an outside red-dot
 * update reloads the list.
 */
package com.cylanex.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cylanex.paysdk.adapter.RebateActivityAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.GameRebateActivityBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.callback.SetRedDotGameCallback;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.view.spring.SimpleFooter;
import com.cylanex.paysdk.view.spring.SimpleHeader;
import com.cylanex.paysdk.view.spring.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 返利活动列表
 */

public class RebateActivityListActivity extends XTBaseActivity
        implements RebateActivityAdapter.OnClickRebateApplyListener, SetRedDotGameCallback {

    private static String TAG = RebateActivityListActivity.class.getSimpleName();

    /**
     * Static and shared by every instance; set through setContext, and each click handler checks
     * it for null, so taps before that do nothing.
     */
    private static GameActivity gameActivity;

    private RelativeLayout layoutNoDataRoot;

    private SpringView springView;
    private ListView listView;
    /**
     * Page counter: loadData resets it to 1 and loadMore increments it before each request.
     */
    private int page = 1;
    /**
     * Replaced by a new list on each non-empty successful load and passed to the adapter, so
     * ListView positions index this same list.
     */
    private List<GameRebateActivityBean> list = new ArrayList<>();


    /**
     * Created with this activity as parent; dispatchCreate in onCreate is its only use here.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    private RebateActivityAdapter rebateActivityAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_rebate_activity_list"));
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        // initView must run before initListener and initData, which use the listView, springView
        // and adapter it sets up.
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent is replaced; the list is not reloaded here.
        setIntent(intent);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes list directly, relying on the adapter holding the same list
                // object.
                GameRebateActivityBean gameRebateActivityBean = list.get(i);
                if (null != gameActivity) {
                    gameActivity.showRebateDetailActivity(gameRebateActivityBean);
                    // The detail screen is requested first, then this frame is hidden.
                    gameActivity.hideFrameLayout();
                }

            }
        });
    }


    /**
     * 初始化View
     */
    private void initView() {
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        springView = (SpringView) findViewById(getId("xt_movable_spring_view"));
        listView = (ListView) findViewById(getId("xt_movable_list_view"));
        // The header's pull triggers onRefresh and the footer's pull triggers onLoadmore through
        // onFreshListener.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        rebateActivityAdapter = new RebateActivityAdapter(this);
        listView.setAdapter(rebateActivityAdapter);
        rebateActivityAdapter.setOnClickRebateApplyListener(this);
        // Registers this instance as the red-dot callback, so setOnUpateGameRefresh reloads the
        // list when the manager fires it.
        SetRedDotCallbackGameManager.getInstance().setSetRedDotCallback(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        loadData();
    }

    /**
     * Pulling down reloads from page one; pulling up requests the next page.
     */
    private SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

    /**
     * 加载数据
     */
    private void loadData() {
        LoginUserModel gameLoginBean = LoginUserModel.getInstance();
        //页面起始值
        page = 1;
        // No page parameter is sent; page = 1 only resets the counter that loadMore builds on.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", gameLoginBean.getToken());
        HttpCom.POST(NetRequestURL.getGameRebateActivity, mNetworkCallback, map, "getGameRebateActivity");
    }


    /**
     * 加载更多数据
     */
    private void loadMore() {
        //页面起始值++
        page++;
        Map<String, String> map = new HashMap<String, String>();
        // Example: after a refresh page is 1, so the first load-more sends page=2 under the tag
        // getActivityListLoadMore.
        map.put("page", "" + page);
        HttpCom.POST(NetRequestURL.getActivityList, mNetworkCallback, map, "getActivityListLoadMore");
    }

    /**
     * 网络回调数据监听
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            // Stops the refresh or load-more animation first, whatever the tag or outcome;
            // onFailure and onCancelled do the same.
            springView.onFinishFreshAndLoad();
            if (tag.equals("getGameRebateActivity")) {
                //数据解析
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 with a non-empty data.list replaces the list. An empty or
                    // missing list shows the no-data layout and hides the SpringView; any other
                    // code does the same and toasts the server's msg.
                    if (jsonObject.optInt("code") == 200) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = dataObject != null ? dataObject.optJSONArray("list") : null;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            //有数据
                            list = new ArrayList<>();
                            //遍历返利活动数据
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.optJSONObject(i);
                                // Every field is read with opt getters, so missing keys become
                                // empty strings or 0 rather than exceptions; the href is read from
                                // the key hearf.
                                GameRebateActivityBean gameRebateActivityBean = new GameRebateActivityBean();
                                gameRebateActivityBean.setId(obj.optString("id"));
                                gameRebateActivityBean.setTitle(obj.optString("title"));
                                gameRebateActivityBean.setContent(obj.optString("content"));
                                gameRebateActivityBean.setType_name(obj.optString("type_name"));
                                gameRebateActivityBean.setBt_type_id(obj.optString("bt_type_id"));
                                gameRebateActivityBean.setStarttime(obj.optLong("starttime"));
                                gameRebateActivityBean.setEndtime(obj.optLong("endtime"));
                                gameRebateActivityBean.setIntroduce(obj.optString("introduce"));
                                gameRebateActivityBean.setPid_type(obj.optInt("pid_type"));
                                gameRebateActivityBean.setActivity_description(obj.optString("activity_description"));
                                gameRebateActivityBean.setActivity_time(obj.optInt("activity_time"));
                                gameRebateActivityBean.setReward_type_name(obj.optString("reward_type_name"));
                                gameRebateActivityBean.setHref(obj.optString("hearf"));
                                gameRebateActivityBean.setIs_read(obj.optInt("is_read"));
                                gameRebateActivityBean.setIs_read_list(obj.optInt("is_read_list"));
                                list.add(gameRebateActivityBean);

                            }
                            // The adapter gets the fresh list, and the no-data layout gives way to
                            // the list.
                            rebateActivityAdapter.setData(list);
                            layoutNoDataRoot.setVisibility(View.GONE);
                            springView.setVisibility(View.VISIBLE);
                        } else {
                            //没数据
                            layoutNoDataRoot.setVisibility(View.VISIBLE);
                            springView.setVisibility(View.GONE);
                        }
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        springView.setVisibility(View.GONE);
                        ToastUtil.show(RebateActivityListActivity.this, jsonObject.optString("msg"));
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only logged; the previous list and visibility stay
                    // unchanged.
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "游戏礼包数据解析异常:" + e.getMessage());
                }

            }

            if (tag.equals("getActivityListLoadMore")) {
                //数据解析
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 200) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        //当前数据总条数
                        int total = dataObj.optInt("total");
                        JSONArray tempArray = dataObj.optJSONArray("giftList");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());
                }
            }


        }

        @Override
        public void onFailure(String error, String tag) {
            // Failures are logged with their tag and leave the current list shown.
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG, tag + "：" + error);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG, tag + "请求取消");
        }
    };

    /**
     * Must be called with the host before row or apply taps have any effect.
     */
    public static void setContext(GameActivity mGameActivity) {
        gameActivity = mGameActivity;
    }


    @Override
    public void OnClickRebateApply(GameRebateActivityBean gameRebateActivityBean) {
        if (null != gameActivity) {
            // Called by the adapter when a row's apply action is tapped; the host shows the apply
            // screen for that bean, then this frame is hidden.
            gameActivity.showRebateApplyActivity(gameRebateActivityBean);
            gameActivity.hideFrameLayout();
        }
    }

    @Override
    public void setOnUpateGameRefresh() {
        // Reloads from page one through initData and loadData.
        initData();
    }

    @Override
    protected void onDestroy() {
        SetRedDotCallbackGameManager.getInstance().removeSetRedDotCallback(this);
        super.onDestroy();
    }
}
