/*
 * Shows the wallet screen: the balance, a pull-to-refresh list of transaction records filtered by
 * type, and a recharge button. onCreate binds the views, wires the listeners and starts two
 * token-authenticated POSTs: one for the balance and one for page 1 of the records. Every reply
 * returns to this activity's onSuccess, onFailure or onCancelled, which route by tag to the
 * matching parser. The filter popup sets type and reloads page 1, while pull-up fetches the next
 * page and appends it. Recharge embeds BalanceRechargeActivity's window into a static frame
 * through LocalActivityManager, and static methods let other screens dismiss the popup or hide
 * that frame.
 */
package com.cylanex.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.adapter.WalletDescriptionTypeAdapter;
import com.cylanex.paysdk.adapter.WalletDetailsAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.WalletDetailsBean;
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
 * 我的钱包
 */
public class WalletActivity extends XTBaseActivity implements NetWorkCallback {

    private static String TAG = "WalletActivity";
    /**
     * Static so the static dismissPopwind can reach it; it holds only the most recently shown
     * popup.
     */
    private static PopupWindow popWnd;

    private LinearLayout ll_back;
    private TextView tvOver;
    private TextView xtPay;
    private TextView tvCondition;
    private SpringView springView;
    private ListView listView;
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;

    private WalletDetailsAdapter walletDetailsAdapter;

    //我的钱包交易记录类型
    private int type = 0;//0，表示全部;1，表示收入;2，表示支出
    //交易记录的页码
    private int page = 1;
    //Activity 切换类
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    //承载余额跳值的布局
    private static FrameLayout frameLayoutGroup;

