/*
 * Header shown above a SpringView's content while it is pulled down: a small spinner and a line
 * of text. The text says to pull while the pull is short, to let go once it is past the header's
 * height, and that a refresh is running after release; onReset brings back the first text.
 * SimpleFooter is the same bar with the load-more texts.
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
    private final String pullText;
    private final String releaseText;
    private final String runningText;

    public SimpleHeader(Context context) {
        this(context, "下拉刷新", "松开刷新", "正在刷新...");
    }

    SimpleHeader(Context context, String pullText, String releaseText, String runningText) {
        super(context);
        this.pullText = pullText;
        this.releaseText = releaseText;
        this.runningText = runningText;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        // 50 dp high; SpringView uses this height as the pull needed to refresh or load.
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
     * @param overThreshold true once the pull is far enough to refresh or load on release
     */
    void onDrag(boolean overThreshold) {
        textView.setText(overThreshold ? releaseText : pullText);
    }

    void onStartAnim() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(runningText);
    }

    void onReset() {
        progressBar.setVisibility(View.GONE);
        textView.setText(pullText);
    }
}
