/*
 * Shows the logged-in sub-user's spend orders in a pull-to-refresh list, fetched page by page with
 * one POST request. Creating the view finds the views, wires the listeners and sends the first
 * request; pulling down reruns that request from page 1, and pulling up asks for the next page.
 * Both requests share getOrderCallback and are told apart by their tag: a refresh replaces the
 * rows in spendOrderList and the adapter, and a load-more appends to both, which keeps list
 * indexes and row positions in step. Tapping a row puts a detail fragment for that order number
 * into the host's frame. A hint banner shows at most once per day, until the user closes it.
 */
package com.cylanex.paysdk.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.activity.MyOrderListdActivity;
import com.cylanex.paysdk.adapter.OrderListAdapter;
import com.cylanex.paysdk.base.XTBaseFragment;
import com.cylanex.paysdk.bean.SpendOrderBean;
import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.ConfigUtils;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;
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
 * 消费订单记录页面
 */
public class OrderListFragment extends XTBaseFragment {

    private static final String TAG = "OrderListFragment";
    private ListView listView;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;
    /**
     * Last page requested. It starts at 1, each refresh resets it, and each load-more bumps it
     * before sending. A load-more that is refused or fails rolls it back.
     */
    private int page = 1;
    private Context mContext;
    private LinearLayout llBack;
    private OrderListAdapter spendOrderAdapter;
    private SpringView springView;    //上下拉刷新控件
    /**
     * Orders behind the visible rows, used to find the order number of a tapped row. It holds the
     * same orders in the same order as the adapter's data.
     */
    private List<SpendOrderBean> spendOrderList = new ArrayList<>();
    private ImageView iv_close_cop_hint;
    private RelativeLayout rl_cop_hint;
    private ConfigUtils mConfigUtils;
    /**
     * Taken from getFragmentManager in initView and used only by row taps to swap in the detail
     * fragment.
     */
    private FragmentManager manager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout and later the view IDs are looked up by their resource names through the base
        // class's getLayout and getId.
        View view = inflater.inflate(getLayout("xt_fragment_order_list"), container, false);
        // mContext and mConfigUtils must exist before initView, which reads the hint date and
        // builds the refresh header and footer with them. initData runs last so its callback finds
        // every view ready.
        mContext = getActivity();
        mConfigUtils = new ConfigUtils(mContext);
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initData() {
        // Resets paging so the request asks for page 1, both at creation and on a pull-down
        // refresh.
        page = 1;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        // The request is sent only when a token and a sub-user uid are both present. Otherwise
        // only a login toast is shown.
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken()) && subUserModel != null && !android.text.TextUtils.isEmpty(subUserModel.getUid())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            map.put("page", page + "");
            map.put("user_play", subUserModel.getUid());
            map.put("order_type", "1");
            // The tag "getSpendOrder" makes the shared callback replace the list rather than
            // append to it.
            HttpCom.POST(NetRequestURL.getSpendOrder, getOrderCallback, map, "getSpendOrder");
        } else {
            ToastUtil.show(mContext, "请先登录");
        }
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        iv_close_cop_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores today's date string. On any later open the same day, initView finds a
                // match and keeps the hint hidden.
                mConfigUtils.put("order_cop_hint", Utils.getDataYMD(System.currentTimeMillis()));
                rl_cop_hint.setVisibility(View.GONE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes spendOrderList directly. This lines up because both
                // branches of the callback change that list and the adapter together.
                if (spendOrderList != null) {
                    String orderNumber = spendOrderList.get(position).getOrdernumber();
                    LogUtils.i(TAG, orderNumber);
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    // Puts the detail fragment for this order number into the host's frame. The
                    // transaction is committed without an addToBackStack call.
                    fragmentTransaction.replace(getId("xt_activity_my_order_frame_layout"), new OrderInforFragment(orderNumber));
                    fragmentTransaction.commit();
                } else {
                    LogUtils.e(TAG, "error:spendOrderList is null!");
                }
            }
        });
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyOrderListdActivity) getActivity()).closeOrderActivity();
            }
        });
    }

    /**
     * 初始化控件
     *
     * @param view 页面根布局
     */
    private void initView(View view) {
        llBack = (LinearLayout) view.findViewById(getId("ll_back"));
        springView = (SpringView) view.findViewById(getId("xt_recharge_spinner"));
        listView = (ListView) view.findViewById(getId("xt_recharge_list_view"));
        layoutNoDataRoot = (RelativeLayout) view.findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) view.findViewById(getId("xt_tv_no_data"));
        iv_close_cop_hint = (ImageView) view.findViewById(getId("xt_iv_close_cop_hint"));
        rl_cop_hint = (RelativeLayout) view.findViewById(getId("xt_rl_cop_hint"));
        // FOLLOW type plus the simple header and footer set how the pull gestures look.
        // onFreshListener maps the gestures to a refresh or a load-more.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);    //刷新事件的监听
        springView.setHeader(new SimpleHeader(mContext));
        springView.setFooter(new SimpleFooter(mContext));
        spendOrderAdapter = new OrderListAdapter(mContext);
        listView.setAdapter(spendOrderAdapter);
        manager = getFragmentManager();

        //判断是否已经提示过
        String lastTip = mConfigUtils.getString("order_cop_hint", "");
        // Example: if the stored value equals today's getDataYMD string, the hint stays hidden. An
        // empty value, or a date from an earlier day, shows it.
        if (!TextUtils.isEmpty(lastTip) && lastTip.equals(Utils.getDataYMD(System.currentTimeMillis()))) {
            //当天提示过不在提示
            rl_cop_hint.setVisibility(View.GONE);
        } else {
            rl_cop_hint.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A pull-down starts again at page 1, and a pull-up asks for the page after the current one.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            initData();    //从头开始
        }

        @Override
        public void onLoadmore() {
            loadMore();
        }
    };

    private void loadMore() {
        // Bumped before sending so the request asks for the next page, e.g. page 1 becomes 2.
        page++;
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken()) && subUserModel != null && !android.text.TextUtils.isEmpty(subUserModel.getUid())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            map.put("page", page + "");
            map.put("user_play", subUserModel.getUid());
            map.put("order_type", "1");
            // The tag "getSpendOrderLoadMore" makes the callback append the results and roll back
            // page on failure.
            HttpCom.POST(NetRequestURL.getSpendOrder, getOrderCallback, map, "getSpendOrderLoadMore");
        } else {
            // Nothing was sent, so the bump is undone and the footer animation that the pull
            // started is stopped.
            page--;
            springView.onFinishFreshAndLoad();
            ToastUtil.show(mContext, "请先登录");
        }
    }

    NetWorkCallback getOrderCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            // Stops the header or footer animation first, for either tag, before any parsing.
            springView.onFinishFreshAndLoad();
            LogUtils.i(TAG, "订单列表数据：" + result);
            if (tag.equals("getSpendOrder")) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    String msg = obj.optString("msg");
                    if (code == 200) {
                        // If data is absent, getJSONObject throws a JSONException, which the catch
                        // below handles.
                        JSONObject jsonObject = obj.getJSONObject("data");
                        int total = jsonObject.optInt("total");
                        JSONArray jsonArray = jsonObject.optJSONArray("orderList");
                        // If orderList is missing or empty on a refresh, the empty-state message
                        // shows in place of the list.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            LogUtils.i(TAG, "jinlaileaaaaa");
                            List<SpendOrderBean> listHis = new ArrayList<>();    //要加载的数据
                            // Cleared before the rebuild so a refresh replaces the old rows.
                            // listHis then becomes the adapter's whole data set.
                            spendOrderList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject hisobj = jsonArray.optJSONObject(i);
                                SpendOrderBean spendOrderBean = new SpendOrderBean();
                                // The opt getters turn a missing key into an empty string, or 0
                                // for status, so an incomplete order still makes a row.
                                spendOrderBean.setOrdernumber(hisobj.optString("ordernumber"));
                                spendOrderBean.setGame_name(hisobj.optString("game_name"));
                                spendOrderBean.setOrderamount(hisobj.optString("orderamount"));
                                spendOrderBean.setStatus(hisobj.optInt("status"));
                                spendOrderBean.setCreatetime(hisobj.optString("createtime"));
                                spendOrderBean.setPayamount(hisobj.optString("payamount"));
                                spendOrderBean.setNickname(hisobj.optString("nickname"));
                                JSONArray array = hisobj.optJSONArray("order_goods");
                                // Goods are attached only when order_goods is a non-empty array;
                                // otherwise setOrder_goods is not called.
                                if (array != null && array.length() > 0) {
                                    List<SpendOrderBean.OrderGoodsBean> listGoods = new ArrayList<>();
                                    for (int j = 0; j < array.length(); j++) {
                                        SpendOrderBean.OrderGoodsBean hgoodsBean = new SpendOrderBean.OrderGoodsBean();
                                        hgoodsBean.setName(array.optJSONObject(j).optString("name"));
                                        hgoodsBean.setDetails(array.optJSONObject(j).optString("details"));
                                        listGoods.add(hgoodsBean);
                                    }
                                    spendOrderBean.setOrder_goods(listGoods);
                                }
                                listHis.add(spendOrderBean);
                            }
                            spendOrderList.addAll(listHis);
                            spendOrderAdapter.setData(listHis);
                            // A non-empty page shows the list again and hides the empty-state
                            // layout, undoing an earlier empty or error state.
                            layoutNoDataRoot.setVisibility(View.GONE);
                            springView.setVisibility(View.VISIBLE);
                        } else {
                            LogUtils.i(TAG, "jinlaileaaaaa1111111");
                            layoutNoDataRoot.setVisibility(View.VISIBLE);
                            tvNoData.setText("暂无订单哦");
                            springView.setVisibility(View.GONE);
                        }
                    } else {
                        // Any other code shows the server's msg and leaves the current rows and
                        // views as they are.
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, tag + ":订单数据解析异常");
                    // Malformed JSON, or a missing data object, on a refresh is shown the same way
                    // as an empty result.
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    tvNoData.setText("暂无订单哦");
                    springView.setVisibility(View.GONE);
                }
            }
            // A load-more appends to both spendOrderList and the adapter, so earlier rows keep
            // their positions and taps still find the right order.
            if (tag.equals("getSpendOrderLoadMore")) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    String msg = obj.optString("msg");
                    // Any code other than 200 is dropped with no message, and the page counter
                    // is rolled back.
                    if (code == 200) {
                        JSONObject jsonObject = obj.getJSONObject("data");
                        int total = jsonObject.optInt("total");
                        JSONArray jsonArray = jsonObject.optJSONArray("orderList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<SpendOrderBean> listHis = new ArrayList<>();    //要加载的数据
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject hisobj = jsonArray.optJSONObject(i);
                                SpendOrderBean spendOrderBean = new SpendOrderBean();
                                spendOrderBean.setOrdernumber(hisobj.optString("ordernumber"));
                                spendOrderBean.setGame_name(hisobj.optString("game_name"));
                                spendOrderBean.setOrderamount(hisobj.optString("orderamount"));
                                spendOrderBean.setStatus(hisobj.optInt("status"));
                                spendOrderBean.setCreatetime(hisobj.optString("createtime"));
                                spendOrderBean.setPayamount(hisobj.optString("payamount"));
                                spendOrderBean.setNickname(hisobj.optString("nickname"));
                                JSONArray array = hisobj.optJSONArray("order_goods");
                                if (array != null && array.length() > 0) {
                                    List<SpendOrderBean.OrderGoodsBean> listGoods = new ArrayList<>();
                                    for (int j = 0; j < array.length(); j++) {
                                        SpendOrderBean.OrderGoodsBean hgoodsBean = new SpendOrderBean.OrderGoodsBean();
                                        hgoodsBean.setName(array.optJSONObject(j).optString("name"));
                                        hgoodsBean.setDetails(array.optJSONObject(j).optString("details"));
                                        listGoods.add(hgoodsBean);
                                    }
                                    spendOrderBean.setOrder_goods(listGoods);
                                }
                                listHis.add(spendOrderBean);
                            }
                            spendOrderList.addAll(listHis);
                            spendOrderAdapter.addData(listHis);
                        } else {
                            // An empty page shows only an end-of-list toast, and page is not
                            // rolled back here.
                            ToastUtil.show(mContext, "已经到底部了");
                        }
                    } else {
                        page--;
                    }
                } catch (JSONException e) {
                    // A parse failure rolls back the page so the next pull-up asks for the same
                    // page again.
                    page--;
                    e.printStackTrace();
                    LogUtils.e(TAG, tag + ":更多订单数据解析异常");
                }
            }
        }

        @Override
        public void onFailure(String msg, String tag) {
            // A failed load-more keeps the list and only shows a toast; any other failure hides
            // the list and shows the network error message.
            springView.onFinishFreshAndLoad();
            LogUtils.i(TAG, tag + "--->onFailure" + msg);
            // A failed load-more rolls page back, e.g. from 2 to 1, so the next pull-up asks for
            // page 2 again.
            if (tag.equals("getSpendOrderLoadMore")) {
                page--;
                ToastUtil.show(mContext, "网络异常");
                return;
            }
            layoutNoDataRoot.setVisibility(View.VISIBLE);
            tvNoData.setText("网络异常");
            springView.setVisibility(View.GONE);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            // A cancelled request only stops the animation. Page, list and view visibility stay
            // unchanged.
            springView.onFinishFreshAndLoad();
            LogUtils.i(TAG, "onCancelled:");
        }
    };
}