    //余额
    private String money = "0.00";
    private static AccountActivity accountActivity;
    /**
     * Public and static; showFrameLayout, hideFrameLayout, onResume and onPause toggle it opposite
     * to the recharge frame.
     */
    public static LinearLayout xt_rl_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_wallet"));
        //保存当前Activity状态
        localActivityManager.dispatchCreate(savedInstanceState);
        // Views are bound first, because the listeners attach to them and the replies to
        // initData's requests update them.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        tvCondition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isShowPopwind tracks whether the filter popup is open, and the arrow icon
                // follows it. The popup's dismiss listener also clears the flag, so it stays in
                // step when a list item closes the popup.
                if (isShowPopwind) {
                    if (popWnd != null) {
                        popWnd.dismiss();
                    }
                    isShowPopwind = false;
                    setTextDrawbale(getResources().getDrawable(getDrawable("xt_wallet_down")), tvCondition);
                } else {
                    showPopWind(tvCondition);
                    isShowPopwind = true;
                    setTextDrawbale(getResources().getDrawable(getDrawable("xt_wallet_up")), tvCondition);
                }
            }
        });
        xtPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any previously embedded view is cleared first, so the frame holds only the new
                // recharge window.
                dismissPopwind();
                frameLayoutGroup.removeAllViews();
                Intent intent = new Intent(WalletActivity.this, BalanceRechargeActivity.class);
                // With clear-top, the manager restarts an embedded activity already running under
                // the same id instead of reusing it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Passes the balance string last parsed by analyzeWalletInfo, or "0.00" if no
                // reply has arrived yet.
                intent.putExtra("money", money);
                // Gives BalanceRechargeActivity a reference back to this screen before its window
                // is created.
                BalanceRechargeActivity.setContext(WalletActivity.this);
                frameLayoutGroup.addView(localActivityManager.startActivity("BalanceRechargeActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopwind();
                AccountActivity.hideFrameLayout();
            }
        });
    }

    //是否点击过popwindo类型筛选框
    private boolean isShowPopwind = false;

    private void showPopWind(final TextView textView) {
        View view = LayoutInflater.from(this).inflate(getLayout("xt_popwind_wallet_type"), null);
        ListView list = (ListView) view.findViewById(getId("list"));
        setList(list);
        popWnd = new PopupWindow(this);
        popWnd.setContentView(view);
        // The popup is as wide as the filter label. The offsets (-20, -30) shift it left and up
        // relative to the label's bottom-left corner.
        popWnd.setWidth(textView.getWidth());
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setOutsideTouchable(false);
        popWnd.setBackgroundDrawable(new BitmapDrawable());
        popWnd.showAsDropDown(textView, -20, -30);
        // Whichever way the popup closes, the flag resets and the arrow points down again.
        popWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPopwind = false;
                setTextDrawbale(getResources().getDrawable(getDrawable("xt_wallet_down")), textView);
            }
        });

    }

    /**
     * 设置TextView右侧的图标
     *
     * @param drawable
     * @param textView
     */
    private void setTextDrawbale(Drawable drawable, TextView textView) {
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set to
        // the intrinsic minimum size first or the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }


    //type:0为全部，1为收入，2为支出
    private void setList(final ListView view) {
        // List positions map to labels, and the switch maps each label to the type sent to the
        // server. For example, tapping position 1, "收入", sets type to 1 and reloads page 1
        // filtered to that type. The case labels must match these strings exactly.
        final List<String> items = new ArrayList<>();
        items.add("全部");
        items.add("收入");
        items.add("支出");
        WalletDescriptionTypeAdapter typeAdapter = new WalletDescriptionTypeAdapter(this, items);
        view.setAdapter(typeAdapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String s = items.get(position);
                switch (s) {
                    case "全部":
                        type = 0;
                        break;
                    case "收入":
                        type = 1;
                        break;
                    case "支出":
                        type = 2;
                        break;
                }
                loadWalletDetail();
                tvCondition.setText(s);
                popWnd.dismiss();
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        // frameLayoutGroup is static and assigned only here; hideFrameLayout and showFrameLayout
        // null-check it for calls made before this runs.
        frameLayoutGroup = (FrameLayout) findViewById(getId("xt_frame_layout_wallet_group"));
        xt_rl_view = (LinearLayout) findViewById(getId("xt_rl_view"));
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        tvOver = (TextView) findViewById(getId("xt_tv_over"));
        xtPay = (TextView) findViewById(getId("xt_tv_pay"));
        tvCondition = (TextView) findViewById(getId("xt_tv_condition"));
        springView = (SpringView) findViewById(getId("xt_wallet_spring"));
        listView = (ListView) findViewById(getId("xt_wallet_list"));
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));

        //设置Spring
        springView.setType(SpringView.Type.FOLLOW);

        // onFreshListener is an instance field initializer, so it already exists when onCreate
        // reaches this line.
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        walletDetailsAdapter = new WalletDetailsAdapter(this, 0);
        listView.setAdapter(walletDetailsAdapter);
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // The balance request needs a token; without one a toast prompts login. loadWalletDetail
        // still runs afterwards and makes its own token check.
        LoginUserModel userModel = LoginUserModel.getInstance();
        if (userModel != null && !TextUtils.isEmpty(userModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", userModel.getToken());
            HttpCom.POST(NetRequestURL.getWalletUserInfo, this, params, "getWalletUserInfo");
        } else {
            ToastUtil.show(this, "请先登录");
        }
        //加载默认钱包收支明细
        loadWalletDetail();
    }

    private void loadWalletDetail() {
        LoginUserModel userModel = LoginUserModel.getInstance();
        if (userModel != null && !TextUtils.isEmpty(userModel.getToken())) {
            // Resetting page to 1 makes a refresh or a filter change restart the list. The reply's
            // tag routes it to analyzeWalletDetail, which replaces the adapter contents.
            page = 1;
            Map<String, String> params = new HashMap<>();
            params.put("token", userModel.getToken());
            params.put("page", page + "");
            params.put("type", String.valueOf(type));
            HttpCom.POST(NetRequestURL.getMoneyDetail, this, params, "getParkingList");
        } else {
            ToastUtil.show(this, "请先登录");
        }
    }

    private void loadMoreWalletDetail() {
        LoginUserModel userModel = LoginUserModel.getInstance();
        if (userModel != null && !TextUtils.isEmpty(userModel.getToken())) {
            // page is advanced before the request. For example, after the first load page is 1, so
            // the first pull-up sends page=2 and the next sends 3, until a refresh resets it.
            page++;
            Map<String, String> params = new HashMap<>();
            params.put("token", userModel.getToken());
            params.put("page", page + "");
            params.put("type", String.valueOf(type));
            HttpCom.POST(NetRequestURL.getMoneyDetail, this, params, "getParkingListMore");
        } else {
            springView.onFinishFreshAndLoad();
            ToastUtil.show(this, "请先登录");
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        // Every outcome, including cancel and failure, ends the spring view's refresh or load
        // animation so the indicator does not keep spinning.
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG, ":取消网络请求");
    }

    @Override
    public void onFailure(String ex, String tag) {
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG, tag + "--->:" + ex);
        if (tag.equals("getParkingListMore")) {
            page--;
        }

    }

    @Override
    public void onSuccess(String result, String tag) {
        springView.onFinishFreshAndLoad();
        // The tags are checked independently, and each reply matches exactly one of them.
        if (tag.equals("getWalletUserInfo")) {
            LogUtils.logerI(TAG, "钱包信息：" + result);
            analyzeWalletInfo(result);
        }
        if (tag.equals("getParkingList")) {
            LogUtils.logerI(TAG, "钱包明细：" + result);
            analyzeWalletDetail(result);
        }
        if (tag.equals("getParkingListMore")) {
            LogUtils.logerI(TAG, "更多钱包明细：" + result);
            analyzeWalletDetailMore(result);
        }
    }

    //更多钱包信息请求响应值解析
    private void analyzeWalletDetailMore(String result) {
        // Appends a non-empty list to the adapter, shows "没有更多了~" for an empty or missing list,
        // and ignores non-200 codes. optInt yields 0 for any missing numeric field.
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONObject jsonObjData = jsonObject.optJSONObject("data");
                JSONArray jsonArray2 = jsonObjData.optJSONArray("list");
                if (jsonArray2 != null && jsonArray2.length() > 0) {
                    List<WalletDetailsBean> walletDetailsBeanList = new ArrayList<>();
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        WalletDetailsBean bean = new WalletDetailsBean();
                        JSONObject jsonObjectList = jsonArray2.optJSONObject(i);
                        bean.setId(jsonObjectList.optInt("id"));
                        bean.setAmount(jsonObjectList.optString("amount"));
                        bean.setUser_id(jsonObjectList.optInt("user_id"));
                        bean.setType(jsonObjectList.optString("type"));
                        bean.setTransaction_money_records_type(jsonObjectList.optString("transaction_money_records_type"));
                        bean.setTransaction_money_records_id(jsonObjectList.optInt("transaction_money_records_id"));
                        bean.setCreatetime(jsonObjectList.optString("createtime"));
                        bean.setTitle(jsonObjectList.optString("title"));
                        bean.setType_cate(jsonObjectList.optString("type_cate"));
                        bean.setType_name(jsonObjectList.optString("type_name"));
                        walletDetailsBeanList.add(bean);
                    }
                    walletDetailsAdapter.addData(walletDetailsBeanList);
                } else {
                    ToastUtil.show(this, "没有更多了~");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-down reloads page 1 and replaces the list; pull-up requests the next page and appends
     * it.
     */
    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            loadWalletDetail();
        }

        @Override
        public void onLoadmore() {
            loadMoreWalletDetail();
        }
    };

    //钱包明细请求响应值解析
    private void analyzeWalletDetail(String result) {
        // A non-200 code changes nothing on screen. A 200 reply either replaces the adapter data
        // and shows the list, or, when the list is empty or absent, hides the spring view and
        // shows the "暂无明细哦" placeholder.
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONObject jsonObjData = jsonObject.optJSONObject("data");
                JSONArray jsonArray2 = jsonObjData.optJSONArray("list");
                if (jsonArray2 != null && jsonArray2.length() > 0) {
                    List<WalletDetailsBean> walletDetailsBeanList = new ArrayList<>();
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        WalletDetailsBean bean = new WalletDetailsBean();
                        JSONObject jsonObjectList = jsonArray2.optJSONObject(i);
                        bean.setId(jsonObjectList.optInt("id"));
                        bean.setAmount(jsonObjectList.optString("amount"));
                        bean.setUser_id(jsonObjectList.optInt("user_id"));
                        bean.setType(jsonObjectList.optString("type"));
                        bean.setTransaction_money_records_type(jsonObjectList.optString("transaction_money_records_type"));
                        bean.setTransaction_money_records_id(jsonObjectList.optInt("transaction_money_records_id"));
                        bean.setCreatetime(jsonObjectList.optString("createtime"));
                        bean.setTitle(jsonObjectList.optString("title"));
                        bean.setType_cate(jsonObjectList.optString("type_cate"));
                        bean.setType_name(jsonObjectList.optString("type_name"));
                        walletDetailsBeanList.add(bean);
                    }
                    walletDetailsAdapter.setData(walletDetailsBeanList);
                    layoutNoDataRoot.setVisibility(View.GONE);
                    springView.setVisibility(View.VISIBLE);
                } else {
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    tvNoData.setText("暂无明细哦");
                    springView.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //钱包信息请求响应值解析
    private void analyzeWalletInfo(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONObject jsonObjData = jsonObject.optJSONObject("data");
                // The balance is kept in money, as well as shown, because the recharge button
                // forwards it as an extra.
                money = jsonObjData.optString("money");
                String welfare = jsonObjData.optString("welfare");
                tvOver.setText(money);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏PopWindo
     */
    public static void dismissPopwind() {
        if (popWnd != null) {
            popWnd.dismiss();
        }
    }

    /**
     * Stores the reference in a static field shared by all instances.
     */
    public static void setContext(AccountActivity accountActivityContext) {
        accountActivity = accountActivityContext;
    }

    /**
     * 隐藏加载余额跳转的布局
     */
    public static void hideFrameLayout() {
        if (frameLayoutGroup != null) {
            frameLayoutGroup.setVisibility(View.INVISIBLE);
            frameLayoutGroup.setClickable(false);
            xt_rl_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示加载余额跳转的布局
     */
    public void showFrameLayout() {
        if (frameLayoutGroup != null) {
            frameLayoutGroup.setVisibility(View.VISIBLE);
            frameLayoutGroup.setClickable(true);
            xt_rl_view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // started the activity.
        super.onNewIntent(intent);
        //将新的intent设置到这个Activity
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "WalletActivity我的钱包 onResume");
        localActivityManager.dispatchResume();
        // The main content view is shown while the activity is resumed and hidden when it pauses.
        xt_rl_view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG, "WalletActivity我的钱包 onPause");
        localActivityManager.dispatchPause(isFinishing());
        xt_rl_view.setVisibility(View.GONE);

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG, "WalletActivity我的钱包 onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "WalletActivity我的钱包 onDestroy");
        localActivityManager.dispatchDestroy(isFinishing());
    }
}
