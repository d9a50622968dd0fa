/*
 * Hosts the order list. initView places a new OrderListFragment in the frame container, and
 * closeOrderActivity lets callers hide AccountActivity's frame. initData and initListener are
 * empty, and onNewIntent only stores the intent.
 */
package com.cylanex.paysdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.fragment.OrderListFragment;

public class MyOrderListdActivity extends XTBaseActivity {

    private static final String TAG = MyOrderListdActivity.class.getSimpleName();

    private FragmentManager manager;
    private AccountActivity accountContext;

    private void initData() {
    }

    private void initListener() {


    }

    private void initView() {
        manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // replace clears anything already in the container before adding the fragment.
        ft.replace(getId("xt_activity_my_order_frame_layout"),new OrderListFragment());
        ft.commit();
    }

    /**
     * Does not finish this activity; closing means hiding the static frame owned by
     * AccountActivity.
     */
    public void closeOrderActivity() {
        AccountActivity.hideFrameLayout();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the container id.
        setContentView(getLayout("xt_activity_my_order_list"));
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
