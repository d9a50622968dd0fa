/*
 * Lists game news items page by page from getInformationList and passes a tapped item to a
 * GameActivity for display. Requests go through HttpCom with the inner mNetworkCallback. Its
 * onSuccess tells a first-page reply from a load-more reply by tag: the first replaces list and
 * the adapter data, and the second appends to both. Pulling down or up on the SpringView calls
 * loadData or loadMore through onFreshListener. The GameActivity is a static field set through
 * setContext, and until it is set, taps do nothing.
 */
package com.cylanex.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cylanex.paysdk.adapter.AdvisoryAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.AdvisoryBean;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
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
 * Used :  游戏里面的主页面--》咨询新闻
 */

public class AdvisoryActivity extends XTBaseActivity {

    private static String TAG = "AdvisoryActivity";
    /* 创建本地Activity的管理类 */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    /**
     * Shared by all instances; only item taps read it.
     */
    private static GameActivity gameActivity;
    private FrameLayout frameLayoutGroup;
    private SpringView springView;
    private ListView listView;
    /**
     * Page counted from 1. loadData resets it and loadMore raises it before each request.
     */
    private int page = 1;
    /**
     * Null until the first non-empty page arrives. It is kept in the same order as the adapter
     * rows so that taps can index into it.
     */
    private List<AdvisoryBean> list;
    private AdvisoryAdapter advisoryAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_advisory"));
        localActivityManager.dispatchCreate(savedInstanceState);

        // initView must come before initListener, because initListener attaches the click listener
        // to listView.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }


    private void initData() {
        loadData();
    }

    /**
     * Only the page number is sent; no login token is needed for this list.
     */
    private void loadData() {
        page = 1;
        Map<String, String> param = new HashMap<>();
        param.put("page", page + "");
        HttpCom.POST(NetRequestURL.getInformationList, mNetworkCallback, param, "getInformationList");
    }

    private void loadMore() {
        page++;
        Map<String, String> param = new HashMap<>();
        param.put("page", page + "");
        // The different tag routes the reply to the appending branch. After a refresh, two pulls
        // request pages 2 and 3.
        HttpCom.POST(NetRequestURL.getInformationList, mNetworkCallback, param, "getInformationListLoadMore");
    }
    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes into list, which matches the adapter order.
                AdvisoryBean item = list.get(position);
                if (gameActivity != null) {
                    gameActivity.showAdvisoryInfoActivity(item);
                }
            }
        });
    }

    private void initView() {
        frameLayoutGroup = (FrameLayout) findViewById(getId("frameLayout_advisory_group"));
        springView = (SpringView) findViewById(getId("xt_advisory_spring_view"));
        listView = (ListView) findViewById(getId("xt_advisory_list_view"));

        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));

        advisoryAdapter = new AdvisoryAdapter(this);
        listView.setAdapter(advisoryAdapter);
    }


    /**
     * Created with the activity, before onCreate. It touches springView only in its callbacks,
     * which arrive after initView has run.
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException mCancelledException, String tag) {
            // Every outcome, including cancel and failure, stops the refresh or load animation.
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG,tag+"请求取消");
            if(tag.equals("getInformationListLoadMore")){
                page--;
            }
        }

        @Override
        public void onFailure(String ex, String tag) {
            springView.onFinishFreshAndLoad();
            LogUtils.logerI(TAG,tag+"："+ex);
            if(tag.equals("getInformationListLoadMore")){
                page--;
            }
        }

        @Override
        public void onSuccess(String result, String tag) {
            springView.onFinishFreshAndLoad();
            if(tag.equals("getInformationList")){
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    if(code==200){
                        JSONObject objectdata = object.optJSONObject("data");
                        int total = objectdata.optInt("total");
                        // Items are read from the array under giftList, and each one becomes an
                        // AdvisoryBean.
                        JSONArray giftList = objectdata.optJSONArray("giftList");
                        if(giftList!=null&& giftList.length()>0){
                            // Every non-empty first page replaces list with a new one, so rows
                            // from earlier pages are discarded.
                            list = new ArrayList<>();

                            for (int i = 0; i < giftList.length(); i++) {
                                JSONObject jsonObject = giftList.optJSONObject(i);
                                AdvisoryBean bean = new AdvisoryBean();
                                bean.setIdentification(jsonObject.optString("identification"));
                                bean.setGame_id(jsonObject.optInt("game_id"));
                                bean.setTitle(jsonObject.optString("title"));
                                bean.setId(jsonObject.optInt("id"));
                                bean.setCover(jsonObject.optString("cover"));
                                bean.setGame_name(jsonObject.optString("game_name"));
                                bean.setIntroduce(jsonObject.optString("introduce"));
                                bean.setLabel(jsonObject.optString("label"));
                                list.add(bean);
                            }

                            // The adapter and list receive the same instance, which keeps their
                            // positions aligned.
                            advisoryAdapter.setData(list);
                        }else{
                            // An empty first page only shows a toast; list and the adapter keep
                            // what they already had.
                            ToastUtil.show(AdvisoryActivity.this,"暂无资讯");
                        }
                    }else{
                        String msg = object.optString("msg");
                        ToastUtil.show(AdvisoryActivity.this,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG,"游戏咨询数据解析异常:"+e.getMessage());
                }
            }
            if(tag.equals("getInformationListLoadMore")){
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    if(code==200){
                        JSONObject objectdata = object.optJSONObject("data");
                        int total = objectdata.optInt("total");
                        JSONArray giftList = objectdata.optJSONArray("giftList");
                        if(giftList!=null&& giftList.length()>0){
                            List<AdvisoryBean> temp = new ArrayList<>();

                            for (int i = 0; i < giftList.length(); i++) {
                                JSONObject jsonObject = giftList.optJSONObject(i);
                                AdvisoryBean bean = new AdvisoryBean();
                                bean.setIdentification(jsonObject.optString("identification"));
                                bean.setGame_id(jsonObject.optInt("game_id"));
                                bean.setTitle(jsonObject.optString("title"));
                                bean.setId(jsonObject.optInt("id"));
                                bean.setCover(jsonObject.optString("cover"));
                                bean.setGame_name(jsonObject.optString("game_name"));
                                bean.setIntroduce(jsonObject.optString("introduce"));
                                bean.setLabel(jsonObject.optString("label"));
                                temp.add(bean);
                            }
                            // Rows are appended to both in order. For example, with 10 rows from
                            // page 1 and 10 here, tapping position 14 gives the fifth item of this
                            // page.
                            if(list==null){
                                list = new ArrayList<>();
                            }
                            list.addAll(temp);
                            advisoryAdapter.addData(temp);
                        }else{
                            // An empty page is reported as the end of the list.
                            ToastUtil.show(AdvisoryActivity.this,"没有更多了");
                        }
                    }else{
                        page--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG,"咨询数据解析异常:"+e.getMessage());
                }
            }
        }
    };
    SpringView.OnFreshListener onFreshListener =new SpringView.OnFreshListener() {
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
     * 最原始的传值
     * @param gameActivity
     */
    public static void setContext(GameActivity gameActivity) {
        AdvisoryActivity.gameActivity = gameActivity;
    }

}
