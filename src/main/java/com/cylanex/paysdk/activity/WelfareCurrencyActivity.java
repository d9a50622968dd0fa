/*
 * Shows the user's welfare currency balance and a paged list of transaction records that can be
 * filtered by type. Three POST requests are told apart by tag. initData fetches the balance
 * ("getWalletUserInfo") and the first page. A pull-to-refresh or a filter change reloads page 1
 * ("getParkingList") and replaces the adapter data, while load-more moves page forward
 * ("getParkingListMore") and appends. The fields page and type carry the paging and filter state
 * between requests. A tips activity can be shown in frameLayoutGroup through a
 * LocalActivityManager, and static fields let static methods close that overlay or the popup
 * without an instance.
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
 * 钱包
 */
public class WelfareCurrencyActivity extends XTBaseActivity implements NetWorkCallback {

    private static String TAG = "WalletActivity";

    /**
     * Static so that the static dismissPopwind can reach it. It holds the most recently created
     * popup.
     */
    private static PopupWindow popWnd;
    /**
     * Static so that hideFrameLayout can run without an instance. initView assigns it, so it
     * points at the views of the latest instance created.
     */
    private static FrameLayout frameLayoutGroup;
    private ListView listView;
    private SpringView springView;
    private TextView tvOver;
    private TextView tvCondition;
    private WalletDetailsAdapter walletDetailsAdapter;
    /**
     * Filter sent as "type": 0, 1 or 2, following the label mapping in setList.
     */
    private int type = 0;
    /**
     * One-based page number. loadWalletDetail resets it to 1 and loadMoreWalletDetail increments
     * it before each request.
     */
    private int page = 1;

    final LocalActivityManager localActivityManager = new LocalActivityManager(WelfareCurrencyActivity.this, true);
    /**
     * Balance string from the last wallet info reply. It stays "0.00" until that reply arrives.
     */
    private String money = "0.00";

