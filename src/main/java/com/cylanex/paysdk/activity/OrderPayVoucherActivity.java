/*
 * Presents a full-screen list of vouchers with no title bar, backed by an OrderPayVoucherAdapter,
 * and plays custom open and close animations. Tapping the dimmed close area or the cancel text
 * finishes it, and finish always plays the close animation. When the adapter reports a choice
 * through ChooseCouponCallback, the activity copies the reported list into its own voucherList and
 * hands that back to the adapter so the selection redraws. startActivity is the static entry point
 * that callers use with a voucher list.
 */
package com.cylanex.paysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanex.paysdk.adapter.OrderPayVoucherAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.pay.PcenterVoucherBean;
import com.cylanex.paysdk.callback.ChooseCouponCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderPayVoucherActivity extends XTBaseActivity {

    /**
     * Bundle key for the voucher list.
     */
    private static String KEY_VOUCHER_LIST = "voucherList";

    private ListView xt_order_pay_list;
    /**
     * Never reassigned; it is cleared and refilled on each choice, so the adapter always receives
     * the same list instance.
     */
    private List<PcenterVoucherBean> voucherList = new ArrayList<>();
    private OrderPayVoucherAdapter voucherAdapter;

    private TextView tv_cancel;
    private ImageView xt_iv_back;
    private View viewCloseMenu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must precede setContentView, or Android throws when the feature is
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayout("xt_activity_order_pay_voucher"));
        // Called right after the content is set so the entry animation replaces the default
        // transition.
        overridePendingTransition(getAnim("xt_activity_open"),getAnim("xt_activity_close_right"));
        initView();
        initListener();
        initData();
    }

    private void initView(){
        viewCloseMenu = findViewById(getId("view_close_menu"));
        xt_iv_back = (ImageView) findViewById(getId("xt_iv_back"));
        tv_cancel = (TextView) findViewById(getId("tv_cancel"));
        xt_order_pay_list = (ListView) findViewById(getId("xt_order_pay_list"));
        // The adapter must exist before initListener, which registers the coupon callback on it,
        // so initView has to run first.
        voucherAdapter = new OrderPayVoucherAdapter(this);
        xt_order_pay_list.setAdapter(voucherAdapter);
    }

    private void initListener(){
        viewCloseMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderPayVoucherActivity.this.finish();
            }
        });
        voucherAdapter.setCouponCallback(new ChooseCouponCallback() {
            @Override
            public void chooseCoupon(Object object) {
                // Unchecked cast: the adapter must pass a List<PcenterVoucherBean>; any other type
                // fails with ClassCastException here.
                List<PcenterVoucherBean> centerBeens = (List<PcenterVoucherBean>) object;
                // Rebuilds voucherList from the reported items before resetting the adapter's data
                // with it.
                voucherList.clear();
                voucherList.addAll(centerBeens);
                voucherAdapter.setData(voucherList);
                if(voucherList!=null&&voucherList.size()>0){
                    for(int i=0;i<voucherList.size();i++){
                        if(voucherList.get(i).isSelected()){
                            PcenterVoucherBean bean = voucherList.get(i);
                        }
                    }
                }
            }
        });
        xt_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData(){

    }

    /**
     * 启动当前Activity
     *
     * @param context     上下文对象
     * @param voucherList 代金券列表
     */
    public static void startActivity(Context context, List<PcenterVoucherBean> voucherList) {
        Intent intent = new Intent(context, OrderPayVoucherActivity.class);
        Bundle bundle = new Bundle();
        // The cast requires the list's concrete class to be Serializable, e.g. ArrayList;
        // otherwise it throws ClassCastException.
        bundle.putSerializable(KEY_VOUCHER_LIST, (Serializable) voucherList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this exit animation replaces the default; 0 means no enter
        // animation for the screen underneath.
        overridePendingTransition(0, getAnim("xt_activity_close"));
    }
}
