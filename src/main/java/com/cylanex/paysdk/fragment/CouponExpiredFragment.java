/*
 * Shows the user's expired coupons, type 3, in a pull-to-refresh paged list. A refresh resets page
 * to 1 and sends a request tagged getMyCoupon, whose rows go to the adapter through setData;
 * load-more raises page and sends the same request tagged moreMyCoupon, whose rows go through
 * addData. This fragment is the callback for both, and onSuccess, onFailure and onCancelled branch
 * on that tag after first ending the SpringView's refresh or load animation. The page field is
 * shared between the request methods and the callbacks, which lower it again when a load-more
 * fails or is cancelled.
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

import com.cylanex.paysdk.adapter.CouponExpiredListAdapter;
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

/**
 * 优惠券-已过期
 * <p>
 */

public class CouponExpiredFragment extends XTBaseFragment implements NetWorkCallback {
    private static String TAG = "CouponExpiredFragment";

    private SpringView xt_voucher_spring; // SpringView
    private ListView xt_voucher_list; // 列表
    private CouponExpiredListAdapter couponExpiredListAdapter; // adapter
    private RelativeLayout layoutNoDataRoot;//没有数据提示
    private TextView tvNoData;

    /**
     * Number of the page last asked for; the request methods and the callbacks keep it in step
     * with what the list holds.
     */
    private int page = 1;


    // 创建视图
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //R.layout.xt_fragment_coupon_unused
        View view = inflater.inflate(getLayout("xt_fragment_coupon_unused"), container, false);
        // initView must run before initData, since the reply to the first request writes to the
        // views and the adapter it creates.
        initView(view);
        initListener();
        initData();