    private LinearLayout ll_back;
    /**
     * Static for the same reason as frameLayoutGroup: the static show and hide methods toggle it.
     */
    private static LinearLayout xt_ll_view;
    private TextView xt_tv_text;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_welfare_currency"));

        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    /**
     * The header pull triggers onRefresh, which reloads from page 1. The footer pull triggers
     * onLoadmore, which appends the next page.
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
    private RelativeLayout layoutNoDataRoot;
    private TextView tvNoData;

    private void initListener() {
        tvCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShowPopwind tracks whether the popup is open, so each tap either closes the
                // popup and shows the down arrow or opens it and shows the up arrow.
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

        xt_tv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed first so it does not stay on top of the overlay.
                dismissPopwind();
                // Clearing the group first makes sure it holds only the decor view added below.
                frameLayoutGroup.removeAllViews();
                Intent intent = new Intent(WelfareCurrencyActivity.this, BenefitCurrencyTipsActivity.class);
                // The activity is started under the same id every time. With CLEAR_TOP the manager
                // restarts the embedded activity instead of reusing the previous instance's
                // window.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayoutGroup.addView(localActivityManager.startActivity("BenefitCurrencyTipsActivity", intent).getDecorView());
                // Hides the main content and shows the group only after the decor view has been
                // added.
                showFrameLayout();
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopwind();
                // Back closes AccountActivity's overlay through its static method instead of
                // finishing this activity.
                AccountActivity.hideFrameLayout();
            }
        });

    }

    private boolean isShowPopwind = false;

    private void initView() {
        frameLayoutGroup = (FrameLayout) findViewById(getId("xt_frame_layout_wallet_group"));
        xt_ll_view = (LinearLayout) findViewById(getId("xt_ll_view"));

        xt_tv_text = (TextView) findViewById(getId("xt_tv_text"));
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        tvOver = (TextView) findViewById(getId("xt_tv_over"));
        tvCondition = (TextView) findViewById(getId("xt_tv_condition"));
        springView = (SpringView) findViewById(getId("xt_wallet_spring"));
        listView = (ListView) findViewById(getId("xt_wallet_list"));
        layoutNoDataRoot = (RelativeLayout) findViewById(getId("xt_layout_no_data_root"));
        tvNoData = (TextView) findViewById(getId("xt_tv_no_data"));

        // FOLLOW mode with a header and a footer enables both pull-to-refresh and
        // pull-to-load-more.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setHeader(new SimpleHeader(this));
        springView.setFooter(new SimpleFooter(this));
        walletDetailsAdapter = new WalletDetailsAdapter(this, 1);
        listView.setAdapter(walletDetailsAdapter);
    }

    /**
     * Needs a logged-in user with a non-empty token. Without one it only shows a toast. Resetting
     * page to 1 here means a later load-more asks for page 2.
     */
    private void loadWalletDetail() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            page = 1;
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", loginUserModel.getToken());
            map.put("page", page + "");
            map.put("type", type + "");
            // Replies with this tag go to analyzeWalletDetail, which replaces the list instead of
            // appending to it.
            HttpCom.POST(NetRequestURL.getWelfareDetail, this, map, "getParkingList");
        } else {
            ToastUtil.show(WelfareCurrencyActivity.this, "请先登录");
        }
    }

    private void loadMoreWalletDetail() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            // Incremented before the request. For example, after a fresh load the first load-more
            // sends page=2 and the next sends page=3, both with the current type.
            page++;
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", loginUserModel.getToken());
            map.put("page", page + "");
            map.put("type", type + "");
            HttpCom.POST(NetRequestURL.getWelfareDetail, this, map, "getParkingListMore");
        } else {
            springView.onFinishFreshAndLoad();
            ToastUtil.show(WelfareCurrencyActivity.this, "请先登录");
        }

    }

    /**
     * Builds a new popup on every call and sets it as popWnd.
     */
    private void showPopWind(final TextView anchor) {
        View view = LayoutInflater.from(this).inflate(getLayout("xt_popwind_wallet_type"), null);
        ListView list = (ListView) view.findViewById(getId("list"));
        setList(list);
        popWnd = new PopupWindow(this);
        popWnd.setContentView(view);
        // Same width as the anchor, so the dropdown lines up with the condition text.
        popWnd.setWidth(anchor.getWidth());
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setOutsideTouchable(false);
        // The popup is given a non-null background because PopupWindow relies on one to handle
        // outside touches and the back key.
        popWnd.setBackgroundDrawable(new BitmapDrawable());
        // Offset of -20 px horizontally and -30 px vertically from the anchor's bottom-left
        // corner.
        popWnd.showAsDropDown(anchor, -20, -30);
        // The listener runs however the popup closes (item tap, toggle or dismissPopwind), so the
        // flag and arrow always go back to the closed state.
        popWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isShowPopwind = false;
                setTextDrawbale(getResources().getDrawable(getDrawable("xt_wallet_down")), anchor);
            }
        });

    }

    /**
     * Does nothing if no popup has been created yet. Otherwise it dismisses the last one, which
     * also fires its dismiss listener.
     */
    public static void dismissPopwind() {
        if (popWnd != null) {
            popWnd.dismiss();
        }
    }

    private void setTextDrawbale(Drawable drawable, TextView textView) {
        // 这一步必须要做,否则不会显示.
        // 通过setCompoundDrawables(Drawable left, Drawable top, Drawable right,
        // Drawable bottom)来决定图片的显示位置
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The other three compound drawables are replaced with null, leaving only the arrow on the
        // right.
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * The labels are the list items, and the choice is mapped back to a type through the label
     * text. For example, tapping position 2 gives the third label and sets type to 2.
     */
    private void setList(ListView list) {
        final List<String> types = new ArrayList<>();
        types.add("全部");
        types.add("收入");
        types.add("支出");
        list.setAdapter(new WalletDescriptionTypeAdapter(this, types));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String type1 = types.get(position);
                switch (type1) {
                    case "全部":
                        type = 0;
                        break;
                    case "收入":
                        type = 1;
                        break;
                    case "支出":
                        type = 2;
                        break;
                    default:
                        break;
                }
                // Reloads from page 1 with the new filter, then updates the label. Dismissing the
                // popup resets the arrow through its dismiss listener.
                loadWalletDetail();
                tvCondition.setText(type1);
                popWnd.dismiss();
            }
        });
    }

    /**
     * Sends the balance request only when logged in. loadWalletDetail runs either way and checks
     * the token itself, so a logged-out user sees the login toast twice.
     */
    protected void initData() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            HttpCom.POST(NetRequestURL.getWalletUserInfo, this, map, "getWalletUserInfo");

        } else {
            ToastUtil.show(WelfareCurrencyActivity.this, "请先登录");
        }

        loadWalletDetail();
    }


    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        // Stops the refresh or load animation so the SpringView does not stay in its loading state
        // after a cancelled request.
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG, ":取消网络请求");
    }

    @Override
    public void onFailure(String reason, String tag) {
        // Logs the failure and steps back a failed load-more's page. The list and placeholder keep
        // their current state.
        springView.onFinishFreshAndLoad();
        LogUtils.e(TAG, tag + "--->:" + reason);
        if (tag.equals("getParkingListMore")) {
            page--;
        }
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.logerI(TAG, "json信息：" + result);
        // The animation is stopped for every tag before dispatching. The tag checks are separate
        // ifs, and each tag matches only one of them.
        springView.onFinishFreshAndLoad();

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

    /**
     * Parses a load-more page and appends it.
     */
    private void analyzeWalletDetailMore(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            // Replies with a code other than 200 are ignored without any message.
            if (code == 200) {
                JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<WalletDetailsBean> list = null;
                    list = new ArrayList<WalletDetailsBean>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WalletDetailsBean walletDetailsBean = new WalletDetailsBean();
                        JSONObject object = jsonArray.optJSONObject(i);
                        walletDetailsBean.setId(object.optInt("id"));
                        walletDetailsBean.setAmount(object.optString("amount"));
                        walletDetailsBean.setUser_id(object.optInt("user_id"));
                        walletDetailsBean.setType(object.optString("type"));
                        walletDetailsBean.setTransaction_money_records_type(object.optString("transaction_money_records_type"));
                        walletDetailsBean.setTransaction_money_records_id(object.optInt("transaction_money_records_id"));
                        walletDetailsBean.setCreatetime(object.optString("createtime"));
                        walletDetailsBean.setTitle(object.optString("title"));
                        walletDetailsBean.setType_cate(object.optString("type_cate"));
                        walletDetailsBean.setType_name(object.optString("type_name"));
                        list.add(walletDetailsBean);
                    }
                    // addData appends to the rows the adapter already holds.
                    walletDetailsAdapter.addData(list);
                } else {
                    // An empty page shows a toast, and the list already shown stays as it is.
                    ToastUtil.show(WelfareCurrencyActivity.this, "没有更多了~");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void analyzeWalletDetail(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                // The "list" array sits one level down, inside the "data" object.
                JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<WalletDetailsBean> list = null;
                    list = new ArrayList<WalletDetailsBean>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WalletDetailsBean walletDetailsBean = new WalletDetailsBean();
                        JSONObject object = jsonArray.optJSONObject(i);
                        walletDetailsBean.setId(object.optInt("id"));
                        walletDetailsBean.setAmount(object.optString("amount"));
                        walletDetailsBean.setUser_id(object.optInt("user_id"));
                        walletDetailsBean.setType(object.optString("type"));
                        walletDetailsBean.setTransaction_money_records_type(object.optString("transaction_money_records_type"));
                        walletDetailsBean.setTransaction_money_records_id(object.optInt("transaction_money_records_id"));
                        walletDetailsBean.setCreatetime(object.optString("createtime"));
                        walletDetailsBean.setTitle(object.optString("title"));
                        walletDetailsBean.setType_cate(object.optString("type_cate"));
                        walletDetailsBean.setType_name(object.optString("type_name"));
                        list.add(walletDetailsBean);
                    }
                    // setData replaces all current rows, which suits both refresh and filter
                    // changes.
                    walletDetailsAdapter.setData(list);
                    layoutNoDataRoot.setVisibility(View.GONE);
                    springView.setVisibility(View.VISIBLE);
                } else {
                    // Hiding the SpringView also removes its pull gestures. It is shown again only
                    // by a later non-empty load, such as one started from the filter popup.
                    layoutNoDataRoot.setVisibility(View.VISIBLE);
                    tvNoData.setText("暂无明细哦");
                    springView.setVisibility(View.GONE);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the balance reply. money keeps the raw value, while the label shows the welfare
     * amount.
     */
    private void analyzeWalletInfo(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                money = jsonObject1.optString("money");
                String welfare = jsonObject1.optString("welfare");
                // Drops the last three characters before display. For example, "12.00" is shown as
                // "12"; a value with no such decimals is shown as it is.
                if (welfare.length() > 3) {
                    welfare = welfare.substring(0, welfare.length() - 3);
                }
                tvOver.setText(welfare);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "WalletActivity我的钱包 onDestroy");
        localActivityManager.dispatchDestroy(isFinishing());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG, "WalletActivity我的钱包 onPause");
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "WalletActivity我的钱包 onResume");
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG, "WalletActivity我的钱包 onStop");
    }

    public void showFrameLayout() {
        if (frameLayoutGroup != null) {
            // Hides the main content while the overlay is visible. Making the group clickable
            // stops touches from reaching the views underneath.
            xt_ll_view.setVisibility(View.GONE);
            frameLayoutGroup.setVisibility(View.VISIBLE);
            frameLayoutGroup.setClickable(true);
        }
    }

    /**
     * Static, so other screens can call it. INVISIBLE keeps the group's layout space, and making
     * it non-clickable lets touches reach the main content again.
     */
    public static void hideFrameLayout() {
        if (frameLayoutGroup != null) {
            xt_ll_view.setVisibility(View.VISIBLE);
            frameLayoutGroup.setVisibility(View.INVISIBLE);
            frameLayoutGroup.setClickable(false);
        }
    }
}
