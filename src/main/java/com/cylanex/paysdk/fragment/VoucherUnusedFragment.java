/*
 * Shows the signed-in user's unused vouchers as a paged list with pull-down refresh and pull-up
 * load-more. onCreateView binds the views and sends the first request. After that, the SpringView
 * listener calls initData to reload page 1 or loadMore to fetch the next page. Both post the
 * token, type 1 and the page number to the same voucher endpoint, each with its own tag, and the
 * shared NetWorkCallback methods use that tag to choose between replacing and appending. The page
 * field links these paths: loadMore raises it, and the failure and cancel callbacks lower it again
 * for a load-more.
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

import com.cylanex.paysdk.adapter.VoucherUnusedListAdapter;
import com.cylanex.paysdk.base.XTBaseFragment;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.bean.pay.PcenterVoucherBean;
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
 * Acts as its own NetWorkCallback, so every response for either tag arrives on this instance in
 * onSuccess, onFailure or onCancelled below.
 */
public class VoucherUnusedFragment extends XTBaseFragment implements NetWorkCallback {


    private static String TAG = "VoucherUnusedFragment";
    /**
     * Wraps the list: its header drives refresh and its footer drives load-more. It is hidden
     * whenever the no-data panel is shown.
     */
    private SpringView xt_voucher_spring;
    private ListView xt_voucher_list;
    private VoucherUnusedListAdapter voucherListAdapter;

