/*
 * Shows recommended games fetched from the server: the first five entries feed an image banner and
 * the rest fill a pull-to-refresh list. onCreate finds the views, attaches the listeners and then
 * calls loadData, which posts a page-1 request; refrshData and loadMore, fired by the SpringView,
 * post the same request with the page reset to 1 or raised by one. Every response reaches
 * mNetworkCallback, whose onSuccess picks a branch by the tag sent with the request, rebuilds the
 * shared list field, and redraws the banner and the adapter from it. Taps on banner images and
 * list rows open the game's url with an ACTION_VIEW intent, and list rows are offset by five to
 * skip the banner entries.
 */
package com.cylanex.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cylanex.paysdk.adapter.RecommendAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.RecommendGameBean;
import com.cylanex.paysdk.callback.ImageClickCallback;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.view.ImageBannerFragemntLayout;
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
 * Description: 推荐页活动类
 */

@SuppressWarnings("CanBeFinal")
public class RecommendActivity extends XTBaseActivity {
    private static String TAG = RecommendActivity.class.getSimpleName();

    private FrameLayout frameLayoutGroup;
    private ImageBannerFragemntLayout imageBannerFragemntLayout;
    private SpringView springView;
    private ListView listView;

    /**
     * Static, so every instance shares it and it outlives any single one; only setContext assigns
     * it, and while it is null, taps on list rows do nothing.
     */
    private static GameActivity gameActivity;

    /**
     * 网络请求参数
     */
    private int page = 1;

    /**
     * Holds every game from the server in response order: indexes 0 to 4 feed the banner and index
     * 5 onward are the list rows. Both click listeners index into it, the initial-load and refresh
     * branches replace its contents, and the load-more branch appends to it.
     */
    private List<RecommendGameBean> list = new ArrayList<>();

