/*
 * Shows the logged-in user's used coupons in a pull-to-refresh list, fetched page by page from the
 * coupon endpoint with type "2". View creation and each pull-down run initData, which resets the
 * page to 1 and posts with tag "getMyCoupon". Each pull-up runs loadMore, which posts the next
 * page with tag "moreMyCoupon". The answers reach onSuccess, onFailure or onCancelled, which tell
 * them apart by tag: a first page replaces the adapter's rows and switches between the list and
 * the no-data layout, while a further page is appended. The page field is the state the request
 * and callback paths share.
 */
package com.cylanex.paysdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.adapter.CouponUsedListAdapter;
import com.cylanex.paysdk.base.XTBaseFragment;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.bean.pay.PcenterCouponBean;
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

public class CouponUsedFragment extends XTBaseFragment implements NetWorkCallback {

    private static String TAG = "CouponUsedFragment";

    private SpringView xt_voucher_spring;
    private ListView xt_voucher_list;
    private RelativeLayout layoutNoDataRoot; //无数据布局
    private TextView tvNoData;
    /**
     * Last page requested: initData sets it to 1 and loadMore raises it before each request, so
     * after a refresh and two pull-ups it holds 3.
     */
    private int page = 1;

    private CouponUsedListAdapter couponUsedListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment host attaches the returned view rather
        // than this call adding it to container.
        View root = inflater.inflate(getLayout("xt_fragment_coupon_unused"), container, false);
        // initView runs before initData because the response callbacks use the spring view,
        // adapter and no-data views that it looks up.
        initView(root);
        initListener();
        initData();
        return root;
    }

    private void initListener() {
    }

    /**
     * Fetches the first page from scratch; both onCreateView and a pull-down refresh land here.
     */
    private void initData() {
        page = 1;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // A request needs a logged-in user with a non-empty token; otherwise nothing is sent and
        // only a login toast is shown.
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())){
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("token", loginUserModel.getToken());
            hashMap.put("type", "2");
            // All parameters are sent as strings, so page 1 goes out as "1".
            hashMap.put("page", page + "");
            // The "getMyCoupon" tag is what the callbacks use to treat this answer as a first
            // page.
            HttpCom.POST(NetRequestURL.getMyCoupon, this, hashMap, "getMyCoupon");
        }else {
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    private void initView(View root) {
        xt_voucher_spring = (SpringView) root.findViewById(getId("xt_voucher_spring"));
        xt_voucher_list = (ListView) root.findViewById(getId("xt_voucher_list"));
        layoutNoDataRoot = (RelativeLayout) root.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) root.findViewById(getId("xt_tv_no_data"));

        // The header and footer give the spring view its pull-down and pull-up indicators, and
        // onFreshListener receives both gestures.
        xt_voucher_spring.setType(SpringView.Type.FOLLOW);
        xt_voucher_spring.setListener(onFreshListener);
        xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
        xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));

        // The adapter starts empty; onSuccess fills it with setData for a first page and addData
        // for later pages.
        couponUsedListAdapter = new CouponUsedListAdapter(getActivity());
        xt_voucher_list.setAdapter(couponUsedListAdapter);
    }

    /**
     * The field initializer runs when the fragment is constructed, so the listener is already set
     * when initView passes it to setListener.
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
        // The page is incremented here and lowered again when the login check below fails or the
        // request fails, so the next attempt asks for the same page.
        page += 1;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())){
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("token", loginUserModel.getToken());
            hashMap.put("type", "2");
            hashMap.put("page", page + "");
            // Same endpoint and parameters as initData apart from page; the "moreMyCoupon" tag
            // sends the answer to the append branch.
            HttpCom.POST(NetRequestURL.getMyCoupon, this, hashMap, "moreMyCoupon");
        }else {
            page -= 1;
            // No request was sent, so no callback will end the pull-up indicator; it is ended here
            // instead.
            xt_voucher_spring.onFinishFreshAndLoad();
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    @Override
    public void onSuccess(String result, String tag) {
        // Ends both indicators first, whichever request this answer belongs to.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + result);
        if (tag.equals("getMyCoupon")) {
            try {
                // Only this constructor can throw JSONException here; the opt lookups below return
                // 0, "" or null instead of throwing.
                JSONObject object = new JSONObject(result);
                // A missing or non-numeric code reads as 0 and so falls into the toast branch,
                // which shows msg, or empty text if msg is absent.
                if (object.optInt("code")==200){
                    JSONArray jsonArray = object.optJSONArray("data");
                    // An absent or non-array "data" gives null and is handled the same as an empty
                    // array.
                    if (jsonArray!=null && jsonArray.length()>0){
                        List<PcenterCouponBean> mData = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PcenterCouponBean pcenterCouponBean = new PcenterCouponBean();
                            JSONObject optJSONObject = jsonArray.optJSONObject(i);
                            pcenterCouponBean.setGame_name(optJSONObject.optString("game_name"));
                            pcenterCouponBean.setGame_id(optJSONObject.optInt("game_id"));
                            pcenterCouponBean.setName(optJSONObject.optString("name"));
                            pcenterCouponBean.setCoupon_id(optJSONObject.optInt("coupon_id"));
                            pcenterCouponBean.setAmount(optJSONObject.optString("amount"));
                            pcenterCouponBean.setStartfee(optJSONObject.optString("startfee"));
                            pcenterCouponBean.setStarttime(optJSONObject.optString("starttime"));
                            pcenterCouponBean.setEndtime(optJSONObject.optString("endtime"));
                            pcenterCouponBean.setStatus(optJSONObject.optInt("status"));
                            pcenterCouponBean.setCondition(optJSONObject.optString("condition"));
                            pcenterCouponBean.setReasons(optJSONObject.optString("reasons"));
                            pcenterCouponBean.setRange(optJSONObject.optString("range"));
                            // Expire is filled from the same "endtime" key as setEndtime above.
                            pcenterCouponBean.setExpire(optJSONObject.optString("endtime"));
                            mData.add(pcenterCouponBean);
                        }
                        // Replaces the rows rather than appending them, so a refresh drops rows
                        // from earlier pages.
                        couponUsedListAdapter.setData(mData);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_voucher_spring.setVisibility(View.VISIBLE);
                    }else {
                        // An empty first page hides the spring view and shows the no-data text in
                        // its place.
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无已使用优惠券");
                        xt_voucher_spring.setVisibility(View.GONE);
                    }
                }else {
                    ToastUtil.show(getActivity(), object.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
                // A first page that cannot be parsed is shown the same way as an empty one.
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无已使用优惠券");
                xt_voucher_spring.setVisibility(View.GONE);
            }
        }
        if (tag.equals("moreMyCoupon")) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.optInt("code")==200){
                    JSONArray jsonArray = object.optJSONArray("data");
                    if (jsonArray!=null && jsonArray.length()>0){
                        List<PcenterCouponBean> mData = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PcenterCouponBean pcenterCouponBean = new PcenterCouponBean();
                            JSONObject optJSONObject = jsonArray.optJSONObject(i);
                            pcenterCouponBean.setGame_name(optJSONObject.optString("game_name"));
                            pcenterCouponBean.setGame_id(optJSONObject.optInt("game_id"));
                            pcenterCouponBean.setName(optJSONObject.optString("name"));
                            pcenterCouponBean.setCoupon_id(optJSONObject.optInt("coupon_id"));
                            pcenterCouponBean.setAmount(optJSONObject.optString("amount"));
                            pcenterCouponBean.setStartfee(optJSONObject.optString("startfee"));
                            pcenterCouponBean.setStarttime(optJSONObject.optString("starttime"));
                            pcenterCouponBean.setEndtime(optJSONObject.optString("endtime"));
                            pcenterCouponBean.setStatus(optJSONObject.optInt("status"));
                            pcenterCouponBean.setCondition(optJSONObject.optString("condition"));
                            pcenterCouponBean.setReasons(optJSONObject.optString("reasons"));
                            pcenterCouponBean.setRange(optJSONObject.optString("range"));
                            pcenterCouponBean.setExpire(optJSONObject.optString("endtime"));
                            mData.add(pcenterCouponBean);
                        }
                        // Appends to the rows already shown; visibility stays as the first page
                        // left it.
                        couponUsedListAdapter.addData(mData);
                    }else {
                        // An empty further page only shows a toast, and page keeps its increased
                        // value.
                        ToastUtil.show(getActivity(),"没有更多了~");
                    }
                }else {
                    // A non-200 answer steps page back, so the next pull-up asks for this page
                    // again.
                    page -= 1;
                    ToastUtil.show(getActivity(), object.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
            }
        }
    }

    @Override
    public void onFailure(String error, String tag) {
        // A failed refresh hides the list and shows the network-error placeholder; a failed
        // load-more keeps the rows already loaded and only shows a toast.
        xt_voucher_spring.onFinishFreshAndLoad();
        if ("moreMyCoupon".equals(tag)) {
            page -= 1;
            ToastUtil.show(getActivity(), "网络异常");
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        xt_voucher_spring.setVisibility(View.GONE);
        LogUtils.e(TAG, tag + "--->:" + error);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        // A cancelled request only ends the indicators; the page number and the views stay as they
        // were.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, ":取消网络请求");
    }
}
