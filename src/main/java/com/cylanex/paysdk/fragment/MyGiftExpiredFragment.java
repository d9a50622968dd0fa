/*
 * Shows a paged list of the logged-in user's gifts requested with type "1", inside a SpringView
 * that supports pull-to-refresh and load-more. onCreateView binds the views and adapter, then
 * requests page 1. Refresh re-runs initData and load-more runs loadMore, and both post to the same
 * gift-list endpoint under different tags. onSuccess uses the tag to decide whether to replace the
 * adapter's rows or append to them. The shared page field holds the last requested page number,
 * and every callback first ends the SpringView's refresh or load state.
 */
package com.cylanex.paysdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.adapter.MyGiftExpiredAdapter;
import com.cylanex.paysdk.base.XTBaseFragment;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * The fragment passes itself as the NetWorkCallback, so replies to both request tags arrive in the
 * same onSuccess, onFailure and onCancelled methods.
 */
public class MyGiftExpiredFragment extends XTBaseFragment implements NetWorkCallback {

    private static String TAG = "MyGiftExpiredFragment";
    private SpringView springView;
    private ListView listView;
    /**
     * The 1-based page number of the latest request. Refresh resets it to 1 and loadMore raises
     * it. For example, after two load-mores it is 3.
     */
    private int page = 1;
    private MyGiftExpiredAdapter giftExpiredAdapter;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    private ImageView xt_iv_no_data_icon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The layout and the view ids are looked up by resource name through the base class's
        // getLayout and getId helpers.
        View view = inflater.inflate(getLayout("xt_fragment_my_gift"), container, false);

        initView(view);

        initListener();

        // This runs after initView because the reply handlers touch springView, the adapter and
        // the no-data views, so those must already be bound.
        initData();

