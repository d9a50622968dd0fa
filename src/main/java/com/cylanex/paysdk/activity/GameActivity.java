/*
 * Builds a tabbed game screen by embedding other activities' decor views in its own layout through
 * a LocalActivityManager. Each of four tab buttons swaps one child activity into the tab frame.
 * The show methods open a child screen in a separate full-size overlay frame, which the static
 * hideFrameLayoutFull clears again. On creation, and whenever the red-dot callback fires, it posts
 * the login token to fetch per-tab counts; onSuccess then sets badge numbers and dot indicators
 * and notifies the callback manager for MenuActivity. Lifecycle events are forwarded so the
 * embedded activities pause, resume and stop with this host.
 */
package com.cylanex.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.AdvisoryBean;
import com.cylanex.paysdk.bean.GameRebateActivityBean;
import com.cylanex.paysdk.bean.GiftBean;
import com.cylanex.paysdk.bean.MovableBean;
import com.cylanex.paysdk.bean.RecommendGameBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.callback.SetRedDotGameCallback;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class GameActivity extends XTBaseActivity implements SetRedDotGameCallback, NetWorkCallback {

    /**
     * Single mode keeps at most one embedded activity resumed at a time. Children are keyed by the
     * fixed string ids passed to startActivity, so the same id always refers to the same slot.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    /**
     * Static so that hideFrameLayoutFull can reach the overlay without an instance; it holds
     * whichever overlay the most recent initView found.
     */
    private static FrameLayout frameLayoutFull;
    private static String TAG = "GameActivity";
    private FrameLayout frameLayout;
    private LinearLayout lineBar;
    private RelativeLayout layoutDiscount;
    private TextView tvDiscount;
    private TextView tvDiscountNum;
    private RelativeLayout layoutGift;
    private TextView tvGift;
    private TextView tvGiftNum;
    private RelativeLayout layoutActive;
    private TextView tvActive;
    private TextView tvActiveNum;
    private RelativeLayout layoutTransaction;
    private TextView tvTransaction;
    private TextView tvTransactionNum;
    /**
     * Dot indicators for the discount, active and gift tabs, set only from the getGameCount
     * response.
     */
    private ImageView xtIvCouponDot, xtIvActiveDot, xtIvGiftDot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_game"));
        // The manager must receive the saved state before any child is started, so this precedes
        // initView, which embeds the first tab.
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    /**
     * Needs a non-empty token; the request is tagged "getGameCount" and answered asynchronously
     * through this object's NetWorkCallback methods, so badges update later rather than on return.
     */
    private void initData() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            // The tag string is what onSuccess compares against, so both must change together.
            HttpCom.POST(NetRequestURL.getGameCount, this, params, "getGameCount");
        } else {
            ToastUtil.show(this, "请先登录");
        }
    }

    /**
     * All four tabs share one listener that tells them apart by view id.
     */
    private void initListener() {
        layoutDiscount.setOnClickListener(onClickListener);
        layoutGift.setOnClickListener(onClickListener);
        layoutActive.setOnClickListener(onClickListener);
        layoutTransaction.setOnClickListener(onClickListener);
    }

    /**
     * Views are looked up by resource name through getId, not by generated constants. After lookup
     * it selects the discount tab by default and registers this instance for red-dot refreshes;
     * onDestroy removes it again.
     */
    private void initView() {
        lineBar = findViewById(getId("xt_layout_bar"));
        frameLayout = findViewById(getId("xt_fl_activity_game"));
        frameLayoutFull = findViewById(getId("xt_fl_activity_game_full"));
        layoutDiscount = findViewById(getId("xt_layout_discount"));
        tvDiscount = findViewById(getId("xt_tv_discount"));
        tvDiscountNum = findViewById(getId("xt_tv_discount_count"));
        layoutGift = findViewById(getId("xt_layout_gift"));
        tvGift = findViewById(getId("xt_tv_gift"));
        tvGiftNum = findViewById(getId("xt_tv_gift_count"));
        layoutActive = findViewById(getId("xt_layout_active"));
        tvActive = findViewById(getId("xt_tv_active"));
        tvActiveNum = findViewById(getId("xt_tv_active_count"));
        layoutTransaction = findViewById(getId("xt_layout_transaction"));
        tvTransaction = findViewById(getId("xt_tv_transaction"));
        tvTransactionNum = findViewById(getId("xt_tv_transaction_count"));

        xtIvCouponDot = findViewById(getId("xt_iv_coupon_dot"));
        xtIvActiveDot = findViewById(getId("xt_iv_active_dot"));
        xtIvGiftDot = findViewById(getId("xt_iv_gift_dot"));


        // Discount is the initial tab, highlighted and embedded the same way a click on it would
        // do.
        setTextSizeAndSelect(tvDiscount, layoutDiscount, tvDiscountNum);
        frameLayout.removeAllViews();
        Intent intent = new Intent(GameActivity.this, DiscountActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, LocalActivityManager finishes an existing child under the
        // same id and starts a fresh instance, so every selection rebuilds that tab's screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        frameLayout.addView(localActivityManager.startActivity("DiscountActivity", intent).getDecorView());
        // Gives the child a reference to this host, which it needs to call the show and hide
        // methods here.
        DiscountActivity.setContext(GameActivity.this);
        SetRedDotCallbackGameManager.getInstance().setSetRedDotCallback(this);
    }

    /**
     * Every branch follows the same order: highlight the tab, empty the frame, start the child
     * under its fixed id, then hand it the host.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getId is resolved on each click and compared with the clicked view's id; an id
            // matching no tab does nothing.
            if (v.getId() == getId("xt_layout_discount")) {
                setTextSizeAndSelect(tvDiscount, layoutDiscount, tvDiscountNum);
                // Emptying the frame first keeps exactly one tab's decor view inside it.
                frameLayout.removeAllViews();
                Intent intent = new Intent(GameActivity.this, DiscountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("DiscountActivity", intent).getDecorView());
                DiscountActivity.setContext(GameActivity.this);
            } else if (v.getId() == getId("xt_layout_gift")) {
                setTextSizeAndSelect(tvGift, layoutGift, tvGiftNum);
                frameLayout.removeAllViews();
                Intent intent = new Intent(GameActivity.this, GiftActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("GiftActivity", intent).getDecorView());
                GiftActivity.setContext(GameActivity.this);
            } else if (v.getId() == getId("xt_layout_active")) {
                setTextSizeAndSelect(tvActive, layoutActive, tvActiveNum);
                frameLayout.removeAllViews();
                Intent intent = new Intent(GameActivity.this, RebateActivityListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("RebateActivityListActivity", intent).getDecorView());
                RebateActivityListActivity.setContext(GameActivity.this);
            } else if (v.getId() == getId("xt_layout_transaction")) {
                setTextSizeAndSelect(tvTransaction, layoutTransaction, tvTransactionNum);
                frameLayout.removeAllViews();
                Intent intent = new Intent(GameActivity.this, TransactionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("TransactionActivity", intent).getDecorView());
                TransactionActivity.setContext(GameActivity.this);
            }
        }
    };

    /**
     * Despite its name, no text size is changed. It resets all four tabs to the grey, unselected
     * look and only then highlights the given label, count view and container. Because of this
     * order, exactly one tab ends up highlighted even when the same tab is chosen twice.
     */
    private void setTextSizeAndSelect(TextView textView, RelativeLayout layout, TextView txt) {
        tvDiscount.setTextColor(Color.parseColor("#D0D0D0"));
        tvGift.setTextColor(Color.parseColor("#D0D0D0"));
        tvActive.setTextColor(Color.parseColor("#D0D0D0"));
        tvTransaction.setTextColor(Color.parseColor("#D0D0D0"));

        tvDiscountNum.setTextColor(Color.parseColor("#D0D0D0"));
        tvGiftNum.setTextColor(Color.parseColor("#D0D0D0"));
        tvActiveNum.setTextColor(Color.parseColor("#D0D0D0"));
        tvTransactionNum.setTextColor(Color.parseColor("#D0D0D0"));

        tvDiscountNum.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        tvGiftNum.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        tvActiveNum.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        tvTransactionNum.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));

        layoutDiscount.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        layoutGift.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        layoutActive.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        layoutTransaction.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));

        // Only the label views get a selected state; count views and containers are styled by
        // color and background alone.
        tvDiscount.setSelected(false);
        tvGift.setSelected(false);
        tvActive.setSelected(false);
        tvTransaction.setSelected(false);
        textView.setTextColor(Color.parseColor("#0FC8C8"));
        txt.setTextColor(Color.parseColor("#0FC8C8"));
        txt.setBackgroundResource(getDrawable("xt_bg_330fc8c8_2_shape"));
        layout.setBackgroundResource(getDrawable("xt_bg_330fc8c8_2_shape"));
        textView.setSelected(true);
    }

    /**
     * Detaches the overlay's views, hides it and stops it from taking clicks so touches reach the
     * tab content again. It does nothing if no overlay was found. The embedded activity is only
     * detached here, not finished.
     */
    public static void hideFrameLayoutFull() {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            frameLayoutFull.setVisibility(View.GONE);
            frameLayoutFull.setClickable(false);
        }
    }

    /**
     * Hides both the tab content and the tab bar; showFrameLayout reverses exactly these changes.
     */
    public void hideFrameLayout() {
        if (this.frameLayout != null) {
            this.frameLayout.setVisibility(View.GONE);
            this.frameLayout.setClickable(false);
        }
        if (this.lineBar != null) {
            this.lineBar.setVisibility(View.GONE);
        }
    }

    public void showFrameLayout() {
        if (this.frameLayout != null) {
            this.frameLayout.setVisibility(View.VISIBLE);
            this.frameLayout.setClickable(true);
        }
        if (this.lineBar != null) {
            this.lineBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each show method clears the overlay first, so only the latest child screen is shown. The
     * bean travels as an intent extra under a fixed key that the child reads back.
     */
    public void showAdvisoryInfoActivity(AdvisoryBean advisoryBean) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(GameActivity.this, AdvisoryInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("advisoryBean", advisoryBean);
            frameLayoutFull.addView(localActivityManager.startActivity("AdvisoryInfoActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    /**
     * Besides the host, the gift screen that opened the overlay is passed on, so the child can
     * reach both.
     */
    public void showGiftInfoActivity(GiftBean giftBean, GiftActivity giftActivity) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(GameActivity.this, GiftInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("giftBean", giftBean);
            frameLayoutFull.addView(localActivityManager.startActivity("GiftInfoActivity", intent).getDecorView());
            GiftInfoActivity.setContext(this, giftActivity);
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    public void showMovableInfoActivity(MovableBean movableBean) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(GameActivity.this, MovableInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("movableBean", movableBean);
            frameLayoutFull.addView(localActivityManager.startActivity("MovableInfoActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    public void showRecommendInfoActivity(RecommendGameBean recommendGameBean) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(GameActivity.this, RecommendInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("recommendGameBean", recommendGameBean);
            frameLayoutFull.addView(localActivityManager.startActivity("RecommendInfoActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    /**
     * Storing the new intent makes later getIntent calls return it instead of the one that first
     * created this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop, pause and resume are each forwarded after the super call so embedded children
        // follow this host's lifecycle.
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // True is passed as the finishing flag on every pause, not only when this activity is
        // finishing.
        localActivityManager.dispatchPause(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        localActivityManager.dispatchResume();

    }

    /**
     * Called through SetRedDotCallbackGameManager; it only re-requests the counts, and the views
     * change when the response arrives.
     */
    @Override
    public void setOnUpateGameRefresh() {
        LogUtils.d(TAG, "领取优惠券 回调方法~~~");
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SetRedDotCallbackGameManager.getInstance().removeSetRedDotCallback(GameActivity.this);
        localActivityManager.dispatchDestroy(isFinishing());
    }

    /**
     * Only the "getGameCount" tag is handled, and nothing changes unless the code is 200. Missing
     * count keys read as 0 through optInt and hide their badge. For example, data
     * {"coupon_total":3} shows "3" on the discount tab, hides the other three counts and the
     * coupon and gift dots, and shows the active dot.
     */
    @Override
    public void onSuccess(String result, String method) {
        if (method.equals("getGameCount")) {
            LogUtils.logerI(TAG, "游戏模块优惠交易数量：" + result);
            try {
                JSONObject object = new JSONObject(result);
                if (object.optInt("code") == 200) {
                    JSONObject data = object.optJSONObject("data");

                    int couponTotal = data.optInt("coupon_total");
                    int couponAlreadyTotal = data.optInt("coupon_already_total");

                    if (couponTotal > 0) {
                        tvDiscountNum.setVisibility(View.VISIBLE);
                        tvDiscountNum.setText(couponTotal + "");
                    } else {
                        tvDiscountNum.setVisibility(View.GONE);
                    }

                    // The coupon dot shows for any positive value.
                    if (couponAlreadyTotal > 0) {
                        xtIvCouponDot.setVisibility(View.VISIBLE);
                    } else {
                        xtIvCouponDot.setVisibility(View.GONE);
                    }

                    int giftTotal = data.optInt("gift_total");
                    int giftAlreadyTotal = data.optInt("gift_already_total");

                    if (giftTotal > 0) {
                        tvGiftNum.setVisibility(View.VISIBLE);
                        tvGiftNum.setText(giftTotal + "");
                    } else {
                        tvGiftNum.setVisibility(View.GONE);
                    }
                    // The gift dot shows only for exactly 1; a value of 2 hides it just like 0
                    // does.
                    if (1 == giftAlreadyTotal) {
                        xtIvGiftDot.setVisibility(View.VISIBLE);
                    } else {
                        xtIvGiftDot.setVisibility(View.GONE);
                    }

                    // The key is read exactly as spelled here, so the response must use the same
                    // spelling or the count stays 0.
                    int activityTotal = data.optInt("ctivity_total");

                    if (activityTotal > 0) {
                        tvActiveNum.setVisibility(View.VISIBLE);
                        tvActiveNum.setText(activityTotal + "");
                    } else {
                        tvActiveNum.setVisibility(View.GONE);
                    }

                    int tradingTotal = data.optInt("trading_total");

                    if (tradingTotal > 0) {
                        tvTransactionNum.setVisibility(View.VISIBLE);
                        tvTransactionNum.setText(tradingTotal + "");
                    } else {
                        tvTransactionNum.setVisibility(View.GONE);
                    }

                    // This dot works the other way round: a value of 1 hides it, while 0 or a
                    // missing key shows it.
                    int activityRead = data.optInt("act_bt_read");
                    if (activityRead == 1) {
                        xtIvActiveDot.setVisibility(View.GONE);
                    } else {
                        xtIvActiveDot.setVisibility(View.VISIBLE);
                    }

                    // Runs only after every badge has been set, and only on a 200 response, so
                    // listeners for MenuActivity refresh after this screen does.
                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh(MenuActivity.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, method + ":数据解析异常");
            }
        }
    }

    /**
     * Failures and cancellations are ignored, so the badges keep their previous state.
     */
    @Override
    public void onFailure(String ex, String method) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String method) {

    }

    public void showRebateApplyActivity(GameRebateActivityBean bean) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(GameActivity.this, RebateApplyActivity.class);
            intent.putExtra("gameRebateActivityBean", bean);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            frameLayoutFull.addView(localActivityManager.startActivity("RebateApplyActivity", intent).getDecorView());
            // Gives the apply screen this host, which it needs to call back into the overlay
            // methods.
            RebateApplyActivity.setActivity(GameActivity.this);
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    public void showRebateDetailActivity(GameRebateActivityBean gameRebateActivityBean) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(GameActivity.this, RebateActivityDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("gameRebateActivityBean", gameRebateActivityBean);
            // The view is added at index 0, behind any other overlay children; since the overlay
            // was just emptied, it is the only child anyway.
            frameLayoutFull.addView(localActivityManager.startActivity("RebateActivityDetailActivity", intent).getDecorView(), 0);
            // The host is handed over after the view is attached, and the overlay is made visible
            // last.
            RebateActivityDetailActivity.setGameActivity(GameActivity.this);
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }
}