    /**
     * Shown in place of the spring view when the first page is empty or unparsable, or when a
     * request fails while nothing is listed; tvNoData holds the reason text.
     */
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initData runs, because its signed-out branch calls
        // onFinishFreshAndLoad on the spring view.
        View rootView = inflater.inflate(getLayout("xt_fragment_voucher_unused"), container, false);
        initView(rootView);
        initListener();
        initData();
        return rootView;
    }


    /**
     * One-based page of the last request. Every refresh resets it to 1 and each load-more adds
     * one, e.g. 1, then 2 and 3 after two pulls.
     */
    private int page = 1;

    private void initData() {
        page = 1;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // With no user model or an empty token, no request goes out, a toast is shown and the
        // spring view is finished.
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            // Type 1 separates this list from the used-voucher fragment, which posts type 2 to the
            // same endpoint.
            params.put("type", "1");
            params.put("page", "" + page);
            // The getMyVoucher tag makes onSuccess replace the adapter's rows instead of appending
            // to them.
            HttpCom.POST(NetRequestURL.getMyVoucher, this, params, "getMyVoucher");
        } else {
            ToastUtil.show(getActivity(), "请先登录");
            xt_voucher_spring.onFinishFreshAndLoad();
        }

    }

    private void initListener() {

    }

    private void initView(View rootView) {
        xt_voucher_spring = (SpringView) rootView.findViewById(getId("xt_voucher_spring"));
        xt_voucher_list = (ListView) rootView.findViewById(getId("xt_voucher_list"));
        layoutNoDataRoot = (RelativeLayout) rootView.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) rootView.findViewById(getId("xt_tv_no_data"));

        xt_voucher_spring.setType(SpringView.Type.FOLLOW);
        // Registering the listener is what lets pulls reach initData and loadMore.
        xt_voucher_spring.setListener(onFreshListener);
        xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
        xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));

        // The adapter is created once: refreshes swap its rows through setData and load-more
        // extends them through addData.
        voucherListAdapter = new VoucherUnusedListAdapter(getActivity());
        xt_voucher_list.setAdapter(voucherListAdapter);


    }


    /**
     * Pull-down restarts from page 1 through initData; pull-up asks for the next page through
     * loadMore.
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
        // The page is incremented before the request and rolled back if none is sent, or if it
        // fails or is cancelled.
        // After an empty load-more, the next pull asks for the page after that, for example 2 then 3.
        page++;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            params.put("type", "1");
            params.put("page", "" + page);
            // The moreMyVoucher tag tells the callbacks to append results and to roll page back on
            // cancel or failure.
            HttpCom.POST(NetRequestURL.getMyVoucher, this, params, "moreMyVoucher");
        } else {
            page--;
            ToastUtil.show(getActivity(), "请先登录");
            xt_voucher_spring.onFinishFreshAndLoad();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        // Finishing the spring view first stops the header or footer animation whatever the
        // outcome.
        xt_voucher_spring.onFinishFreshAndLoad();
        // Only a load-more raised page, so only that tag lowers it; a cancelled refresh leaves
        // page at 1.
        if ("moreMyVoucher".equals(tag)) {
            page--;
        }
        LogUtils.e(TAG, ":取消网络请求");
    }

    @Override
    public void onFailure(String errorMsg, String tag) {
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, tag + "--->:" + errorMsg);
        if ("moreMyVoucher".equals(tag)) {
            page--;
        }
        // A failure while no list is shown hides the list and shows the no-data panel with a
        // network error. Otherwise the loaded list stays and only a toast is shown.
        if (xt_voucher_list.getCount() > 0) {
            ToastUtil.show(getActivity(), "网络异常");
            return;
        }
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        xt_voucher_spring.setVisibility(View.GONE);

    }

    @Override
    public void onSuccess(String s, String tag) {
        // Called before parsing, so the pull indicator ends even when the body is not valid JSON.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + s);
        if (tag.equals("getMyVoucher")) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.optInt("code");
                // Only code 200 is read as data. Any other code shows the server's msg and leaves
                // the list and panels as they were.
                if (code == 200) {
                    JSONArray data = jsonObject.optJSONArray("data");
                    // On a first load, a missing or empty data array counts as no vouchers, so the
                    // list is hidden behind the no-data panel.
                    if (data != null && data.length() > 0) {
                        List<PcenterVoucherBean> voucherBeans = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            PcenterVoucherBean pcenterVoucherBean = new PcenterVoucherBean();
                            JSONObject jObj = data.optJSONObject(i);
                            pcenterVoucherBean.setGame_id(jObj.optInt("game_id"));
                            pcenterVoucherBean.setGamename(jObj.optString("gamename"));
                            pcenterVoucherBean.setBalance(jObj.optString("balance"));
                            pcenterVoucherBean.setUsebalance(jObj.optString("usebalance"));
                            pcenterVoucherBean.setStarttime(jObj.optInt("starttime"));
                            pcenterVoucherBean.setEndtime(jObj.optInt("endtime"));
                            pcenterVoucherBean.setExpire(jObj.optString("endtime"));
                            voucherBeans.add(pcenterVoucherBean);
                        }
                        // setData replaces the rows, so a refresh drops pages appended earlier.
                        // The spring view is made visible again in case an earlier empty or failed
                        // load hid it.
                        voucherListAdapter.setData(voucherBeans);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_voucher_spring.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无可用代金券");
                        xt_voucher_spring.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无可用代金券");
                xt_voucher_spring.setVisibility(View.GONE);
            }
        } else if (tag.equals("moreMyVoucher")) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    JSONArray data = jsonObject.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        List<PcenterVoucherBean> voucherBeans = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            PcenterVoucherBean pcenterVoucherBean = new PcenterVoucherBean();
                            JSONObject jObj = data.optJSONObject(i);
                            pcenterVoucherBean.setGame_id(jObj.optInt("game_id"));
                            pcenterVoucherBean.setGamename(jObj.optString("gamename"));
                            pcenterVoucherBean.setBalance(jObj.optString("balance"));
                            pcenterVoucherBean.setUsebalance(jObj.optString("usebalance"));
                            pcenterVoucherBean.setStarttime(jObj.optInt("starttime"));
                            pcenterVoucherBean.setEndtime(jObj.optInt("endtime"));
                            pcenterVoucherBean.setExpire(jObj.optString("endtime"));
                            voucherBeans.add(pcenterVoucherBean);
                        }
                        // addData appends after the rows already shown, so page 3 lands below
                        // pages 1 and 2.
                        voucherListAdapter.addData(voucherBeans);
                    } else {
                        // The list is left unchanged; only a toast says there is nothing further.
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
}
