/*
 * Lists the gift packs available to the logged-in user in a pull-to-refresh list. onCreate finds
 * the views, wires the adapter's click callback and then requests page 1. Pulling down calls
 * loadData, which resets the page and tags the request "getGiftList". Pulling up calls loadMore,
 * which advances the page and tags it "getGiftListLoadMore". Both requests share one callback that
 * tells them apart by that tag. It turns each JSON entry into a GiftBean with parseGiftBean, then
 * either replaces the adapter's recharge and free sections or appends to the free section. A
 * clicked gift is passed to the GameActivity stored by setContext.
 */
package com.cylanex.paysdk.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cylanex.paysdk.adapter.GiftListAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.GiftBean;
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

public class GiftActivity extends XTBaseActivity implements Serializable {
    private static String TAG = GiftActivity.class.getSimpleName();
    private RelativeLayout layoutNoDataRoot;
    private SpringView springView;
    /**
     * Page number sent to the server, shared by both request paths: set to 1 by a full reload and
     * raised by one after each load-more request that returns gifts.
     */
    private int page = 1;
    private ListView listView;
    private GiftListAdapter giftListAdapter;
    /**
     * Free gifts shown so far; a full reload replaces it with a new list and load-more appends to
     * that list.
     */
    private List<GiftBean> listFree = new ArrayList<>();
    /**
     * Static reference set through setContext; gift clicks do nothing until it is set.
     */
    private static GameActivity gameActivity;
    /**
     * Built with this activity as parent and single-activity mode; only dispatchCreate is ever
     * called on it, from onCreate.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    /**
     * One callback serves both requests; baseType is the tag string passed to HttpCom.POST and
     * selects the branch below.
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException cancelledException, String s) {
            // Every outcome ends the spring view's refresh or load animation, so a cancelled,
            // failed or successful request all release the pull gesture.
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG, s + "请求取消");
        }

        @Override
        public void onFailure(String s, String baseType) {
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG, baseType + "：" + s);

        }

        @Override
        public void onSuccess(String result, String baseType) {
            springView.onFinishFreshAndLoad();
            // Full reload: both sections are rebuilt from scratch.
            if ("getGiftList".equals(baseType)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        JSONArray recharge_gift = dataObject.optJSONArray("recharge_gift");//充值礼包
                        JSONArray free_gift = dataObject.optJSONArray("free_gift");//游戏礼包
                        // The list is shown if either array has entries. For example, an empty
                        // recharge_gift with three free_gift entries shows a list of three free
                        // gifts. Both arrays missing or empty shows the no-data layout instead.
                        if ((recharge_gift != null && recharge_gift.length() > 0) || (free_gift != null && free_gift.length() > 0)) {
                            List<GiftBean> listRecharge = new ArrayList<>();
                            // A new list replaces the old one, so later load-more pages append to
                            // this first page rather than to stale data.
                            listFree = new ArrayList<>();
                            if (recharge_gift != null) {
                                for (int i = 0; i < recharge_gift.length(); i++) {
                                    JSONObject jsonObject1 = recharge_gift.optJSONObject(i);
                                    GiftBean giftBean = parseGiftBean(jsonObject1);
                                    listRecharge.add(giftBean);
                                }
                            }
                            if (free_gift != null) {
                                for (int i = 0; i < free_gift.length(); i++) {
                                    JSONObject jsonObject1 = free_gift.optJSONObject(i);
                                    GiftBean giftBean = parseGiftBean(jsonObject1);
                                    listFree.add(giftBean);
                                }
                            }
                            giftListAdapter.setData(listRecharge, listFree);
                            layoutNoDataRoot.setVisibility(View.GONE);
                            springView.setVisibility(View.VISIBLE);
                        } else {
                            layoutNoDataRoot.setVisibility(View.VISIBLE);
                            springView.setVisibility(View.GONE);
                        }
                    } else {
                        // A code other than 200 is treated as no data, and the server's msg text
                        // is shown as a toast.
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        springView.setVisibility(View.GONE);
                        ToastUtil.show(GiftActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    // On a parse error the visible views keep their previous state; only the
                    // spring animation has already been ended above.
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "游戏礼包数据解析异常:" + e.getMessage());
                }

            }
            // Load-more reads only free_gift, so recharge gifts come solely from a full reload.
            if ("getGiftListLoadMore".equals(baseType)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        JSONArray free_gift = dataObject.optJSONArray("free_gift");//游戏礼包
                        if (free_gift != null && free_gift.length() > 0) {
                            List<GiftBean> listFree2 = new ArrayList<>();
                            for (int i = 0; i < free_gift.length(); i++) {
                                JSONObject jsonObject1 = free_gift.optJSONObject(i);
                                GiftBean giftBean = parseGiftBean(jsonObject1);
                                listFree2.add(giftBean);
                            }
                            // Appends to both the local list and the adapter so the two stay in
                            // the same order.
                            listFree.addAll(listFree2);
                            giftListAdapter.addData(listFree2);
                            page++;
                        } else {
                            // An empty or missing page shows a toast. A code other than 200 on
                            // load-more shows nothing.
                            ToastUtil.show(GiftActivity.this, "没有更多礼包数据");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());
                }
            }
        }
    };

    private void initListener() {
        giftListAdapter.setOnClickCallBack(new GiftListAdapter.OnClickCallBack() {
            @Override
            public void onClickCall(GiftBean bean) {
                // Opens the detail screen through the game activity and then hides its frame;
                // clicks are ignored while no game activity has been set.
                if (gameActivity != null) {
                    gameActivity.showGiftInfoActivity(bean, GiftActivity.this);
                    gameActivity.hideFrameLayout();
                }
            }
        });
    }


    private void initView() {
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        springView = (SpringView) findViewById(getId("xt_gift_spring_view"));
        listView = (ListView) findViewById(getId("xt_gift_list_view"));
        // The adapter receives both this activity and getParent(), the activity hosting this one
        // when it is embedded.
        giftListAdapter = new GiftListAdapter(this, getParent());
        listView.setAdapter(giftListAdapter);
        // The header and footer set below enable pull-down refresh and pull-up load-more, which
        // call onFreshListener.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
    }

    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

    private  void loadData() {
        // The page is reset before the login check, so after a refresh the next pull-up asks for
        // page 2 even if this call returned early. For example: refresh gives page 1, and two
        // pull-ups request pages 2 and 3.
        page = 1;
        LoginUserModel user = LoginUserModel.getInstance();
        // With no user or no token, no request is sent.
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("token", user.getToken());
        HttpCom.POST(NetRequestURL.getGiftList, mNetworkCallback, params, "getGiftList");

    }

    private void loadMore() {
        // Requests the page after the current one; from page 1 this requests page 2.
        LoginUserModel user = LoginUserModel.getInstance();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", (page + 1) + "");
        params.put("token", user.getToken());
        HttpCom.POST(NetRequestURL.getGiftList, mNetworkCallback, params, "getGiftListLoadMore");
    }

    /**
     * Static, so it must be called before gift clicks have any effect; every instance of this
     * activity shares the value.
     */
    public static void setContext(GameActivity gameActivity1) {
        gameActivity = gameActivity1;
    }

