/*
 * Footer shown below a SpringView's content while it is pulled up: the header's bar with the
 * load-more texts.
 */
package com.cylanex.paysdk.view.spring;

import android.content.Context;

/**
 * 上拉加载尾部
 */
public class SimpleFooter extends SimpleHeader {

    public SimpleFooter(Context context) {
        super(context, "上拉加载更多", "松开加载", "正在加载...");
    }
}
