/*
 * Shows two tabs, coupons and vouchers, that swap a fragment inside the container xt_ticket_ll.
 * initView marks the coupon tab selected and, through setNumberPages(0), adds a first
 * CouponListFragment. After that, each tab click restyles both tabs and replaces the container's
 * content with a cached fragment, creating it on first use. The manager field is set in initView
 * and must be ready before any click. Back asks AccountActivity to hide its frame layout instead
 * of finishing this activity.
 */
package com.cylanex.paysdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.fragment.CouponListFragment;
import com.cylanex.paysdk.fragment.VoucherListFragment;

public class TicketListActivity extends XTBaseActivity {

    private Context mContext;
    private LinearLayout ll_back;
    private TextView xt_tv_title;

    private TextView tvVoucher;//代金券
    private TextView tvCoupon;//优惠券
    /**
     * Created on first tap of its tab and reused after that, so each tab keeps a single instance
     * across switches.
     */
    private VoucherListFragment voucherListFragment = null;
    private CouponListFragment couponListFragment = null;

    private FragmentManager manager;
    /**
     * Rebuilt on each click, because a committed transaction cannot be reused.
     */
    private FragmentTransaction transaction;

    private void initListener(){

        tvVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The active tab is marked selected and enlarged to 16sp, and the other is
                // deselected and shrunk to 12sp.
                tvVoucher.setSelected(true);
                tvVoucher.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tvCoupon.setSelected(false);
                tvCoupon.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

                if (voucherListFragment == null){
                    voucherListFragment = new VoucherListFragment();
                }
                transaction = manager.beginTransaction();
                // replace removes whatever sits in xt_ticket_ll, including the instance added by
                // setNumberPages, and then shows this fragment.
                transaction.replace(getId("xt_ticket_ll"),voucherListFragment);
                transaction.commit();
            }
        });

        tvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvCoupon.setSelected(true);
                tvCoupon.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tvVoucher.setSelected(false);
                tvVoucher.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

                // The fragment added at startup is not stored here, so the first coupon tap
                // creates a second instance, which replace swaps in.
                if (couponListFragment == null){
                    couponListFragment = new CouponListFragment();
                }
                transaction = manager.beginTransaction();
                transaction.replace(getId("xt_ticket_ll"),couponListFragment);
                transaction.commit();

            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountActivity.hideFrameLayout();
            }
        });
    }

    private void initView(){
        tvVoucher = (TextView) findViewById(getId("xt_tv_voucher"));
        tvCoupon = (TextView) findViewById(getId("xt_tv_coupon"));

        tvCoupon.setSelected(true);

        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        xt_tv_title = (TextView) findViewById(getId("xt_tv_title"));
        xt_tv_title.setText("我的代金券");

        manager = getFragmentManager();
        // Called only from initView. A recreated activity keeps its restored fragment, so the
        // first page is added only when the container is empty.
        if (manager.findFragmentById(getId("xt_ticket_ll")) == null) {
            setNumberPages(0);//仅首次进入初始化
        }
    }

    public AccountActivity accountContext;
    /**
     * 界面切换
     */
    private void setNumberPages(int buttion) {
        // Hides the soft keyboard before the page changes. It is skipped only if the service
        // lookup returns null.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputManager)
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        FragmentTransaction transaction = manager.beginTransaction();
        // 0 adds a coupon list and 1 adds a voucher list. Any other value commits an empty
        // transaction. Both cases use add, not replace.
        switch (buttion) {
            case 0:
                transaction.add(getId("xt_ticket_ll"),new CouponListFragment());
                break;
            case 1:
                transaction.add(getId("xt_ticket_ll"),new VoucherListFragment());
                break;
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_ticket_list"));
        mContext = this;
        initView();
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is only stored, and the views and fragments are left as they were.
        setIntent(intent);
    }
}