        return view;
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        //R.id.xt_voucher_spring
        xt_voucher_spring = (SpringView) view.findViewById(getId("xt_voucher_spring"));
        //R.id.xt_voucher_list
        xt_voucher_list = (ListView) view.findViewById(getId("xt_voucher_list"));
        //R.id.xt_layout_no_data_root
        layoutNoDataRoot = (RelativeLayout) view.findViewById(getId("xt_layout_no_data_root"));
        //R.id.xt_tv_no_data
        tvNoData = (TextView) view.findViewById(getId("xt_tv_no_data"));
        xt_voucher_spring.setType(SpringView.Type.FOLLOW);// 上拉加载更多设置
        // The listener sends pull-down to initData and pull-up to loadMore, so refresh and
        // load-more share these request paths.
        xt_voucher_spring.setListener(onFreshListener);
        xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
        xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));

        couponExpiredListAdapter = new CouponExpiredListAdapter(getActivity());
        // The adapter is attached once; later replies only hand it rows through setData or
        // addData.
        xt_voucher_list.setAdapter(couponExpiredListAdapter);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Resetting page here makes a pull-down always restart from the first page, whatever
        // load-more had reached.
        page = 1;
        LoginUserModel mLoginUserModel = LoginUserModel.getInstance();
        if (mLoginUserModel != null && !TextUtils.isEmpty(mLoginUserModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", mLoginUserModel.getToken());
            // 优惠券状态 3 已过期
            params.put("type", "3");
            // page goes as a decimal string, for example "1" on a refresh.
            params.put("page", page + "");
            HttpCom.POST(NetRequestURL.getMyCoupon, this, params, "getMyCoupon");
        } else {
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    private void initListener() {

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


    // 加载更多
    private void loadMore() {
        // page is raised before the request and lowered again if no request goes out or it fails or
        // is cancelled, so an empty load-more still moves on to the next page.
        page += 1;
        LoginUserModel mLoginUserModel = LoginUserModel.getInstance();
        if (mLoginUserModel != null && !TextUtils.isEmpty(mLoginUserModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", mLoginUserModel.getToken());
            // 优惠券状态 3 已过期
            params.put("type", "3");
            params.put("page", page + "");
            // Same endpoint and parameters as initData; only the tag differs, and the tag is what
            // sends the reply to the append branch of onSuccess.
            HttpCom.POST(NetRequestURL.getMyCoupon, this, params, "moreMyCoupon");
        } else {
            page -= 1;
            // No request goes out, so no callback will end the animation; it is ended here
            // instead.
            xt_voucher_spring.onFinishFreshAndLoad();
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    @Override
    public void onSuccess(String result, String type) {
        // The animation is ended before parsing, so it stops even if the body is not valid JSON.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, type + ":" + result);
        if (type.equals("getMyCoupon")) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                if (code == 200) {

                    JSONArray jsonArray = object.optJSONArray("data");
                    // A missing or empty data array on the first page shows the no-data panel in
                    // place of the list.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<PcenterCouponBean> pcenterCouponList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Each row copies JSON fields onto PcenterCouponBean; a missing key
                            // gives optString's empty string or optInt's 0.
                            PcenterCouponBean pcenterCouponModel = new PcenterCouponBean();
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            //游戏名称
                            pcenterCouponModel.setGame_name(jsonObject.optString("game_name"));
                            //游戏ID
                            pcenterCouponModel.setGame_id(jsonObject.optInt("game_id"));
                            // 名称
                            pcenterCouponModel.setName(jsonObject.optString("name"));
                            // couponid
                            pcenterCouponModel.setCoupon_id(jsonObject.optInt("coupon_id"));
                            // 金额
                            pcenterCouponModel.setAmount(jsonObject.optString("amount"));
                            // 起始费用
                            pcenterCouponModel.setStartfee(jsonObject.optString("startfee"));

                            pcenterCouponModel.setStarttime(jsonObject.optString("starttime"));

                            pcenterCouponModel.setEndtime(jsonObject.optString("endtime"));
                            //优惠券状态
                            pcenterCouponModel.setStatus(jsonObject.optInt("status"));

                            pcenterCouponModel.setCondition(jsonObject.optString("condition"));

                            //原因
                            pcenterCouponModel.setReasons(jsonObject.optString("reasons"));


                            pcenterCouponModel.setRange(jsonObject.optString("range"));

                            // expire is filled from endtime as well, so both hold the same value.
                            pcenterCouponModel.setExpire(jsonObject.optString("endtime"));


                            pcenterCouponList.add(pcenterCouponModel);
                        }

                        // The first page goes to setData; pages from load-more go to addData in
                        // the branch below.
                        couponExpiredListAdapter.setData(pcenterCouponList);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_voucher_spring.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无已过期优惠券");
                        xt_voucher_spring.setVisibility(View.GONE);
                    }
                } else {
                    // A non-200 code only shows the server msg; the list and the panel keep their
                    // current state.
                    ToastUtil.show(getActivity(), object.optString("msg"));
                }
            } catch (JSONException e) {
                // An unparsable first-page body is handled like an empty result and shows the
                // no-data panel.
                e.printStackTrace();
                LogUtils.e(TAG, type + ":数据解析异常");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无已过期优惠券");
                xt_voucher_spring.setVisibility(View.GONE);
            }
        } else if (type.equals("moreMyCoupon")) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                if (code == 200) {

                    JSONArray jsonArray = object.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<PcenterCouponBean> pcenterCouponList = new ArrayList<>();

                        // Rows are built exactly as in the getMyCoupon branch; a field added there
                        // has to be added here too for appended rows to match.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            PcenterCouponBean pcenterCouponModel = new PcenterCouponBean();
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            //游戏名称
                            pcenterCouponModel.setGame_name(jsonObject.optString("game_name"));
                            //游戏ID
                            pcenterCouponModel.setGame_id(jsonObject.optInt("game_id"));
                            // 名称
                            pcenterCouponModel.setName(jsonObject.optString("name"));
                            // couponid
                            pcenterCouponModel.setCoupon_id(jsonObject.optInt("coupon_id"));
                            // 金额
                            pcenterCouponModel.setAmount(jsonObject.optString("amount"));
                            // 起始费用
                            pcenterCouponModel.setStartfee(jsonObject.optString("startfee"));

                            pcenterCouponModel.setStarttime(jsonObject.optString("starttime"));

                            pcenterCouponModel.setEndtime(jsonObject.optString("endtime"));
                            //优惠券状态
                            pcenterCouponModel.setStatus(jsonObject.optInt("status"));

                            pcenterCouponModel.setCondition(jsonObject.optString("condition"));

                            //原因
                            pcenterCouponModel.setReasons(jsonObject.optString("reasons"));


                            pcenterCouponModel.setRange(jsonObject.optString("range"));

                            pcenterCouponModel.setExpire(jsonObject.optString("endtime"));


                            pcenterCouponList.add(pcenterCouponModel);
                        }

                        couponExpiredListAdapter.addData(pcenterCouponList);
                    } else {
                        ToastUtil.show(getActivity(), "没有更多了~");
                    }
                } else {
                    // A non-200 reply only toasts msg and leaves page raised.
                    ToastUtil.show(getActivity(), object.optString("msg"));
                }
            } catch (JSONException e) {
                // A parse failure on load-more keeps the existing rows and the raised page, and is
                // only logged.
                e.printStackTrace();
                LogUtils.e(TAG, type + ":数据解析异常");
            }

        }

    }

    @Override
    public void onFailure(String result, String type) {
        // A failed refresh hides the list and shows the network-error panel; a failed load-more
        // keeps the rows already loaded and only shows a toast.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, type + "--->:" + result);
        if ("moreMyCoupon".equals(type)) {
            // Lowering page makes the next pull-up ask for the same page again; for example, a
            // failed request for page 3 leaves page at 2, and the retry asks for 3.
            page -= 1;
            ToastUtil.show(getActivity(), "网络异常");
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        xt_voucher_spring.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String name) {
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, ":取消网络请求");
        // Only load-more moves page back; a cancelled refresh leaves page at 1 and the views as
        // they were.
        if ("moreMyCoupon".equals(name)) {
            page -= 1;
        }
    }

}
