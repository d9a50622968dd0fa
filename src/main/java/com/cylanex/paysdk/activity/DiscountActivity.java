/*
 * Lists the coupons available to the logged-in user page by page and lets the user claim one.
 * initData posts page 1 with tag "preferential" and replaces the adapter contents; a pull-up in
 * the SpringView calls loadMore, which posts the next page under tag "preferentialMore" and
 * appends the results. The activity is its own network callback and handles each reply by its tag.
 * A successful "getCoupon" reply reloads from page 1 and asks the game manager to refresh. Tapping
 * a row or the open-app text shows a confirm dialog that opens the external app, which needs
 * setContext to have supplied a GameActivity first.
 */
package com.cylanex.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.adapter.DiscountAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.DiscountBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.callback.GetCouponsCallback;
import com.cylanex.paysdk.dialog.ConfirmDialog;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.interfaces.SetRedDotCallbackGameManager;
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

public class DiscountActivity extends XTBaseActivity implements NetWorkCallback {


    private static String TAG = "DiscountActivity";
    /**
     * Set only by setContext. showConfirmDialog shows its dialog on this activity's fragment
     * manager, so setContext must run before any tap.
     */
    private static GameActivity gameActivity;

    private SpringView springView;
    private TextView tvOpenAPP;
    private ListView listView;
    private DiscountAdapter discountAdapter;
    /**
     * Number of the last requested page. initData resets it to 1 and loadMore raises it before
     * each request; for example, after the first load it is 1, and two pull-ups send pages 2 and
     * 3.
     */
    private int page = 1;

    /**
     * Empty-state panel shown in place of the SpringView when there is no data, a network error or
     * a bad reply.
     */
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;

    private ImageView xt_iv_no_data_icon;

    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_discount"));

