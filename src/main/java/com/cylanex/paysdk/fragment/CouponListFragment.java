/*
 * Shows a coupon screen with three tabs (unused, used, expired), each backed by its own child
 * fragment in one shared container, plus a count badge per tab filled from a server request.
 * onCreateView runs initView, then initListener, then initData. initView finds the views,
 * highlights the first tab and adds all three children with only the first visible. initListener
 * must come after it, because its click handlers use those views and children. Each tab click
 * restyles the tabs with setTextSizeAndSelect and swaps the visible child with showFragment.
 * initData posts the user's token, and onSuccess, matched by the tag "getMyCouponNumber", writes
 * the three counts into the badges.
 */
package com.cylanex.paysdk.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseFragment;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * *****************************************************************
 * 功能描述: 我的优惠券
 * 注意事项： 此页面内嵌三个子页面
 * <p>
 * *****************************************************************
 **/
public class CouponListFragment extends XTBaseFragment implements NetWorkCallback {


    /**
     * Tag used for every log line written by this fragment.
     */
    private static String TAG = "CouponListFragment";

    /**
     * Each tab has a row, a label and a count badge; setTextSizeAndSelect restyles all nine of
     * these views together, so the three groups must stay in step.
     */
    private LinearLayout xt_ll_unused;
    private LinearLayout xt_ll_used;
    private LinearLayout xt_ll_expired;
    private TextView tvUnused;
    private TextView tvUsed;
    private TextView tvExpired;
    private TextView tvUnusedCount;
    private TextView tvUsedCount;
    private TextView tvExpiredCount;