    /**
     * Never sees list itself: it only receives copies of the entries from index 5 onward, through
     * setData in the success callback.
     */
    private RecommendAdapter recommendAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayout("xt_activity_recommend"));

        // localActivityManager is built by its field initialiser before onCreate runs, so it
        // already exists here; dispatchCreate hands it the saved state so the activities it hosts
        // can restore theirs.
        localActivityManager.dispatchCreate(savedInstanceState);

        initView();

        // Must run after initView, because the listeners are set on listView and
        // imageBannerFragemntLayout, which stay null until initView finds them; initData comes
        // last so a response always finds the views and adapter in place.
        initListener();

        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls return it rather than the one that
        // first created the activity.
        setIntent(intent);
    }

    /**
     * Must be called before list-row taps can open anything, since onItemClick checks this static
     * field first.
     */
    public static void setContext(GameActivity context) {
        gameActivity = context;
    }

    private void initView() {
        frameLayoutGroup = (FrameLayout) findViewById(getId("frameLayout_recommend_group"));
        /*
          界面控件初始化
         */
        imageBannerFragemntLayout = (ImageBannerFragemntLayout) findViewById(getId("xt_image_banner_fl"));
        // Posting defers the resize until the view has been laid out; run directly in onCreate,
        // getWidth() and getHeight() would still return 0.
        imageBannerFragemntLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = imageBannerFragemntLayout.getWidth();
                int height = imageBannerFragemntLayout.getHeight();
                // Gives the banner a 16:9 shape from its measured width: a width of 1080 px gives
                // 607.5, which the int cast below truncates to 607.
                double v = width * 9.0 / 16;
                LogUtils.e(TAG, "width:" + width + "    height:" + height);
                ViewGroup.LayoutParams layoutParams = imageBannerFragemntLayout.getLayoutParams();
                // The width keeps its measured pixel value in place of whatever the layout
                // declared, so only the height actually changes.
                layoutParams.width = width;

                layoutParams.height = (int) v;
                imageBannerFragemntLayout.setLayoutParams(layoutParams);
                LogUtils.e(TAG, "width2222:" + layoutParams.width + "    height2222:" + layoutParams.height);
            }
        });

        springView = (SpringView) findViewById(getId("xt_recommend_spring_view"));
        listView = (ListView) findViewById(getId("xt_recommend_list_view"));

        // 设置SpringView的刷新监听
        springView.setType(SpringView.Type.FOLLOW);
        // A pull down past the header calls onRefresh and a pull up past the footer calls
        // onLoadmore, both on onFreshListener.
        springView.setListener(onFreshListener);
        // 设置SpringView的头和尾布局
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));

        // Attached empty here; its rows arrive later through setData once a request succeeds.
        recommendAdapter = new RecommendAdapter(this);
        listView.setAdapter(recommendAdapter);
    }

    /**
     * The second argument is LocalActivityManager's single-activity mode flag.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    private void initListener() {
        // 游戏列表条目点击监听（列表从第6个游戏开始）
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row i maps to list entry i + 5 because the adapter only holds the entries after
                // the five banner games; with 8 games, row 0 opens list.get(5) and row 2 opens
                // list.get(7).
                RecommendGameBean recommendGameBean = list.get(i + 5);
                // The intent below does not use gameActivity; this check only gates the tap on
                // setContext having been called.
                if (gameActivity != null) {
                    String url = recommendGameBean.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // ACTION_VIEW with the parsed url lets the system choose an app that
                        // handles the url's scheme.
                        startActivity(intent);
                    } else {
                        // A game without a url only logs; the user gets no message.
                        LogUtils.e(TAG, "该游戏暂无详情跳转链接");
                    }
                }
            }
        });

        imageBannerFragemntLayout.setImageClick(new ImageClickCallback() {
            @Override
            public void imageClick(int position) {
                // Banner position indexes list directly because initBanner takes the backgrounds
                // of the first five entries in order, so position 3 opens list.get(3)'s url.
                // Unlike row taps, this skips the gameActivity check, and an empty url is ignored
                // without a log.
                String url = list.get(position).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        // The first load runs at the end of onCreate, once the views and adapter are in place.
        loadData();
    }

    /**
     * 刷新及加载监听
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            refrshData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

    /**
     * 刷新
     */
    private void refrshData() {
        // Refresh starts over at page 1; its success branch replaces list, dropping any pages
        // appended by load-more.
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("game_type", "1");
        params.put("page", page + "");
        // The last argument is the tag that onSuccess compares to choose the refresh branch.
        HttpCom.POST(NetRequestURL.gameList, mNetworkCallback, params, "gameListRefresh");
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Raised before the request, so after the first load (page 1) the first load-more asks for
        // page 2.
        page++;

        Map<String, String> params = new HashMap<>();
        params.put("game_type", "1");
        params.put("page", page + "");
        HttpCom.POST(NetRequestURL.gameList, mNetworkCallback, params, "gameListLoadMore");
    }

    /**
     * 初始加载网络请求
     */
    private void loadData() {
        // Posts the same request as a refresh; only the "gameList" tag tells onSuccess which
        // branch handles it.
        page = 1;

        Map<String, String> params = new HashMap<>();
        params.put("game_type", "1");
        params.put("page", page + "");
        HttpCom.POST(NetRequestURL.gameList, mNetworkCallback, params, "gameList");
    }

    /**
     * 设置图片轮播组件数据
     */
    private void initBanner(List<RecommendGameBean> list) {
        // Works on a private copy of the caller's list, so later changes to the list field cannot
        // alter the banner data while it is being read.
        List<RecommendGameBean> tempList = new ArrayList<>();
        tempList.clear();
        tempList.addAll(list);
        // Clears the previous images first, since this runs after every successful response and
        // would otherwise stack banners.
        imageBannerFragemntLayout.removeBanner();
        // An empty list leaves the banner cleared with no images.
        if (tempList.size() > 0) {
            List<String> listTemp = new ArrayList<>();
            // Caps the banner at five images, matching the five entries the list rows skip: 12
            // games give 5 banner images, 3 games give 3.
            if (tempList.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    listTemp.add(tempList.get(i).getBackground());
                }
            } else {
                for (int i = 0; i < tempList.size(); i++) {
                    listTemp.add(tempList.get(i).getBackground());
                }
            }
            imageBannerFragemntLayout.addBitmaps(listTemp);
        }
    }

    /**
     * 网络请求的回调处理
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {

        @Override
        public void onFailure(String tag, String response) {

            // Called in every outcome (failure, cancel, success) so the SpringView's header or
            // footer animation always stops.
            springView.onFinishFreshAndLoad();
            if ("gameListLoadMore".equals(tag)) {
                page--;
            }

            // Failure is only logged; nothing on screen changes and no message is shown.
            LogUtils.logerI(TAG, response + "：" + tag);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            springView.onFinishFreshAndLoad();
            if ("gameListLoadMore".equals(tag)) {
                page--;
            }
            LogUtils.logerI(TAG, tag + "请求取消");
        }

        @Override
        public void onSuccess(String response, String tag) {
            // Runs before parsing, so the refresh animation stops even when the response is
            // malformed or the server reports an error.
            springView.onFinishFreshAndLoad();
            // 添加list存放banner
            if (tag.equals("gameList")) {

                JSONObject dataJson;
                int total;
                JSONArray gameListArray;
                List<RecommendGameBean> list = new ArrayList<>();
                try {
                    JSONObject resultJSON = new JSONObject(response);
                    // optInt returns 0 when "code" is absent or not a number, so such a response
                    // goes to the "msg" branch.
                    int resultCode = resultJSON.optInt("code");
                    if (resultCode == 200) {
                        dataJson = resultJSON.optJSONObject("data");
                        total = dataJson.optInt("total");
                        gameListArray = dataJson.optJSONArray("list");
                        if (gameListArray != null && gameListArray.length() > 0) {
                            JSONObject gameObject;
                            for (int i = 0; i < gameListArray.length(); i++) {
                                gameObject = gameListArray.optJSONObject(i);
                                RecommendGameBean recommendGameBean = new RecommendGameBean();
                                // optString returns an empty string for a missing key, so every
                                // text field on the bean is non-null; a game without "url" gets an
                                // empty url, which the click listeners check with
                                // TextUtils.isEmpty.
                                recommendGameBean.setId(gameObject.optInt("id"));
                                recommendGameBean.setName(gameObject.optString("name"));
                                recommendGameBean.setFeatures(gameObject.optString("features"));
                                recommendGameBean.setIcon(gameObject.optString("icon"));
                                recommendGameBean.setIntroduction(gameObject.optString("introduction"));
                                recommendGameBean.setFilesize(gameObject.optString("filesize"));
                                recommendGameBean.setBackground(gameObject.optString("background"));
                                recommendGameBean.setUrl(gameObject.optString("url"));
                                list.add(recommendGameBean);
                            }
                            // Clearing before addAll makes the initial load replace list entirely
                            // instead of adding to it.
                            RecommendActivity.this.list.clear();
                            RecommendActivity.this.list.addAll(list);
                            // Rebuilds the banner from the first five entries of the new list.
                            initBanner(RecommendActivity.this.list);
                            // 添加list存放游戏列表
                            List<RecommendGameBean> gameList = new ArrayList<>();
                            // With five games or fewer, gameList stays empty and setData below
                            // empties the list view, leaving everything in the banner.
                            if (RecommendActivity.this.list.size() > 5) {
                                for (int i = 5; i < RecommendActivity.this.list.size(); i++) {
                                    RecommendGameBean recommendGameBean = new RecommendGameBean();
                                    recommendGameBean.setId(RecommendActivity.this.list.get(i).getId());
                                    recommendGameBean.setName(RecommendActivity.this.list.get(i).getName());
                                    recommendGameBean.setFeatures(RecommendActivity.this.list.get(i).getFeatures());
                                    recommendGameBean.setIcon(RecommendActivity.this.list.get(i).getIcon());
                                    recommendGameBean.setIntroduction(RecommendActivity.this.list.get(i).getIntroduction());
                                    recommendGameBean.setFilesize(RecommendActivity.this.list.get(i).getFilesize());
                                    recommendGameBean.setBackground(RecommendActivity.this.list.get(i).getBackground());
                                    recommendGameBean.setUrl(RecommendActivity.this.list.get(i).getUrl());
                                    gameList.add(recommendGameBean);
                                }

                            }

                            // The adapter gets fresh copies of entries 5 onward, in the same order
                            // onItemClick's i + 5 offset assumes.
                            recommendAdapter.setData(gameList);
                        } else {
                            // An empty "list" array only shows a toast; list, the banner and the
                            // adapter keep whatever they showed before.
                            ToastUtil.show(RecommendActivity.this, "暂无推荐游戏");
                        }
                    } else {
                        // For any code other than 200, the server's "msg" text is shown as a toast
                        // and no data changes.
                        String msg = resultJSON.optString("msg");
                        ToastUtil.show(RecommendActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON lands here; it is only logged and the
                    // screen keeps its previous data.
                    LogUtils.logerE(TAG, "推荐游戏数据解析异常:" + e.getMessage());
                }
            }

            // Handles a pull-down refresh with the same parsing and redraw steps as the initial
            // load, including replacing list outright.
            if (tag.equals("gameListRefresh")) {
                JSONObject dataJson;
                int total;
                JSONArray gameListArray;
                List<RecommendGameBean> list = new ArrayList<>();
                try {
                    JSONObject resultJSON = new JSONObject(response);
                    int resultCode = resultJSON.optInt("code");
                    if (resultCode == 200) {
                        dataJson = resultJSON.optJSONObject("data");
                        total = dataJson.optInt("total");
                        gameListArray = dataJson.optJSONArray("list");
                        if (gameListArray != null && gameListArray.length() > 0) {
                            JSONObject gameObject;
                            for (int i = 0; i < gameListArray.length(); i++) {
                                gameObject = gameListArray.optJSONObject(i);
                                RecommendGameBean recommendGameBean = new RecommendGameBean();
                                recommendGameBean.setId(gameObject.optInt("id"));
                                recommendGameBean.setName(gameObject.optString("name"));
                                recommendGameBean.setFeatures(gameObject.optString("features"));
                                recommendGameBean.setIcon(gameObject.optString("icon"));
                                recommendGameBean.setIntroduction(gameObject.optString("introduction"));
                                recommendGameBean.setFilesize(gameObject.optString("filesize"));
                                recommendGameBean.setBackground(gameObject.optString("background"));
                                recommendGameBean.setUrl(gameObject.optString("url"));
                                list.add(recommendGameBean);
                            }
                            // Replacing rather than appending matches refrshData resetting page to
                            // 1: the list shows page 1 again.
                            RecommendActivity.this.list.clear();
                            RecommendActivity.this.list.addAll(list);
                            initBanner(RecommendActivity.this.list);
                            // 添加list存放游戏列表
                            List<RecommendGameBean> gameList = new ArrayList<>();
                            if (RecommendActivity.this.list.size() > 5) {
                                for (int i = 5; i < RecommendActivity.this.list.size(); i++) {
                                    RecommendGameBean recommendGameBean = new RecommendGameBean();
                                    recommendGameBean.setId(RecommendActivity.this.list.get(i).getId());
                                    recommendGameBean.setName(RecommendActivity.this.list.get(i).getName());
                                    recommendGameBean.setFeatures(RecommendActivity.this.list.get(i).getFeatures());
                                    recommendGameBean.setIcon(RecommendActivity.this.list.get(i).getIcon());
                                    recommendGameBean.setIntroduction(RecommendActivity.this.list.get(i).getIntroduction());
                                    recommendGameBean.setFilesize(RecommendActivity.this.list.get(i).getFilesize());
                                    recommendGameBean.setBackground(RecommendActivity.this.list.get(i).getBackground());
                                    recommendGameBean.setUrl(RecommendActivity.this.list.get(i).getUrl());
                                    gameList.add(recommendGameBean);
                                }

                            }

                            recommendAdapter.setData(gameList);
                        } else {
                            ToastUtil.show(RecommendActivity.this, "暂无推荐游戏");
                        }
                    } else {
                        String msg = resultJSON.optString("msg");
                        ToastUtil.show(RecommendActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "推荐游戏数据解析异常:" + e.getMessage());
                }
            }

            // Handles a pull-up load: the new page is parsed as above, but appended to list
            // instead of replacing it.
            if (tag.equals("gameListLoadMore")) {
                JSONObject dataJson;
                int total;
                JSONArray gameListArray;
                List<RecommendGameBean> list = new ArrayList<>();
                try {
                    JSONObject resultJSON = new JSONObject(response);
                    int resultCode = resultJSON.optInt("code");
                    if (resultCode == 200) {
                        dataJson = resultJSON.optJSONObject("data");
                        total = dataJson.optInt("total");
                        gameListArray = dataJson.optJSONArray("list");
                        if (gameListArray != null && gameListArray.length() > 0) {
                            JSONObject gameObject;
                            for (int i = 0; i < gameListArray.length(); i++) {
                                gameObject = gameListArray.optJSONObject(i);
                                RecommendGameBean recommendGameBean = new RecommendGameBean();
                                recommendGameBean.setId(gameObject.optInt("id"));
                                recommendGameBean.setName(gameObject.optString("name"));
                                recommendGameBean.setFeatures(gameObject.optString("features"));
                                recommendGameBean.setIcon(gameObject.optString("icon"));
                                recommendGameBean.setIntroduction(gameObject.optString("introduction"));
                                recommendGameBean.setFilesize(gameObject.optString("filesize"));
                                recommendGameBean.setBackground(gameObject.optString("background"));
                                recommendGameBean.setUrl(gameObject.optString("url"));
                                list.add(recommendGameBean);
                            }
                            // No clear here, so list grows: a first page of 20 games followed by
                            // another 20 gives 40 entries, 5 in the banner and 35 rows.
                            RecommendActivity.this.list.addAll(list);
                            // The banner is rebuilt from the whole list; its five images only
                            // change if the earlier list held fewer than five games.
                            initBanner(RecommendActivity.this.list);
                            // 添加list存放游戏列表
                            List<RecommendGameBean> gameList = new ArrayList<>();
                            if (RecommendActivity.this.list.size() > 5) {
                                for (int i = 5; i < RecommendActivity.this.list.size(); i++) {
                                    RecommendGameBean recommendGameBean = new RecommendGameBean();
                                    recommendGameBean.setId(RecommendActivity.this.list.get(i).getId());
                                    recommendGameBean.setName(RecommendActivity.this.list.get(i).getName());
                                    recommendGameBean.setFeatures(RecommendActivity.this.list.get(i).getFeatures());
                                    recommendGameBean.setIcon(RecommendActivity.this.list.get(i).getIcon());
                                    recommendGameBean.setIntroduction(RecommendActivity.this.list.get(i).getIntroduction());
                                    recommendGameBean.setFilesize(RecommendActivity.this.list.get(i).getFilesize());
                                    recommendGameBean.setBackground(RecommendActivity.this.list.get(i).getBackground());
                                    recommendGameBean.setUrl(RecommendActivity.this.list.get(i).getUrl());
                                    gameList.add(recommendGameBean);
                                }

                            }

                            // The adapter receives the full range from index 5 again, not only the
                            // new page, so rows stay aligned with onItemClick's offset.
                            recommendAdapter.setData(gameList);
                        } else {
                            // An empty page is read as the end of the data and shows a "reached
                            // the bottom" toast without changing list.
                            ToastUtil.show(RecommendActivity.this, "已经到底了~");
                        }
                    } else {
                        page--;
                        String msg = resultJSON.optString("msg");
                        ToastUtil.show(RecommendActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "推荐游戏数据解析异常:" + e.getMessage());
                }
            }
        }
    };
}
