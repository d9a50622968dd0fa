/*
 * Header shown above a SpringView's content while it is pulled down: a small spinner and a line
 * of text. The text says to pull while the pull is short, to let go once it is past the header's
 * height, and that a refresh is running after release; onReset brings back the first text.
 */
package com.cylanex.paysdk.view.spring;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新头部
 */
public class SimpleHeader extends LinearLayout {

    private ProgressBar progressBar;
    private TextView textView;

    public SimpleHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        // 50 dp high; SpringView uses this height as the pull needed to refresh.
        setMinimumHeight((int) (50 * density + 0.5f));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) (8 * density + 0.5f);
        addView(progressBar, params);

        textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#999999"));
        addView(textView);
        onReset();
    }

    /**
     * @param overThreshold true once the pull is far enough to refresh on release
     */
    void onDrag(boolean overThreshold) {
        textView.setText(overThreshold ? "松开刷新" : "下拉刷新");
    }

    void onStartAnim() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText("正在刷新...");
    }

    void onReset() {
        progressBar.setVisibility(View.GONE);
        textView.setText("下拉刷新");
    }
}
