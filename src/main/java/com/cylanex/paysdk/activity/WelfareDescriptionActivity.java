/*
 * Shows a fixed description layout. Its only behavior is the back control, which closes the host
 * overlay by calling WalletActivity's static hideFrameLayout instead of finishing this activity.
 */
package com.cylanex.paysdk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.cylanex.paysdk.base.XTBaseActivity;

public class WelfareDescriptionActivity extends XTBaseActivity {

    private LinearLayout ll_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_welfare_description"));
        ll_back = (LinearLayout) findViewById(getId("ll_back"));

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletActivity.hideFrameLayout();
            }
        });
    }
}
