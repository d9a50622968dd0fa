/*
 * Shows a paged list of the user's unused coupons inside a pull-to-refresh container, with a panel
 * that replaces the list when nothing can be shown. Pulling down calls initData, which resets page
 * to 1 and posts with the tag "getMyCoupon". Pulling up calls loadMore, which raises page and
 * posts with the tag "moreMyCoupon". onSuccess parses each JSON item into a PcenterCouponBean; a
 * refresh replaces the adapter's data, while a load-more appends to it. Refresh failures show the
 * no-data panel, and load-more failures show a toast and step page back. The refresh/load
 * indicator is ended in every callback and in each not-logged-in branch.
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

import com.cylanex.paysdk.adapter.CouponUnusedListAdapter;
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

public class CouponUnusedFragment extends XTBaseFragment implements NetWorkCallback {

    /**
     * Tag used for every log line written by this fragment.
     */
    private static String TAG = "CouponUnusedFragment";

    /**
     * Wraps the list and is hidden whenever the no-data panel is shown, so the two are never
     * visible together after a response.
     */
    private SpringView xt_voucher_spring;
    private ListView xt_voucher_list;
    private CouponUnusedListAdapter couponUnusedListAdapter;
    /**
     * Number of the last page requested; initData sets it to 1 and loadMore adjusts it as its own
     * comment describes.
     */
    private int page = 1;
    /**
     * Panel shown in place of the list when a refresh fails, returns nothing or cannot be parsed;
     * tvNoData carries the reason.
     */
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View filterView = inflater.inflate(getLayout("xt_fragment_coupon_unused"), container, false);
        initView(filterView);
        initListener();
        initData();
        return filterView;
    }

    private void initView(final View view) {
        xt_voucher_spring = (SpringView) view.findViewById(getId("xt_voucher_spring"));
        xt_voucher_list = (ListView) view.findViewById(getId("xt_voucher_list"));
        layoutNoDataRoot = (RelativeLayout)view.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView)view.findViewById(getId("xt_tv_no_data"));

        xt_voucher_spring.setType(SpringView.Type.FOLLOW);
        // Connects pull-down to initData and pull-up to loadMore through onFreshListener.
        xt_voucher_spring.setListener(onFreshListener);
        xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
        xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));

        // The adapter is created once; refreshes replace its contents with setData, and load-mores
        // append with addData.
        couponUnusedListAdapter = new CouponUnusedListAdapter(getActivity());
        xt_voucher_list.setAdapter(couponUnusedListAdapter);

    }

    private void initListener() {

    }

    /**
     * As a field initializer this listener is built at construction, before onCreateView, so it
     * already exists when initView registers it.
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


    private void initData() {
        // Resetting before the request makes a refresh restart paging, so the next load-more asks
        // for page 2.
        page = 1;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {//已登录
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());//用户token
            map.put("type","1");//类型，1未使用
            map.put("page",""+page);//请求页码
            // The tag "getMyCoupon" routes the response to the replace branch in onSuccess.
            HttpCom.POST(NetRequestURL.getMyCoupon, this, map, "getMyCoupon");
        }else {
            // No request is sent here, so no callback will end the indicator; it is finished
            // directly.
            xt_voucher_spring.onFinishFreshAndLoad();
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    private void loadMore() {
        // The counter is raised here and lowered again when the user is not logged in, or when the
        // request fails or returns nothing, so a later load-more asks for the same page. A refresh
        // puts it back to 1.
        page++;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {//已登录
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());//用户token
            map.put("type","1");//类型，1未使用
            map.put("page",""+page);//请求页码
            // The tag "moreMyCoupon" routes the response to the append branch in onSuccess.
            HttpCom.POST(NetRequestURL.getMyCoupon, this, map, "moreMyCoupon");
        }else {
            page--;
            xt_voucher_spring.onFinishFreshAndLoad();
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        // A cancelled request only ends the indicator and logs; the list, panel and page are left
        // as they are.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, ":取消网络请求");
    }

    @Override
    public void onFailure(String ex, String tag) {
        xt_voucher_spring.onFinishFreshAndLoad();
        // A failed load-more keeps the list already shown and undoes the increment from loadMore.
        if ("moreMyCoupon".equals(tag)) {
            page--;
            ToastUtil.show(getActivity(), "网络异常");
        } else {
            // A failed refresh replaces the list with the panel; the list returns only after a
            // later refresh succeeds.
            layoutNoDataRoot.setVisibility(View.VISIBLE);
            tvNoData.setText("网络异常");
            xt_voucher_spring.setVisibility(View.GONE);
        }

        LogUtils.e(TAG, tag + "--->:" + ex);

    }

    @Override
    public void onSuccess(String resInfo, String tag) {
        // The indicator is finished before parsing, so it stops even when the response is
        // malformed.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + resInfo);
        if (tag.equals("getMyCoupon")) {//正常刷新
            try {
                JSONObject resObj = new JSONObject(resInfo);
                if (resObj.optInt("code") == 200) {//成功
                    // optJSONArray returns null when data is missing or not an array, which the
                    // check below treats the same as an empty page.
                    JSONArray jsonObject = resObj.optJSONArray("data");
                    if (jsonObject != null && jsonObject.length() > 0) {//数据不为空
                        List<PcenterCouponBean> couponBeanList = new ArrayList<>();
                        for (int i = 0; i < jsonObject.length(); i++) {
                            PcenterCouponBean couponBean = new PcenterCouponBean();
                            // Each item is copied field by field; optString gives an empty string
                            // and optInt gives 0 for absent keys, so partial items still produce a
                            // bean.
                            JSONObject data = jsonObject.optJSONObject(i);
                            couponBean.setGame_name(data.optString("game_name"));
                            couponBean.setGame_id(data.optInt("game_id"));
                            couponBean.setName(data.optString("name"));
                            couponBean.setCoupon_id(data.optInt("coupon_id"));
                            couponBean.setAmount(data.optString("amount"));
                            couponBean.setStartfee(data.optString("startfee"));
                            couponBean.setStarttime(data.optString("starttime"));
                            couponBean.setEndtime(data.optString("endtime"));
                            couponBean.setStatus(data.optInt("status"));
                            couponBean.setCondition(data.optString("condition"));
                            couponBean.setReasons(data.optString("reasons"));
                            couponBean.setRange(data.optString("range"));
                            // Expire is filled from the same "endtime" key as Endtime.
                            couponBean.setExpire(data.optString("endtime"));
                            couponBeanList.add(couponBean);

                        }
                        // The list is made visible again here in case an earlier refresh had
                        // replaced it with the panel.
                        couponUnusedListAdapter.setData(couponBeanList);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_voucher_spring.setVisibility(View.VISIBLE);
                    } else {//数据为空
                        // An empty first page shows the panel with the no-coupons text instead of
                        // an empty list.
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无可用优惠券");
                        xt_voucher_spring.setVisibility(View.GONE);
                    }
                } else {
                    // On a non-200 code the server's msg is shown, and the current list or panel
                    // is left unchanged.
                    ToastUtil.show(getActivity(), resObj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
                // A parse failure on refresh is shown the same way as an empty result.
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无可用优惠券");
                xt_voucher_spring.setVisibility(View.GONE);
            }
        } else if (tag.equals("moreMyCoupon")) {
            try {
                JSONObject resObj = new JSONObject(resInfo);
                if (resObj.optInt("code") == 200) {//成功
                    JSONArray jsonObject = resObj.optJSONArray("data");
                    if (jsonObject != null && jsonObject.length() > 0) {//数据不为空
                        List<PcenterCouponBean> couponBeanList = new ArrayList<>();
                        for (int i = 0; i < jsonObject.length(); i++) {
                            PcenterCouponBean couponBean = new PcenterCouponBean();
                            JSONObject data = jsonObject.optJSONObject(i);
                            couponBean.setGame_name(data.optString("game_name"));
                            couponBean.setGame_id(data.optInt("game_id"));
                            couponBean.setName(data.optString("name"));
                            couponBean.setCoupon_id(data.optInt("coupon_id"));
                            couponBean.setAmount(data.optString("amount"));
                            couponBean.setStartfee(data.optString("startfee"));
                            couponBean.setStarttime(data.optString("starttime"));
                            couponBean.setEndtime(data.optString("endtime"));
                            couponBean.setStatus(data.optInt("status"));
                            couponBean.setCondition(data.optString("condition"));
                            couponBean.setReasons(data.optString("reasons"));
                            couponBean.setRange(data.optString("range"));
                            couponBean.setExpire(data.optString("endtime"));
                            couponBeanList.add(couponBean);

                        }
                        // On success page stays at the value just requested, so the next load-more
                        // asks for the following page.
                        couponUnusedListAdapter.addData(couponBeanList);
                    }else {
                        // For example, if page 3 comes back empty, page returns to 2 and the next
                        // pull-up asks for page 3 again.
                        page--;
                        ToastUtil.show(getActivity(), "没有更多了~");
                    }
                }else {
                    page--;
                    ToastUtil.show(getActivity(), resObj.optString("msg"));
                }
            } catch (JSONException e) {
                // A parse failure also undoes the increment, but the list shown so far is kept.
                page--;
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
            }
        }

    }
}
