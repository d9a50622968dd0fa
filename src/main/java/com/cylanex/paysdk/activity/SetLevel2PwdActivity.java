/*
 * Runs the steps of setting or changing the secondary security password inside one frame by
 * swapping fragments. The boolean "flag" extra picks the start: true shows
 * SetLevel2PwdThreeFragment under a change-password title, false shows SetLevel2PwdFirstFragment
 * under a set-password title. setNumberPages later switches the frame to the first or second step
 * on request. The public phone, code and tokens fields and their accessors hold values that other
 * classes can set and read while the steps change.
 */
package com.cylanex.paysdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.fragment.SetLevel2PwdFirstFragment;
import com.cylanex.paysdk.fragment.SetLevel2PwdThreeFragment;
import com.cylanex.paysdk.fragment.SetLevel2PwdTwoFragment;

/**
 * Description: 设置/修改二级密码界面
 */

@SuppressWarnings("CanBeFinal")
public class SetLevel2PwdActivity extends XTBaseActivity {

    private static final String TAG = SetLevel2PwdActivity.class.getSimpleName();

    // 返回按钮
    private LinearLayout ll_back;
    private TextView xt_tv_title;

    /**
     * Read from the "flag" intent extra in onCreate; it chooses between the change flow and the
     * set flow.
     */
    private boolean flag;

    /**
     * Assigned in both branches of onCreate, so setNumberPages relies on onCreate having run
     * first.
     */
    private FragmentManager manager;
    private FragmentTransaction transaction;

    public AccountActivity accountContext;

    /**
     * Public and mutable, so any class holding this activity can read or overwrite them directly
     * as well as through the accessors.
     */
    public String phone;
    public String code;
    public String level2pwd;
    public String tokens;

    public void setTokens(String tokens) {
        this.tokens = tokens;
    }

    public String getTokens() {
        return tokens;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayout("xt_activity_set_level2_pwd"));

        // 初始化返回按钮
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        xt_tv_title = (TextView) findViewById(getId("xt_tv_title"));

        // A missing extra yields false, which starts the set-password flow.
        flag = this.getIntent().getBooleanExtra("flag", false);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back calls a static method on AccountActivity instead of finishing this
                // activity.
                AccountActivity.hideFrameLayout();
            }
        });

        if (flag) {
            xt_tv_title.setText("修改安全密码");
            /*
              动态添加 填写旧密码和设置新密码 页面
             */
            manager = getFragmentManager();
            transaction = manager.beginTransaction();

            // replace removes whatever fragment the frame already holds before adding the new one.
            transaction.replace(getId("frameLayout_set_level2_pwd"), new SetLevel2PwdThreeFragment());

            transaction.commit();
        } else {
            xt_tv_title.setText("设置安全密码");
            /*
              动态添加 获取验证码 页面
             */
            manager = getFragmentManager();
            transaction = manager.beginTransaction();

            transaction.replace(getId("frameLayout_set_level2_pwd"), new SetLevel2PwdFirstFragment());

            transaction.commit();
        }
    }

    /**
     * 设置页码方法
     *
     * @param index 页码位
     */
    public void setNumberPages(int index) {
        // Hides the soft keyboard before the page changes, so it does not stay open over the next
        // step.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        // Starts a new transaction on each call, because the one kept from onCreate has already
        // been committed.
        FragmentTransaction transaction = manager.beginTransaction();
        switch (index) {
            case 0:
                /*
                  动态添加 获取验证码 页面
                 */
                transaction.replace(getId("frameLayout_set_level2_pwd"), new SetLevel2PwdFirstFragment());
                break;
            case 1:
                transaction.replace(getId("frameLayout_set_level2_pwd"), new SetLevel2PwdTwoFragment());
                break;
        }
        // An index other than 0 or 1 commits an empty transaction and leaves the current page
        // shown.
        transaction.commit();
    }
}