    /**
     * Public so other screens can force a reload from page 1.
     */
    public void initData() {
        loadData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_gift"));
        // The manager receives the saved state before the views are built and the first request is
        // sent.
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    /**
     * optString and optInt return "" or 0 for missing keys, so a partial entry still yields a
     * GiftBean. The server keys are used as they stand, including "icon" for the game icon and the
     * capitalised "Instructions".
     */
    private GiftBean parseGiftBean(JSONObject jsonObject1) { //礼包解析
        GiftBean giftBean = new GiftBean();
        giftBean.setName(jsonObject1.optString("name"));
        giftBean.setGame_id(jsonObject1.optInt("game_id"));
        giftBean.setGame_name(jsonObject1.optString("game_name"));
        giftBean.setGame_icon(jsonObject1.optString("icon"));
        giftBean.setNum(jsonObject1.optInt("num"));
        giftBean.setId(jsonObject1.optInt("id"));
        giftBean.setGift_status(jsonObject1.optInt("gift_status"));//礼包状态 0未领取 1已领取
        giftBean.setInstructions(jsonObject1.optString("Instructions"));//礼包用途
        giftBean.setContent(jsonObject1.optString("content"));//礼包内容
        giftBean.setStarttime(jsonObject1.optString("starttime"));
        giftBean.setEndtime(jsonObject1.optString("endtime"));
        giftBean.setKey(jsonObject1.optString("key"));
        giftBean.setAmount(jsonObject1.optString("amount"));//抽奖码
        giftBean.setSurplus(jsonObject1.optString("surplus"));//礼包剩余
        return giftBean;
    }
}