        initView();
        initListener();
        initData();
    }

    private void initData() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // With no token no request is made, and the list and empty-state panel stay as they are.
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
            ToastUtil.show(getApplication(), "请先登录");
            springView.onFinishFreshAndLoad();
            return;
        }
        // Reset so that a later loadMore continues from page 2, whether this is the first load, a
        // pull-down refresh or a reload after claiming a coupon.
        page = 1;
        Map<String, String> p = new HashMap<>();
        p.put("token", loginUserModel.getToken());
        p.put("page", page + "");
        // Uses the same endpoint as loadMore. Only the tag differs, and it tells onSuccess to
        // replace the data rather than append to it.
        HttpCom.POST(NetRequestURL.preferential, this, p, "preferential");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Listeners are attached again here, but the list is not reloaded for the new intent.
        initListener();
    }

    private void initListener() {
        tvOpenAPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                showConfirmDialog();
                            }
                        });
    }

    /**
     * Builds a fresh dialog on each call and keeps it in confirmDialog so both buttons can dismiss
     * it. dismissAllowingStateLoss lets the dismissal go through even after state has been saved.
     */
    private void showConfirmDialog() {
        confirmDialog = new ConfirmDialog.Builder()
                .setTtile("提示")
                .setContent("前往APP查看更多优惠")
                .setOnCancleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            confirmDialog.dismissAllowingStateLoss();
                        }
                    }
                })
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            confirmDialog.dismissAllowingStateLoss();
                        }
                        // The URI is built by formatting Utils.mUri with Utils.GAME_DETAILS before
                        // it is handed to openApp.
                        Utils.openApp(DiscountActivity.this, String.format(Utils.mUri, Utils.GAME_DETAILS));
                    }
                })
                .show(gameActivity, gameActivity.getFragmentManager());

    }

    private void initView() {

        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));
        xt_iv_no_data_icon = (ImageView) findViewById(getId("xt_iv_no_data_icon"));

        listView = (ListView) findViewById(getId("xt_discount_list_view"));
        springView = (SpringView) findViewById(getId("xt_spring_view"));
        tvOpenAPP = (TextView) findViewById(getId("xt_tv_open_app"));
        xt_iv_no_data_icon.setImageResource(getDrawable("xt_no_discount"));
        // Sets up pull-down refresh and pull-up load-more, and both gestures are routed to
        // onFreshListener.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));

        discountAdapter = new DiscountAdapter(this);
        listView.setAdapter(discountAdapter);

        // The adapter calls back with the tapped coupon, and the claim request carries that
        // coupon's id as coupon_id under tag "getCoupon".
        discountAdapter.setGetCouponsCallback(new GetCouponsCallback() {
            @Override
            public void getCoupons(DiscountBean discountBean) {
                LoginUserModel loginUserModel = LoginUserModel.getInstance();
                if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
                    ToastUtil.show(DiscountActivity.this, "请先登录");
                    return;
                }

                Map<String, String> p = new HashMap<>();
                p.put("token", loginUserModel.getToken());
                p.put("coupon_id", discountBean.getId() + "");
                HttpCom.POST(NetRequestURL.getCoupon, DiscountActivity.this, p, "getCoupon");
            }
        });
    }

    /**
     * Static, so the GameActivity is held for all instances until it is replaced.
     */
    public static void setContext(GameActivity gameActivity) {
        DiscountActivity.gameActivity = gameActivity;

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        LogUtils.e(TAG, ":取消网络请求");
        springView.onFinishFreshAndLoad();
        if (tag.equals("preferentialMore")) {
            page--;
        }
        if (tag.equals("preferential")) {
            layoutNoDataRoot.setVisibility(View.VISIBLE);
            tvNoData.setText("网络异常");
            springView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(String respones, String tag) {
        LogUtils.e(TAG, tag + "--->:" + respones);
        springView.onFinishFreshAndLoad();
        if (tag.equals("preferentialMore")) {
            page--;
        }
        if (tag.equals("preferential")) {
            layoutNoDataRoot.setVisibility(View.VISIBLE);
            tvNoData.setText("网络异常");
            springView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String result, String tag) {
        // Ends any refresh or load-more animation on every successful reply, whichever request it
        // answers.
        springView.onFinishFreshAndLoad();
        if (tag.equals("getCoupon")) {
            LogUtils.logerI(TAG, "优惠券领取结果：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                // A successful claim reloads page 1 so each coupon's received state is fetched
                // again, and then the game manager is notified.
                if (code == 200) {
                    initData();
                    ToastUtil.show(DiscountActivity.this, "领取优惠券成功");
                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh();
                } else {
                    ToastUtil.show(DiscountActivity.this, jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
            }
        }
        // For the first page, data is a JSON array of coupon objects. Each field is copied into a
        // DiscountBean, and the whole list replaces the adapter's data.
        if (tag.equals("preferential")) {
            LogUtils.logerI(TAG, "优惠券数据：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // A non-empty array shows the list, while an empty or missing array shows the
                    // no-coupon panel instead.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<DiscountBean> discountBeans = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            DiscountBean discountBean = new DiscountBean();
                            JSONObject discountJson = jsonArray.optJSONObject(i);
                            discountBean.setId(discountJson.optInt("id"));
                            discountBean.setName(discountJson.optString("name"));
                            discountBean.setAmount(discountJson.optString("amount"));
                            discountBean.setThreshold(discountJson.optString("threshold"));
                            discountBean.setBegintime(discountJson.optInt("begintime"));
                            discountBean.setClosetime(discountJson.optInt("closetime"));
                            discountBean.setStatus(discountJson.optInt("status"));
                            discountBean.setStock(discountJson.optInt("stock"));
                            discountBean.setTotal(discountJson.optInt("total"));
                            discountBean.setRange(discountJson.optString("range"));
                            discountBean.setEndtime(discountJson.optString("endtime"));
                            discountBean.setIs_receive(discountJson.optInt("is_receive"));
                            discountBean.setExpire(discountJson.optString("expire"));
                            discountBeans.add(discountBean);
                        }
                        discountAdapter.setData(discountBeans);

                        layoutNoDataRoot.setVisibility(View.GONE);
                        springView.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoDataRoot.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无代金券哦");
                        springView.setVisibility(View.GONE);
                    }
                } else {
                    // A non-200 code shows the same empty panel plus the server's msg.
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    tvNoData.setText("暂无代金券哦");
                    springView.setVisibility(View.GONE);

                    ToastUtil.show(DiscountActivity.this, jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");

                // A body that cannot be parsed is treated as having no data.
                layoutNoDataRoot.setVisibility(View.VISIBLE);
                tvNoData.setText("暂无代金券哦");
                springView.setVisibility(View.GONE);
            }
        }

        // The next page is parsed the same way as the first, but the results are appended with
        // addData. An empty page shows an end-of-list toast and leaves the list unchanged, while a
        // non-200 code or a parse error changes nothing visible.
        if (tag.equals("preferentialMore")) {

            LogUtils.logerI(TAG, "更多优惠券数据：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<DiscountBean> discountBeans = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            DiscountBean discountBean = new DiscountBean();
                            JSONObject discountJson = jsonArray.optJSONObject(i);
                            discountBean.setId(discountJson.optInt("id"));
                            discountBean.setName(discountJson.optString("name"));
                            discountBean.setAmount(discountJson.optString("amount"));
                            discountBean.setThreshold(discountJson.optString("threshold"));
                            discountBean.setBegintime(discountJson.optInt("begintime"));
                            discountBean.setClosetime(discountJson.optInt("closetime"));
                            discountBean.setStatus(discountJson.optInt("status"));
                            discountBean.setStock(discountJson.optInt("stock"));
                            discountBean.setTotal(discountJson.optInt("total"));
                            discountBean.setRange(discountJson.optString("range"));
                            discountBean.setEndtime(discountJson.optString("endtime"));
                            discountBean.setIs_receive(discountJson.optInt("is_receive"));
                            discountBean.setExpire(discountJson.optString("expire"));
                            discountBeans.add(discountBean);
                        }
                        discountAdapter.addData(discountBeans);
                    } else {
                        ToastUtil.show(DiscountActivity.this, "已经到底了~");
                    }
                } else {
                    page--;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                page--;
            }
        }
    }

    private void loadMore() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
            ToastUtil.show(DiscountActivity.this, "请先登录");
            springView.onFinishFreshAndLoad();
            return;
        }
        // Raised before the request, so the page sent is one past the last one requested; for
        // example, page 1 becomes 2. Only initData resets it to 1; a failed load-more steps it back.
        page++;
        Map<String, String> p = new HashMap<>();
        p.put("token", loginUserModel.getToken());
        p.put("page", page + "");
        HttpCom.POST(NetRequestURL.preferential, DiscountActivity.this, p, "preferentialMore");
    }

    /**
     * A pull-down restarts from page 1 through initData, and a pull-up asks for the next page
     * through loadMore.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onLoadmore() {
            loadMore();
        }

        @Override
        public void onRefresh() {
            initData();
        }
    };
}
