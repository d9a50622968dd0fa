/*
 * Shows the logged-in user's gifts in a pull-to-refresh list, loaded page by page from the gift
 * list endpoint with type "2". A first load or a pull-down runs initData with tag "getMyGiftList",
 * and a pull-up runs loadMore with tag "moreMyGiftList". onSuccess parses the array under
 * data.list into GiftBean rows. It replaces the adapter's rows for a first page, appends them for
 * later pages, and shows a gift icon and no-data text when a first page is empty or unreadable.
 * onFailure and onCancelled end the refresh indicators, and the page counter is the state the
 * request and callback paths share.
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

import com.cylanex.paysdk.adapter.MyGiftBeUsedAdapter;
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

public class MyGiftBeUsedFragment extends XTBaseFragment implements NetWorkCallback {

    private static String TAG = "MyGiftBeUsedFragment";
    private SpringView springView;
    private ListView listView;
    private RelativeLayout layoutNoDataRoot; //无数据布局
    private TextView tvNoData;
    private ImageView xt_iv_no_data_icon;

    /**
     * initData resets this to 1; loadMore increments it before sending, and steps it back when no
     * request is sent or a load-more fails or cannot be parsed.
     */
    private int page = 1;

    private MyGiftBeUsedAdapter giftBeUsedAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initView runs first because the callbacks of the request initData sends use the views
        // and adapter it sets up.
        View root = inflater.inflate(getLayout("xt_fragment_my_gift"), container, false);
        initView(root);
        initListener();
        initData();
        return root;
    }

    private void initListener() {

    }

    private void initData() {
        // Always restarts at page 1, so a pull-down after several pull-ups asks for page "1"
        // again.
        page = 1;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // Without a user or a non-empty token no request is sent; only a login toast is shown.
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())){
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("token", loginUserModel.getToken());
            hashMap.put("type", "2");
            hashMap.put("page", page + "");
            // The "getMyGiftList" tag marks this answer as a first page for onSuccess and
            // onFailure.
            HttpCom.POST(NetRequestURL.getMyGiftList, this, hashMap, "getMyGiftList");
        }else {
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    private void initView(View root) {
        springView = (SpringView) root.findViewById(getId("xt_my_gift_spring"));
        listView = (ListView) root.findViewById(getId("xt_my_gift_list"));
        layoutNoDataRoot = (RelativeLayout) root.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) root.findViewById(getId("xt_tv_no_data"));
        // The icon view is kept so the empty and unparsable paths can set the gift-specific
        // no-data image.
        xt_iv_no_data_icon = (ImageView) root.findViewById(getId("xt_iv_no_data_icon"));

        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(getActivity()));
        springView.setFooter(new SimpleFooter(getActivity()));

        // Starts empty; setData fills it on a first page and addData appends later pages.
        giftBeUsedAdapter = new MyGiftBeUsedAdapter(getActivity());
        listView.setAdapter(giftBeUsedAdapter);
    }

    /**
     * Assigned when the fragment is constructed, so it is already set when initView registers it.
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

    private void loadMore() {
        page += 1;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())){
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("token", loginUserModel.getToken());
            hashMap.put("type", "2");
            hashMap.put("page", page + "");
            // Same endpoint and parameters as initData apart from page; the tag sends the answer
            // to the append branch.
            HttpCom.POST(NetRequestURL.getMyGiftList, this, hashMap, "moreMyGiftList");
        }else {
            page -= 1;
            // No request means no callback will end the pull-up indicator, so it is ended here.
            springView.onFinishFreshAndLoad();
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    @Override
    public void onSuccess(String result, String tag) {
        // Ends both indicators before dispatching on the tag.
        springView.onFinishFreshAndLoad();
        if (tag.equals("getMyGiftList")){
            LogUtils.logerI(TAG, "可用礼包数据:"+result);
            try {
                // Only this parse can throw JSONException; the opt lookups below return 0, "" or
                // null instead.
                JSONObject dataObj = new JSONObject(result);
                // A missing code reads as 0 and leads to the msg toast, which shows empty text if
                // msg is absent as well.
                if (dataObj.optInt("code")==200){
                    // Unlike the coupon list, the array sits under data.list; if "data" is missing
                    // or not an object, giftArr is null and the empty-result placeholder is
                    // shown.
                    JSONObject object = dataObj.optJSONObject("data");
                    JSONArray giftArr = object == null ? null : object.optJSONArray("list");
                    if (giftArr!=null && giftArr.length()>0){
                        List<GiftBean> mList = new ArrayList<>();
                        for (int i = 0; i < giftArr.length(); i++) {
                            GiftBean giftBean = new GiftBean();
                            JSONObject optJSONObject = giftArr.optJSONObject(i);
                            giftBean.setId(optJSONObject.optInt("id"));
                            giftBean.setName(optJSONObject.optString("name"));
                            // Server keys differ from the bean's names: "icon" and "gamename" fill
                            // the game icon and game name, and the instructions come from the
                            // capitalised "Instructions" key.
                            giftBean.setGame_icon(optJSONObject.optString("icon"));
                            giftBean.setGame_name(optJSONObject.optString("gamename"));
                            giftBean.setKey(optJSONObject.optString("key"));
                            giftBean.setStarttime(optJSONObject.optString("starttime"));
                            giftBean.setEndtime(optJSONObject.optString("endtime"));
                            giftBean.setGame_id(optJSONObject.optInt("game_id"));
                            giftBean.setInstructions(optJSONObject.optString("Instructions"));
                            giftBean.setContent(optJSONObject.optString("content"));
                            mList.add(giftBean);
                        }
                        // Replaces the rows rather than appending them, so a refresh drops earlier
                        // pages.
                        giftBeUsedAdapter.setData(mList);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        springView.setVisibility(View.VISIBLE);
                    }else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        // The gift image is set only here and on the parse-error path; onFailure
                        // changes only the text, so the icon keeps its last image.
                        xt_iv_no_data_icon.setImageResource(getDrawable("xt_no_gift"));
                        tvNoData.setText("暂无可用礼包");
                        springView.setVisibility(View.GONE);
                    }
                }else {
                    ToastUtil.show(getActivity(), dataObj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
                // A first page that cannot be parsed is shown the same way as an empty one.
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                xt_iv_no_data_icon.setImageResource(getDrawable("xt_no_gift"));
                tvNoData.setText("暂无可用礼包");
                springView.setVisibility(View.GONE);
            }
        }
        if (tag.equals("moreMyGiftList")) {
            LogUtils.logerI(TAG, "更多可用礼包数据:"+result);
            try {
                JSONObject dataObj = new JSONObject(result);
                if (dataObj.optInt("code")==200){
                    JSONObject object = dataObj.optJSONObject("data");
                    JSONArray giftArr = object == null ? null : object.optJSONArray("list");
                    if (giftArr!=null && giftArr.length()>0){
                        List<GiftBean> mList = new ArrayList<>();
                        for (int i = 0; i < giftArr.length(); i++) {
                            GiftBean giftBean = new GiftBean();
                            JSONObject optJSONObject = giftArr.optJSONObject(i);
                            giftBean.setId(optJSONObject.optInt("id"));
                            giftBean.setName(optJSONObject.optString("name"));
                            giftBean.setGame_icon(optJSONObject.optString("icon"));
                            giftBean.setGame_name(optJSONObject.optString("gamename"));
                            giftBean.setKey(optJSONObject.optString("key"));
                            giftBean.setStarttime(optJSONObject.optString("starttime"));
                            giftBean.setEndtime(optJSONObject.optString("endtime"));
                            giftBean.setGame_id(optJSONObject.optInt("game_id"));
                            giftBean.setInstructions(optJSONObject.optString("Instructions"));
                            giftBean.setContent(optJSONObject.optString("content"));
                            mList.add(giftBean);
                        }
                        // Appends to the rows already shown; visibility stays as the first page
                        // left it.
                        giftBeUsedAdapter.addData(mList);
                    }else {
                        // An empty further page only shows a toast and leaves page at its
                        // increased value.
                        ToastUtil.show(getActivity(), "没有更多了~");
                    }
                }else {
                    // A non-200 further page also keeps page increased; only parse errors and
                    // network failures step it back.
                    ToastUtil.show(getActivity(), dataObj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
                page -= 1;
            }
        }
    }

    @Override
    public void onFailure(String error, String tag) {
        // A failed first-page load hides the list and shows the network-error text; a failed
        // load-more only steps the page back and keeps the list shown.
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG, tag + "--->:" + error);
        if (tag.equals("moreMyGiftList")) {
            page -= 1;
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        springView.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        // Cancellation only ends the indicators; page and view visibility are unchanged.
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG, ":取消网络请求");
    }
}
