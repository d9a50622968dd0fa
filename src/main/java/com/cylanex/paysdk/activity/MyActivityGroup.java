/*
 * Activity group that only sets the floating menu layout, looked up by name through
 * XTInflaterUtils, as its content.
 */
package com.cylanex.paysdk.activity;

import android.app.ActivityGroup;
import android.os.Bundle;

import com.cylanex.paysdk.utils.XTInflaterUtils;

/**
 * 悬浮窗口
 */
public class MyActivityGroup extends ActivityGroup {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(XTInflaterUtils.getLayout(this,"xt_floating_menu"));

    }
}
