/*
 * Lists the user's vouchers of type "3" in pages, inside a SpringView that supports
 * pull-to-refresh and pull-up loading. A refresh calls initData, which resets to page 1 and
 * replaces the adapter contents. A pull-up calls loadMore, which requests the next page and
 * appends it. Both requests hit the same endpoint, and the fragment, as its own NetWorkCallback,
 * tells them apart by the tags "getMyVoucher" and "moreMyVoucher". The page counter is rolled back
 * whenever a load-more brings nothing, so that page is retried. An empty or failed first load
 * swaps the list for a no-data panel with a message.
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

import com.cylanex.paysdk.adapter.VoucherExpiredListAdapter;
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

public class VoucherExpiredFragment extends XTBaseFragment implements NetWorkCallback {

    private static String TAG = "VoucherExpiredFragment";

    private SpringView xt_voucher_spring;
    private ListView xt_voucher_list;

    private VoucherExpiredListAdapter voucherListAdapter;

    /**
     * The 1-based page most recently requested. Only loadMore raises it, and every unsuccessful
     * load-more lowers it again.
     */
    private int page = 1;

    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(getLayout("xt_fragment_voucher_unused"), container, false);
        initView(view);
        initListener();
        initData();

        return view;
    }

    private void initView(View view) {
        xt_voucher_spring = (SpringView) view.findViewById(getId("xt_voucher_spring"));
        xt_voucher_list = (ListView) view.findViewById(getId("xt_voucher_list"));
        layoutNoDataRoot = (RelativeLayout) view.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) view.findViewById(getId("xt_tv_no_data"));


        // The listener and the footer must be set before the user can pull. The listener field is
        // initialised before onCreateView runs, so it is not null here.
        xt_voucher_spring.setType(SpringView.Type.FOLLOW);//跟随模式
        xt_voucher_spring.setListener(onFreshListener);
        xt_voucher_spring.setHeader(new SimpleHeader(getActivity()));
        xt_voucher_spring.setFooter(new SimpleFooter(getActivity()));

        voucherListAdapter = new VoucherExpiredListAdapter(getActivity());
        xt_voucher_list.setAdapter(voucherListAdapter);


    }

    private void initListener() {

    }

    private void initData() {

        // A refresh always restarts from page 1, whatever page a previous load-more reached.
        page = 1;

        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {

            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            params.put("type", "3");
            params.put("page", "" + page);
            HttpCom.POST(NetRequestURL.getMyVoucher, this, params, "getMyVoucher");
        } else {
            // With no token, no reply will arrive to stop the spinner, so it is stopped here.
            xt_voucher_spring.onFinishFreshAndLoad();
            ToastUtil.show(getActivity(), "请先登录");
        }

    }

    private void loadMore() {
        // The page is advanced before the request and rolled back when the load fails or returns
        // nothing, so the same page is asked for again on the next load.
        page++;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {

            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            params.put("type", "3");
            params.put("page", "" + page);
            HttpCom.POST(NetRequestURL.getMyVoucher, this, params, "moreMyVoucher");
        } else {
            page--;
            xt_voucher_spring.onFinishFreshAndLoad();
            ToastUtil.show(getActivity(), "请先登录");
        }
    }

    @Override
    public void onSuccess(String result, String type) {
        // Every reply stops the refresh or load animation first, whatever its tag or code.
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.i(TAG, type + ":" + result);
        if (type.equals("getMyVoucher")) {
            try {
                JSONObject jobj = new JSONObject(result);
                int code = jobj.optInt("code");
                if (code == 200) {
                    JSONArray data = jobj.optJSONArray("data");
                    // An empty or missing array on page 1 swaps in the no-data panel and hides the
                    // SpringView. Because the SpringView is hidden, it cannot be pulled to refresh
                    // again until the view is rebuilt.
                    if (data != null && data.length() > 0) {

                        List<PcenterVoucherBean> pcenterVoucherBeanList = new ArrayList<>();

                        for (int i = 0; i < data.length(); i++) {

                            PcenterVoucherBean pcenterVoucherBean = new PcenterVoucherBean();
                            JSONObject jsonObject = data.optJSONObject(i);
                            // Missing keys fall back to 0 or "". The "endtime" value is read
                            // twice, once as an int for setEndtime and once as a string for
                            // setExpire.
                            pcenterVoucherBean.setGame_id(jsonObject.optInt("game_id"));
                            pcenterVoucherBean.setGamename(jsonObject.optString("gamename"));
                            pcenterVoucherBean.setBalance(jsonObject.optString("balance"));
                            pcenterVoucherBean.setUsebalance(jsonObject.optString("usebalance"));
                            pcenterVoucherBean.setStarttime(jsonObject.optInt("starttime"));
                            pcenterVoucherBean.setEndtime(jsonObject.optInt("endtime"));
                            pcenterVoucherBean.setExpire(jsonObject.optString("endtime"));
                            pcenterVoucherBeanList.add(pcenterVoucherBean);
                        }

                        // setData replaces the adapter contents, so a refresh never stacks on
                        // earlier pages.
                        voucherListAdapter.setData(pcenterVoucherBeanList);
                        layoutNoDataRoot.setVisibility(View.GONE);

                        xt_voucher_spring.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无已过期代金券");
                        xt_voucher_spring.setVisibility(View.GONE);
                    }

                } else {
                    // A non-200 code on page 1 only shows the server message. The list and the
                    // panel visibility stay as they were.
                    ToastUtil.show(getActivity(), jobj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, type + ":数据解析异常");
                // An unparsable first page is treated like an empty one.
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无已过期代金券");
                xt_voucher_spring.setVisibility(View.GONE);
            }
        } else if (type.equals("moreMyVoucher")) {
            try {
                JSONObject jobj = new JSONObject(result);
                int code = jobj.optInt("code");
                if (code == 200) {
                    JSONArray data = jobj.optJSONArray("data");
                    // A load-more reply goes through the same parsing as page 1, but the items are
                    // appended with addData.
                    if (data != null && data.length() > 0) {

                        List<PcenterVoucherBean> pcenterVoucherBeanList = new ArrayList<>();

                        for (int i = 0; i < data.length(); i++) {

                            PcenterVoucherBean pcenterVoucherBean = new PcenterVoucherBean();
                            JSONObject jsonObject = data.optJSONObject(i);
                            pcenterVoucherBean.setGame_id(jsonObject.optInt("game_id"));
                            pcenterVoucherBean.setGamename(jsonObject.optString("gamename"));
                            pcenterVoucherBean.setBalance(jsonObject.optString("balance"));
                            pcenterVoucherBean.setUsebalance(jsonObject.optString("usebalance"));
                            pcenterVoucherBean.setStarttime(jsonObject.optInt("starttime"));
                            pcenterVoucherBean.setEndtime(jsonObject.optInt("endtime"));
                            pcenterVoucherBean.setExpire(jsonObject.optString("endtime"));
                            pcenterVoucherBeanList.add(pcenterVoucherBean);
                        }
                        voucherListAdapter.addData(pcenterVoucherBeanList);
                    } else {
                        // Example: after pages 1 and 2, loadMore asks for page 3. If page 3 comes
                        // back empty, page drops to 2, so the next pull asks for page 3 again.
                        page--;
                        ToastUtil.show(getActivity(), "没有更多了~");
                    }

                } else {
                    page--;
                    ToastUtil.show(getActivity(), jobj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, type + ":数据解析异常");
                // A parse error on a load-more also rolls the page back, and the list stays
                // unchanged.
                page--;
            }
        }
    }

    @Override
    public void onFailure(String result, String type) {
        xt_voucher_spring.onFinishFreshAndLoad();
        LogUtils.e(TAG, type + "--->:" + result);
        // A failed load-more, or any failure while items are shown, keeps the list and only shows
        // a toast; otherwise the network error screen is shown.
        if (type.equals("moreMyVoucher") || voucherListAdapter.getCount() > 0) {
            if (type.equals("moreMyVoucher")) {
                page--;
            }
            ToastUtil.show(getActivity(), "网络异常");
            return;
        }
        // Reached only when a page-1 load fails while the adapter is empty. The no-data panel then
        // shows the network error text in place of the list.
        layoutNoDataRoot.setVisibility(View.VISIBLE);
        tvNoData.setText("网络异常");
        xt_voucher_spring.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String type) {
        // Cancelling a load-more undoes its page increment. A cancelled first load changes nothing
        // on screen.
        xt_voucher_spring.onFinishFreshAndLoad();
        if (type.equals("moreMyVoucher")) {
            page--;
        }
        LogUtils.e(TAG, ":取消网络请求");
    }


    /**
     * 添加下拉刷新\上拉加载的监听
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        // A pull-down reloads from page 1, and a pull-up asks for the page after the current one.
        @Override
        public void onRefresh() {
            initData();
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };
}
