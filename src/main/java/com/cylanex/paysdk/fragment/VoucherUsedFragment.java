/*
 * Shows the signed-in user's used vouchers in the same paged pull-to-refresh list as the
 * unused-voucher fragment, posting type 2 instead of 1. onCreateView binds the views and sends
 * page 1. After that, SpringView pulls call initData to reload page 1 or loadMore to request
 * page+1. Each request carries a tag, getMyVoucher or moreMyVoucher, and the callbacks on this
 * instance use it to replace or append adapter rows. The page counter is shared by these paths and
 * is lowered after a failed or rejected load-more.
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

import com.cylanex.paysdk.adapter.VoucherUsedListAdapter;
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

public class VoucherUsedFragment extends XTBaseFragment implements NetWorkCallback {


    private static String TAG = "VoucherUsedFragment";
    /**
     * Holds the list; hidden whenever the no-data panel takes its place.
     */
    private SpringView xt_voucher_spring;
    private ListView xt_voucher_list;
    private VoucherUsedListAdapter voucherListAdapter;

    /**
     * Panel shown instead of the list when the first page is empty, unparsable or fails; tvNoData
     * carries the message.
     */
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout("xt_fragment_voucher_unused"), container, false);
        initView(rootView);
        initListener();
        // initData comes after initView because its signed-out branch uses the spring view.
        initData();
        return rootView;
    }


    /**
     * One-based page of the latest request. It is reset to 1 by refresh and raised by one per
     * load-more.
     */
    private int page = 1;

    private void initData() {
        page = 1;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // Without a token, no request is sent, a toast is shown and the refresh indicator is
        // finished.
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            // Type 2 is the only parameter that differs from the unused list's request.
            params.put("type", "2");
            params.put("page", "" + page);
            // This tag makes onSuccess replace the whole list.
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
        xt_voucher_spring.setListener(onFreshListener);
        xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
        xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));

        // Created once and reused: setData on refresh, addData on load-more.
        voucherListAdapter = new VoucherUsedListAdapter(getActivity());
        xt_voucher_list.setAdapter(voucherListAdapter);


    }


    /**
     * Pull-down reloads from page 1; pull-up fetches the next page.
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
        // The page advances before sending and is undone when none is sent or it fails, so an
        // empty load-more still moves the next request one page further.
        page++;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            params.put("type", "2");
            params.put("page", "" + page);
            // The moreMyVoucher tag routes the reply to the append branch and to the page
            // rollbacks.
            HttpCom.POST(NetRequestURL.getMyVoucher, this, params, "moreMyVoucher");
        } else {
            page--;
            ToastUtil.show(getActivity(), "请先登录");
            xt_voucher_spring.onFinishFreshAndLoad();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        // Ends the pull animation so the header or footer does not stay open.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, ":取消网络请求");
    }

    @Override
    public void onFailure(String errorMsg, String tag) {
        // Finished first so the indicator stops on every failure path.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, tag + "--->:" + errorMsg);
        // A load-more failure keeps the list and rolls the page back; any other failure
        // replaces the whole list with the network-error panel.
        if ("moreMyVoucher".equals(tag)) {
            page--;
        } else {
            layoutNoDataRoot.setVisibility(View.VISIBLE);
            tvNoData.setText("网络异常");
            xt_voucher_spring.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String s, String tag) {
        // Finished before parsing, so a bad body still ends the pull.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, tag + ":" + s);
        if (tag.equals("getMyVoucher")) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.optInt("code");
                // Any code other than 200 shows the server's msg. On a first load the current list
                // and panels stay as they are.
                if (code == 200) {
                    JSONArray data = jsonObject.optJSONArray("data");
                    // A missing or empty data array on the first page shows "no used vouchers"
                    // instead of the list.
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
                        // setData discards earlier appended pages, so a refresh shows page 1 only.
                        // The spring view is shown again in case an earlier empty or failed load
                        // had hidden it.
                        voucherListAdapter.setData(voucherBeans);
                        layoutNoDataRoot.setVisibility(View.GONE);
                        xt_voucher_spring.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无已使用代金券");
                        xt_voucher_spring.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无已使用代金券");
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
                        // New rows go after the existing ones, keeping pages in order.
                        voucherListAdapter.addData(voucherBeans);
                    } else {
                        // An empty page leaves page advanced, so the next pull skips ahead one
                        // more, e.g. empty page 3 makes the next request page 4.
                        ToastUtil.show(getActivity(), "没有更多了~");
                    }
                } else {
                    // A rejected load-more lowers page so the next pull retries the same page,
                    // e.g. page 3 fails, then 3 is asked for again.
                    page--;
                    ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // A parse error on load-more is only logged, and the shown list is kept.
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
            }
        }
    }


}
