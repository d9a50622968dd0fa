/*
 * Shows the welfare-currency tips screen in the wallet flow. Its back row hides the overlay
 * through WelfareCurrencyActivity's static hideFrameLayout instead of finishing this activity
 * itself.
 */
package com.cylanex.paysdk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.cylanex.paysdk.base.XTBaseActivity;

/**
 * @function 钱包系列
 * 福利币界面 提示框
 */
public class BenefitCurrencyTipsActivity extends XTBaseActivity {
    private LinearLayout ll_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_benefit_currency_tips"));
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelfareCurrencyActivity.hideFrameLayout();
            }
        });

    }
}