        return view;
    }

    private void initListener() {
    }

    private void initData() {
        // Resetting to 1 keeps paging consistent after a refresh. If page had reached 4, a
        // pull-to-refresh asks for page 1 and the next load-more asks for page 2.
        page = 1;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // The request is sent only when a token is present. Otherwise just a login prompt toast is
        // shown.
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            params.put("type", "1");
            params.put("page", page + "");

            // loadMore sends the same token, type and page parameters. Only the tag differs, and
            // this "getMyGiftList" tag makes onSuccess replace the adapter's contents.
            HttpCom.POST(NetRequestURL.getMyGiftList, this, params, "getMyGiftList");
        } else {
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    private void initView(View view) {
        springView = view.findViewById(getId("xt_my_gift_spring"));
        listView = view.findViewById(getId("xt_my_gift_list"));
        xt_iv_no_data_icon = view.findViewById(getId("xt_iv_no_data_icon"));
        layoutNoDataRoot = view.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = view.findViewById(getId("xt_tv_no_data"));

        springView.setType(SpringView.Type.FOLLOW);
        //listener
        springView.setListener(onFreshListener);
        //add head
        springView.setHeader(new SimpleHeader(getActivity()));
        //add foot
        springView.setFooter(new SimpleFooter(getActivity()));

        giftExpiredAdapter = new MyGiftExpiredAdapter(getActivity());
        listView.setAdapter(giftExpiredAdapter);
    }

    /**
     * A field initializer, so the listener exists before initView registers it with the
     * SpringView.
     */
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
     * The page is advanced before the request and rolled back on a failure or a missing login, but
     * not on an empty page.
     */
    private void loadMore() {
        // Example: with page 2 shown, this asks for page 3. If there is no token, the else branch
        // puts page back to 2 and ends the loading footer itself, because no callback will arrive.
        page++;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            params.put("type", "1");
            params.put("page", page + "");

            HttpCom.POST(NetRequestURL.getMyGiftList, this, params, "moreMyGiftList");
        } else {
            page--;
            springView.onFinishFreshAndLoad();
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    @Override
    public void onSuccess(String result, String tag) {

        // This is called before any parsing and for every tag, so the header or footer stops even
        // when the body turns out not to be valid JSON.
        springView.onFinishFreshAndLoad();

        if (tag.equals("getMyGiftList")) {
            LogUtils.logerI(TAG, "过期礼包数据:" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt gives 0 when "code" is missing or not numeric, so such replies fall to
                // the toast branch. There optString gives an empty string if "msg" is absent.
                if (jsonObject.optInt("code") == 200) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // If "data" is absent, optJSONObject returns null and the list is treated as
                    // missing.
                    JSONArray dataArray = dataObject != null ? dataObject.optJSONArray("list") : null;
                    // A missing or empty list on the first page swaps the SpringView for the
                    // no-data view. The adapter is not cleared, so rows from an earlier load stay
                    // in it while hidden.
                    if (dataArray != null && dataArray.length() > 0) {
                        List<GiftBean> giftBeans = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            GiftBean giftBean = new GiftBean();
                            JSONObject jsonObject1 = dataArray.optJSONObject(i);
                            // Missing fields become 0 or an empty string through optInt and
                            // optString rather than throwing. The instructions field is read under
                            // the key "Instructions" with a capital I.
                            giftBean.setId(jsonObject1.optInt("id"));
                            giftBean.setName(jsonObject1.optString("name"));
                            giftBean.setGame_icon(jsonObject1.optString("icon"));
                            giftBean.setGame_name(jsonObject1.optString("gamename"));
                            giftBean.setKey(jsonObject1.optString("key"));
                            giftBean.setStarttime(jsonObject1.optString("starttime"));
                            giftBean.setEndtime(jsonObject1.optString("endtime"));
                            giftBean.setGame_id(jsonObject1.optInt("game_id"));
                            giftBean.setInstructions(jsonObject1.optString("Instructions"));
                            giftBean.setContent(jsonObject1.optString("content"));
                            giftBeans.add(giftBean);
                        }
                        // setData replaces the rows. The visibility calls below restore the list
                        // in case an earlier empty reply or failure had hidden it.
                        giftExpiredAdapter.setData(giftBeans);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        springView.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无已过期礼包");
                        springView.setVisibility(View.GONE);
                        xt_iv_no_data_icon.setImageResource(getDrawable("xt_no_gift"));
                    }
                } else {
                    ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无已过期礼包");
                springView.setVisibility(View.GONE);
                xt_iv_no_data_icon.setImageResource(getDrawable("xt_no_gift"));
            }
        }

        // This is a separate if rather than else-if. The two tags differ, so at most one branch
        // runs for a reply.
        if (tag.equals("moreMyGiftList")) {
            LogUtils.logerI(TAG, "更多过期礼包数据:" + result);

            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("code") == 200) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    JSONArray dataArray = dataObject != null ? dataObject.optJSONArray("list") : null;
                    if (dataArray != null && dataArray.length() > 0) {
                        List<GiftBean> giftBeans = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            GiftBean giftBean = new GiftBean();
                            JSONObject jsonObject1 = dataArray.optJSONObject(i);
                            giftBean.setId(jsonObject1.optInt("id"));
                            giftBean.setName(jsonObject1.optString("name"));
                            giftBean.setGame_icon(jsonObject1.optString("icon"));
                            giftBean.setGame_name(jsonObject1.optString("gamename"));
                            giftBean.setKey(jsonObject1.optString("key"));
                            giftBean.setStarttime(jsonObject1.optString("starttime"));
                            giftBean.setEndtime(jsonObject1.optString("endtime"));
                            giftBean.setGame_id(jsonObject1.optInt("game_id"));
                            giftBean.setInstructions(jsonObject1.optString("Instructions"));
                            giftBean.setContent(jsonObject1.optString("content"));
                            giftBeans.add(giftBean);
                        }
                        // addData appends after the rows already shown, unlike setData on the
                        // first page.
                        giftExpiredAdapter.addData(giftBeans);
                    } else {
                        // page is left advanced here. Example: if page 3 comes back empty, page
                        // stays 3 and the next load-more asks for page 4.
                        ToastUtil.show(getActivity(), "没有更多了~");
                    }
                } else {
                    ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
            }
        }
    }

    /**
     * A failed first-page load hides the list behind a network-error view. A failed load-more only
     * shows a toast and keeps the rows already loaded. The no-data icon is not changed here.
     */
    @Override
    public void onFailure(String msg, String tag) {
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG, tag + "--->:" + msg);
        // The constant is on the left, so a null tag does not throw and falls through to the
        // first-page error view.
        if ("moreMyGiftList".equals(tag)) {
            // Example: a failed request for page 3 sets page back to 2, so the next load-more asks
            // for page 3 again.
            page--;
            ToastUtil.show(getActivity(), "网络异常");
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        springView.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        // A cancelled load-more only stops the indicator. It does not roll back page, unlike
        // onFailure.
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG, ":取消网络请求");
    }
}
