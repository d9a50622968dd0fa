/*
 * Shows the user's gifts as two tabs whose fragments share the xt_my_gift_ll container. initView
 * binds the views, adds the first tab's fragment and highlights that tab. The tab clicks recolour
 * both tabs through setusedSelected and replace the container content with a fragment that is
 * created on first use and kept in a field. initData needs a logged-in token and POSTs for the
 * totals; onSuccess writes each nonzero count into its tab's badge. The back row asks
 * AccountActivity to hide its frame rather than finishing.
 */
package com.cylanex.paysdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.fragment.MyGiftBeUsedFragment;
import com.cylanex.paysdk.fragment.MyGiftExpiredFragment;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Acts as its own NetWorkCallback; responses are routed by the tag given to HttpCom.POST.
 */
public class MyGiftListActivity extends XTBaseActivity implements NetWorkCallback {

    private static String TAG = MyGiftListActivity.class.getSimpleName();

    private FragmentManager manager;
    /**
     * Reused by both tab clicks; each click begins a fresh transaction before replacing.
     */
    private FragmentTransaction transaction;

    /**
     * Both tab fragments are created on their first click and reused, so repeated clicks show the
     * same instance.
     */
    private MyGiftBeUsedFragment beUsedFragment;
    private MyGiftExpiredFragment expiredFragment;

    private TextView tvExpired;
    private TextView tvUsed;
    /**
     * The count badges are made visible only by onSuccess, and only when their count is above
     * zero.
     */
    private TextView tvUsedCount;
    private TextView tvExpiredCount;
    private LinearLayout llMyGift;
    private LinearLayout ll_back;
    private LinearLayout xt_ll_expired;
    private LinearLayout xt_ll_used;

    private void initData() {

        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // Without a login or a token the user gets a toast and no request is sent, so the badges
        // stay as laid out.
        if (loginUserModel == null || TextUtils.isEmpty(loginUserModel.getToken())) {
            ToastUtil.show(this, "请先登录");
            return;
        }

        Map<String,String> params = new HashMap<>();
        params.put("token",loginUserModel.getToken());
        // The tag "getMyGiftTotal" must match the case in onSuccess.
        HttpCom.POST(NetRequestURL.getMyGiftTotal,this,params,"getMyGiftTotal");

    }

