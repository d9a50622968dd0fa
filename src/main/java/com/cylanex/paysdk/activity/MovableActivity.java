package com.cylanex.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cylanex.paysdk.adapter.MovableAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.MovableBean;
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

public class MovableActivity extends XTBaseActivity {

    private static String TAG = "MovableActivity";
    private RelativeLayout layoutNoDataRoot;
    private SpringView springView;
    private ListView listView;
    private static GameActivity gameActivity;
    private int page = 1;
    private List<MovableBean> list = new ArrayList<>();

        private MovableAdapter movableAdapter;

        final LocalActivityManager localActivityManager = new LocalActivityManager(this,true);
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_movable"));
        localActivityManager.dispatchCreate(savedInstanceState);


        initView();
        initListener();
        initData();
    }

    private void initData() {
        loadData();
    }

    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener(){


        @Override
        public void onRefresh() {
            loadData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };
    private void loadMore() {
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("page", page+"");
        HttpCom.POST(NetRequestURL.getActivityList, mNetworkCallback, params, "getActivityListLoadMore");
    }

    private void loadData() {
        page=1;
        Map<String, String> params = new HashMap<>();
        params.put("page", page+"");
        HttpCom.POST(NetRequestURL.getActivityList, mNetworkCallback, params, "getActivityList");

    }

    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String requestTag) {
            springView.onFinishFreshAndLoad();
            if (requestTag.equals("getActivityList")){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 200){
                        //成功
                        JSONObject data = jsonObject.optJSONObject("data");
                        int total = data.optInt("total");
                        JSONArray giftList = data.optJSONArray("giftList");
                            if (giftList != null && giftList.length() > 0) {
                                list = new ArrayList<>();

                                //有数据的情况 布局要可见
                                for (int i = 0; i < giftList.length(); i++) {
                                    JSONObject item = giftList.optJSONObject(i);
                                    MovableBean movableBean = new MovableBean();
                                    String identification = item.optString("identification");
                                    movableBean.setIdentification(identification);//礼包标识

                                    int gameId = item.optInt("game_id");
                                    movableBean.setGame_id(gameId);//游戏id

                                    String title = item.optString("title");
                                    movableBean.setTitle(title);//礼包名称

                                    int act_id = item.optInt("id");
                                    movableBean.setId(act_id);//活动id

                                    String game_name = item.optString("game_name");
                                    movableBean.setGame_name(game_name);//游戏名称

                                    String cover = item.optString("cover");
                                    movableBean.setCover(cover);//游戏封面图图片

                                    String introduce = item.optString("introduce");
                                    movableBean.setIntroduce(introduce);//游戏简介

                                    String label = item.optString("label");
                                    movableBean.setLabel(label);//游戏标签
                                    list.add(movableBean);
                                }

                                //填充数据 显示
                                movableAdapter.setData(list);
                                layoutNoDataRoot.setVisibility(View.GONE);
                                springView.setVisibility(View.VISIBLE);
                            }else {
                                layoutNoDataRoot.setVisibility(View.VISIBLE);
                                springView.setVisibility(View.GONE);
                            }


                    }else {
                        //失败
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        springView.setVisibility(View.GONE);
                        String msg = jsonObject.optString("msg");
                        ToastUtil.show(MovableActivity.this, msg);
                    }
                }catch (JSONException jsonE){
                    jsonE.printStackTrace();
                    LogUtils.logerE(TAG, "游戏礼包数据解析异常:" + jsonE.getMessage());
                }
            }
            if (requestTag.equals("getActivityListLoadMore")){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 200){
                        //成功
                        JSONObject data = jsonObject.optJSONObject("data");
                        int total = data.optInt("total");
                        JSONArray giftList = data.optJSONArray("giftList");
                            if (giftList != null && giftList.length() > 0) {
                                List<MovableBean> listLoadMore = new ArrayList<>();

                                for (int i = 0; i < giftList.length(); i++) {
                                    JSONObject item = giftList.optJSONObject(i);
                                    MovableBean movableBean = new MovableBean();
                                    String identification = item.optString("identification");
                                    movableBean.setIdentification(identification);//礼包标识

                                    int gameId = item.optInt("game_id");
                                    movableBean.setGame_id(gameId);//游戏id

                                    String title = item.optString("title");
                                    movableBean.setTitle(title);//礼包名称

                                    int act_id = item.optInt("id");
                                    movableBean.setId(act_id);//活动id

                                    String game_name = item.optString("game_name");
                                    movableBean.setGame_name(game_name);//游戏名称

                                    String cover = item.optString("cover");
                                    movableBean.setCover(cover);//游戏封面图图片

                                    String introduce = item.optString("introduce");
                                    movableBean.setIntroduce(introduce);//游戏简介

                                    String label = item.optString("label");
                                    movableBean.setLabel(label);//游戏标签
                                    listLoadMore.add(movableBean);
                                }
                                list.addAll(listLoadMore);

                                //填充数据 显示
                                movableAdapter.addData(listLoadMore);
                            }
                            else {
                                ToastUtil.show(MovableActivity.this, "没有更多了");
                            }


                    }else {
                        page--;
                    }
                }catch (JSONException jsonE){
                    jsonE.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + jsonE.getMessage());
                }
            }
        }



        @Override
        public void onFailure(String result, String requestTag) {
            springView.onFinishFreshAndLoad();
            if ("getActivityListLoadMore".equals(requestTag)) {
                page--;
            }
            LogUtils.logerI(TAG,requestTag+"："+result);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String requestTag) {
            springView.onFinishFreshAndLoad();
            if ("getActivityListLoadMore".equals(requestTag)) {
                page--;
            }
            LogUtils.logerI(TAG,requestTag+"请求取消");
        }
    };

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MovableBean movableBean = list.get(position);
                if(null != gameActivity){
                    gameActivity.showMovableInfoActivity(movableBean);
                }
            }
        });
    }




    private void initView() {
        layoutNoDataRoot = findViewById(getId("xt_layout_no_data_root"));
        springView = findViewById(getId("xt_movable_spring_view"));
        listView = findViewById(getId("xt_movable_list_view"));
        //下拉刷新和加载更多的设置（设置刷新的样式）
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        // 添加头部
        springView.setHeader(new SimpleHeader(this));

        // 添加尾布局
        springView.setFooter(new SimpleFooter(this));

        movableAdapter = new MovableAdapter(MovableActivity.this);
        listView.setAdapter(movableAdapter);
    }
    public static void setContext(GameActivity context) {
        gameActivity = context;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