    /**
     * Child fragment manager, set in initView and reused by showFragment for every tab switch.
     */
    private FragmentManager manager;
    /**
     * The three children are created once and never replaced; switching tabs only hides and shows
     * them, so each child keeps its own list and state.
     */
    private CouponUnusedFragment couponUnusedFragment;
    private CouponUsedFragment couponUsedFragment;
    private CouponExpiredFragment couponExpiredFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the view returned from onCreateView
        // itself.
        View filterView = inflater.inflate(getLayout("xt_fragment_coupon_list"), container, false);
        initView(filterView);
        initListener();
        initData();
        return filterView;
    }

    private void initView(final View view) {
        xt_ll_expired = (LinearLayout) view.findViewById(getId("xt_ll_expired"));
        xt_ll_used = (LinearLayout) view.findViewById(getId("xt_ll_used"));
        xt_ll_unused = (LinearLayout) view.findViewById(getId("xt_ll_unused"));
        tvUnused = (TextView) view.findViewById(getId("xt_tv_unused"));
        tvUsed = (TextView) view.findViewById(getId("xt_tv_used"));
        tvExpired = (TextView) view.findViewById(getId("xt_tv_expired"));
        tvUnusedCount = (TextView) view.findViewById(getId("xt_tv_unused_count"));
        tvUsedCount = (TextView) view.findViewById(getId("xt_tv_used_count"));
        tvExpiredCount = (TextView) view.findViewById(getId("xt_tv_expired_count"));

        // The unused tab starts highlighted to match the child that is left visible by the
        // transaction below.
        setTextSizeAndSelect(tvUnused,xt_ll_unused,tvUnusedCount);


        couponUnusedFragment = new CouponUnusedFragment();
        couponUsedFragment = new CouponUsedFragment();
        couponExpiredFragment = new CouponExpiredFragment();
        // Using the child manager ties the three coupon fragments to this fragment's lifecycle
        // rather than to the activity's.
        manager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // All three children go into the same container in one transaction, with only the unused
        // one shown; later switches just toggle visibility.
        fragmentTransaction.add(getId("xt_coupon_ll"), couponUnusedFragment).show(couponUnusedFragment);
        fragmentTransaction.add(getId("xt_coupon_ll"), couponUsedFragment).hide(couponUsedFragment);
        fragmentTransaction.add(getId("xt_coupon_ll"), couponExpiredFragment).hide(couponExpiredFragment);
        // commit only schedules the transaction, so the children are attached after this method
        // returns.
        fragmentTransaction.commit();
    }

    private void initListener() {
        // Each tab handler passes the label, row and badge of its own tab, then shows the matching
        // child; a mismatch would highlight one tab while showing another's list.
        tvUnused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(tvUnused,xt_ll_unused,tvUnusedCount);
                showFragment(couponUnusedFragment);
            }
        });
        tvUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(tvUsed,xt_ll_used,tvUsedCount);
                showFragment(couponUsedFragment);
            }
        });
        tvExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(tvExpired,xt_ll_expired,tvExpiredCount);
                showFragment(couponExpiredFragment);
            }
        });

    }

    /**
     * Sends the token to the count endpoint with this fragment as callback; without a token only a
     * login toast appears and the badges keep their layout state.
     */
    private void initData() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {//已登录
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());//用户token
            HttpCom.POST(NetRequestURL.getMyCouponNumber, this, map, "getMyCouponNumber");
        }else {
            ToastUtil.show(getActivity(), "请先登录");
        }
    }//设置选中效果
    /**
     * Resets all three tabs to the dim colour, background and unselected state, then applies the
     * highlight to the given trio; only colours, backgrounds and the selected flag change.
     */
    private void setTextSizeAndSelect(TextView select, LinearLayout xt_ll_select, TextView xt_tv_select_count) {
        tvUnused.setTextColor(Color.parseColor("#D0D0D0"));
        tvUsed.setTextColor(Color.parseColor("#D0D0D0"));
        tvExpired.setTextColor(Color.parseColor("#D0D0D0"));
        tvUnusedCount.setTextColor(Color.parseColor("#D0D0D0"));
        tvUsedCount.setTextColor(Color.parseColor("#D0D0D0"));
        tvExpiredCount.setTextColor(Color.parseColor("#D0D0D0"));
        tvUnusedCount.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        tvUsedCount.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        tvExpiredCount.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        xt_ll_unused.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        xt_ll_used.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        xt_ll_expired.setBackgroundResource(getDrawable("xt_bg_1af9f9f9_2_shape"));
        tvUnused.setSelected(false);
        tvUsed.setSelected(false);
        tvExpired.setSelected(false);


        // The highlight is applied after the reset, so the chosen tab ends up as the only selected
        // one whichever tab was active before.
        select.setTextColor(Color.parseColor("#0FC8C8"));
        xt_tv_select_count.setTextColor(Color.parseColor("#0FC8C8"));
        xt_tv_select_count.setBackgroundResource(getDrawable("xt_bg_330fc8c8_2_shape"));
        xt_ll_select.setBackgroundResource(getDrawable("xt_bg_330fc8c8_2_shape"));
        select.setSelected(true);

    }

    /**
     * 切换fragment 显示隐藏
     *
     * @param fragment 要显示的fragment
     */
    private void showFragment(Fragment fragment) {
        // Hiding all three before showing one means any earlier visible child is covered, and
        // passing the already visible child leaves it shown.
        manager.beginTransaction()
                .hide(couponUnusedFragment)
                .hide(couponUsedFragment)
                .hide(couponExpiredFragment)
                .show(fragment)
                .commit();
    }

    /**
     * A cancelled or failed count request leaves the badges as they were.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }

    @Override
    public void onFailure(String ex, String tag) {

    }

    @Override
    public void onSuccess(String resInfo, String tag) {
        // Only the count request uses this callback, so other tags are ignored.
        if (tag.equals("getMyCouponNumber")) {
            LogUtils.logerI(TAG,"优惠券数量："+resInfo);
            try {
                JSONObject resObj = new JSONObject(resInfo);
                // Any code other than 200 is ignored and the badges stay unchanged.
                if (resObj.optInt("code") == 200) {//成功
                    JSONObject objData = resObj.optJSONObject("data");
                    // optInt yields 0 for a missing key, so an absent count hides its badge; for
                    // example not_total 3 shows a visible badge "3", while 0 or absent sets it
                    // GONE.
                    int notTotal = objData.optInt("not_total");
                    if (notTotal>0){
                        tvUnusedCount.setVisibility(View.VISIBLE);
                        tvUnusedCount.setText(""+notTotal);
                    }else {
                        tvUnusedCount.setVisibility(View.GONE);
                    }
                    int useTotal = objData.optInt("use_total");
                    if (useTotal>0){
                        tvUsedCount.setVisibility(View.VISIBLE);
                        tvUsedCount.setText(""+useTotal);
                    }else {
                        tvUsedCount.setVisibility(View.GONE);
                    }
                    int expireTotal = objData.optInt("expire_total");
                    if (expireTotal>0){
                        tvExpiredCount.setVisibility(View.VISIBLE);
                        tvExpiredCount.setText(""+expireTotal);
                    }else {
                        tvExpiredCount.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                // A malformed response is only logged, and the badges keep their previous state.
                e.printStackTrace();
                LogUtils.e(TAG, tag + ":数据解析异常");
            }
        }
    }
}