    private void initListener() {

        tvUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换
                setusedSelected(0);
                if (beUsedFragment == null) {
                    beUsedFragment = new MyGiftBeUsedFragment();
                }
                transaction = manager.beginTransaction();
                // replace removes whatever is in the container, including the fragment that
                // setNumberPages added during initView.
                transaction.replace(getId("xt_my_gift_ll"), beUsedFragment);
                transaction.commit();
            }
        });

        tvExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换
                setusedSelected(1);
                if (expiredFragment == null) {
                    expiredFragment = new MyGiftExpiredFragment();
                }
                transaction = manager.beginTransaction();
                transaction.replace(getId("xt_my_gift_ll"), expiredFragment);
                transaction.commit();
            }
        });


        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // AccountActivity.hideFrameLayout is static, so no AccountActivity reference is
                // kept here.
                AccountActivity.hideFrameLayout();
            }
        });

    }

    private void initView() {

        xt_ll_expired = (LinearLayout) findViewById(getId("xt_ll_expired"));

        xt_ll_used = (LinearLayout) findViewById(getId("xt_ll_used"));

        ll_back = (LinearLayout) findViewById(getId("ll_back"));

        tvUsed = (TextView) findViewById(getId("xt_tv_used"));

        tvUsedCount = (TextView) findViewById(getId("xt_tv_used_count"));

        tvExpired = (TextView) findViewById(getId("xt_tv_expired"));

        tvExpiredCount = (TextView) findViewById(getId("xt_tv_expired_count"));

        llMyGift = (LinearLayout) findViewById(getId("xt_my_gift_ll"));

        // manager must be set before setNumberPages, which begins a transaction with it.
        manager = getFragmentManager();

        // Adds the first tab's fragment unless one was restored into the container, then colours
        // that tab, so the screen opens on the first tab.
        if (manager.findFragmentById(getId("xt_my_gift_ll")) == null) {
            setNumberPages(0);
        }
        setusedSelected(0);
        tvUsed.setSelected(true);


    }

    /**
     * Tab标签布局切换
     * @param position
     */
    private void setNumberPages(int position) {
        // Hides the soft keyboard before switching content; getSystemService may return null,
        // hence the check.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
        FragmentTransaction ft = manager.beginTransaction();
        // Any position other than 0 or 1 commits an empty transaction.
        switch (position) {
            case 0:
                // A new instance is added here, not beUsedFragment, so the first click on tvUsed
                // creates another instance and swaps it in.
                ft.add(getId("xt_my_gift_ll"),new MyGiftBeUsedFragment());
                break;
            case 1:
                ft.add(getId("xt_my_gift_ll"),new MyGiftExpiredFragment());
                break;
            default:
                break;
        }
        // commit schedules the transaction, so the fragment is attached after this method returns.
        ft.commit();
    }

    /**
     * Tab标签颜色切换
     * @param position
     */
    private void setusedSelected(int position) {
        // Position 0 highlights the first tab and any other value highlights the second. For
        // example, position 1 gives tvExpiredCount the first colour and the "330fc8c8" shape,
        // while the first tab's views get the other pair.
        tvUsedCount.setTextColor(position == 0 ? Color.parseColor("#0FC8C8") : Color.parseColor("#D0D0D0"));
        tvExpiredCount.setTextColor(position == 0 ? Color.parseColor("#D0D0D0") : Color.parseColor("#0FC8C8"));


        tvUsedCount.setBackgroundResource(position == 0 ? XTInflaterUtils.getDrawable(this, "xt_bg_330fc8c8_2_shape")
                : XTInflaterUtils.getDrawable(this, "xt_bg_1af9f9f9_2_shape"));
        tvExpiredCount.setBackgroundResource(position == 0 ? XTInflaterUtils.getDrawable(this, "xt_bg_1af9f9f9_2_shape")
                : XTInflaterUtils.getDrawable(this, "xt_bg_330fc8c8_2_shape"));

        xt_ll_used.setBackgroundResource(position == 0 ? XTInflaterUtils.getDrawable(this, "xt_bg_330fc8c8_2_shape")
                : XTInflaterUtils.getDrawable(this, "xt_bg_1af9f9f9_2_shape"));
        xt_ll_expired.setBackgroundResource(position == 0 ? XTInflaterUtils.getDrawable(this, "xt_bg_1af9f9f9_2_shape")
                : XTInflaterUtils.getDrawable(this, "xt_bg_330fc8c8_2_shape"));



        // The selected state follows the same rule as the colours, so exactly one tab is selected.
        tvUsed.setSelected(position == 0 ? true : false);
        tvExpired.setSelected(position == 0 ? false : true);


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_my_gift_list"));
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the intent is stored; nothing is reloaded.
        setIntent(intent);
    }

    @Override
    public void onSuccess(String result, String tag) {
        switch (tag) {
            case "getMyGiftTotal":
                // Logs the raw response before parsing.
                LogUtils.logerI(TAG,"礼包数量：" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    if (code == 200) {
                        JSONObject dataObject = object.optJSONObject("data");
                        int not_total = dataObject.optInt("not_total");
                        // optInt gives 0 for a missing field, so a zero or absent count leaves the
                        // badge untouched; not_total 3 shows "3" on tvUsedCount.
                        if (not_total > 0) {
                            tvUsedCount.setVisibility(View.VISIBLE);
                            tvUsedCount.setText(not_total + "");
                        }
                        // use_total is shown on the second tab's badge, tvExpiredCount.
                        int use_total = dataObject.optInt("use_total");
                        if (use_total > 0) {
                            tvExpiredCount.setVisibility(View.VISIBLE);
                            tvExpiredCount.setText(use_total + "");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure is only logged; the badges keep their previous state.
                    LogUtils.e(TAG,tag + ":数据解析异常");
                }
                break;
        }
    }

    /**
     * Failures and cancellations are ignored, so the badges stay as laid out.
     */
    @Override
    public void onFailure(String message, String tag) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }
}
