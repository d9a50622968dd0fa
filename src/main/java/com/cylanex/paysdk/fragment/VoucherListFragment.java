/*
 * Hosts three child fragments for unused, used and expired vouchers in one container, with exactly
 * one visible at a time. Tapping one of three tab labels enlarges and selects it and shows the
 * matching child. Separately, the fragment posts the login token to fetch voucher counts and puts
 * only the unused count beside its label. It is its own NetWorkCallback, and only replies tagged
 * "getMyVoucherNumber" are handled.
 */
package com.cylanex.paysdk.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class VoucherListFragment extends XTBaseFragment implements NetWorkCallback {


    private static String TAG = "VoucherListFragment";

    private TextView tvUnused;
    private TextView tvUsed;
    private TextView tvExpired;

    private TextView tvUnusedCount;
    private TextView tvUsedCount;
    private TextView tvExpiredCount;


    /**
     * The three children are looked up again by tag after the fragment is recreated, so the same
     * instances are reused instead of duplicates being added.
     */
    private VoucherUnusedFragment voucherUnusedFragment;
    private VoucherUsedFragment voucherUsedFragment;
    private VoucherExpiredFragment voucherExpiredFragment;
    private FragmentManager manager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(getLayout("xt_fragment_voucher_list"), container, false);

        initView(view);
        initListener();
        initData();

        return view;
    }

    private void initView(View view) {

        tvUnused = (TextView) view.findViewById(getId("xt_tv_unused"));
        // The unused tab starts selected to match the child that is shown first. Its text size is
        // left at the layout default until a tab is tapped.
        tvUnused.setSelected(true);
        tvUsed = (TextView) view.findViewById(getId("xt_tv_used"));
        tvExpired = (TextView) view.findViewById(getId("xt_tv_expired"));

        tvUnusedCount = (TextView) view.findViewById(getId("xt_tv_unused_count"));
        tvUsedCount = (TextView) view.findViewById(getId("xt_tv_used_count"));
        tvExpiredCount = (TextView) view.findViewById(getId("xt_tv_expired_count"));


        manager = getChildFragmentManager();
        // After recreation the child FragmentManager may already hold the children under these
        // tags. When all three are found, the fragment only re-shows the unused one and skips
        // adding them.
        voucherUnusedFragment = (VoucherUnusedFragment) manager.findFragmentByTag("xt_voucher_unused");
        voucherUsedFragment = (VoucherUsedFragment) manager.findFragmentByTag("xt_voucher_used");
        voucherExpiredFragment = (VoucherExpiredFragment) manager.findFragmentByTag("xt_voucher_expired");
        if (voucherUnusedFragment != null && voucherUsedFragment != null && voucherExpiredFragment != null) {
            showFragment(voucherUnusedFragment);
            return;
        }

        voucherUnusedFragment = new VoucherUnusedFragment();
        voucherUsedFragment = new VoucherUsedFragment();
        voucherExpiredFragment = new VoucherExpiredFragment();

        // A single transaction adds all three children to the same container, with only the unused
        // one left visible. commit() applies it asynchronously, after initView returns.
        FragmentTransaction ft = manager.beginTransaction();

        ft.add(getId("xt_voucher_ll"), voucherUnusedFragment, "xt_voucher_unused");
        ft.show(voucherUnusedFragment);

        ft.add(getId("xt_voucher_ll"), voucherUsedFragment, "xt_voucher_used");
        ft.hide(voucherUsedFragment);

        ft.add(getId("xt_voucher_ll"), voucherExpiredFragment, "xt_voucher_expired");
        ft.hide(voucherExpiredFragment);

        ft.commit();


    }


    private void initListener() {


        // Each tab resets all label styles, then shows its own child. The handlers rely on manager
        // and the three children being set by initView, which runs first.
        tvUnused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(tvUnused);
                showFragment(voucherUnusedFragment);
            }
        });

        tvUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(tvUsed);
                showFragment(voucherUsedFragment);
            }
        });

        tvExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSizeAndSelect(tvExpired);
                showFragment(voucherExpiredFragment);
            }
        });

    }

    private void initData() {

        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {

            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            // No login token means a toast and no request, so all three count labels keep their
            // layout text.
            HttpCom.POST(NetRequestURL.getMyVoucherNumber, this, params, "getMyVoucherNumber");
        } else {
            ToastUtil.show(getActivity(), "请先登录");
        }

    }


    @Override
    public void onSuccess(String result, String type) {


        if (type.equals("getMyVoucherNumber")) {
            LogUtils.logerI(TAG, "代金券数量：" + result);

            try {

                JSONObject jobj = new JSONObject(result);
                int code = jobj.optInt("code");

                if (code == 200) {

                    JSONObject data = jobj.optJSONObject("data");
                    // A positive count is shown in brackets, for example not_total 3 gives "(3)".
                    // A zero or missing value clears the label.
                    int not_total = data.optInt("not_total");

                    if (not_total > 0) {
                        tvUnusedCount.setText("(" + not_total + ")");
                    } else {
                        tvUnusedCount.setText("");
                    }

                    // The used and expired counts are always cleared on success, whatever the
                    // reply contains.
                    tvUsedCount.setText("");
                    tvExpiredCount.setText("");
                }
            } catch (JSONException e) {
                // An unparsable reply only logs, so the labels keep their previous text.
                e.printStackTrace();
                LogUtils.e(TAG, type + ":数据解析异常");
            }


        }

    }

    @Override
    public void onFailure(String result, String type) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String type) {

    }


    /**
     * SELECT  设置字体大小
     */
    private void setTextSizeAndSelect(TextView tv) {

        // Every label is first reset to 12sp and unselected, so exactly one label ends up
        // selected, and at 16sp.
        tvUnused.setSelected(false);
        tvUnused.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvUsed.setSelected(false);
        tvUsed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvExpired.setSelected(false);
        tvExpired.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        tv.setSelected(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);


    }

    /**
     * 显示 代金券 区域
     */
    private void showFragment(Fragment fragment) {
        // Hiding all three and then showing the target in one transaction leaves only the target
        // visible, even when the target is one of those just hidden.
        manager.beginTransaction()
                .hide(voucherUnusedFragment)
                .hide(voucherUsedFragment)
                .hide(voucherExpiredFragment)
                .show(fragment).commit();
    }

}
