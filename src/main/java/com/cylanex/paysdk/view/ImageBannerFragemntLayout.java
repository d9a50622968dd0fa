/*
 * Image banner: a row of full-width images loaded from URLs, shown one at a time, with a row of
 * dots at the bottom marking the current image. With more than one image it moves on to the next
 * one every three seconds and wraps from the last back to the first. A horizontal swipe of more
 * than a quarter of the width turns to the neighbouring image, a shorter one springs back, and a
 * tap reports the current image's position through ImageClickCallback. Touching the banner pauses
 * the automatic turning until the finger lifts.
 */
package com.cylanex.paysdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.cylanex.paysdk.callback.ImageClickCallback;
import com.cylanex.paysdk.utils.Utils;

import java.util.List;

/**
 * 图片轮播控件
 */
public class ImageBannerFragemntLayout extends FrameLayout {

    private static final int AUTO_PLAY_DELAY = 3000;

    private BannerViewGroup bannerViewGroup;
    private LinearLayout dotLayout;
    private ImageClickCallback imageClickCallback;
    private float density;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = bannerViewGroup.getChildCount();
            if (count > 1) {
                bannerViewGroup.scrollToIndex((bannerViewGroup.index + 1) % count);
                postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public ImageBannerFragemntLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        bannerViewGroup = new BannerViewGroup(context);
        addView(bannerViewGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        addView(dotLayout, dotParams);
    }

    public void setImageClick(ImageClickCallback imageClickCallback) {
        this.imageClickCallback = imageClickCallback;
    }

    /**
     * Adds one image per URL after any already shown, with a dot for each, and (re)starts the
     * automatic turning.
     */
    public void addBitmaps(List<String> urls) {
        for (String url : urls) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Utils.fillImage(imageView, url);
            bannerViewGroup.addView(imageView);

            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            dotLayout.addView(dot, params);
        }
        updateDots();
        startAutoPlay();
    }

    /**
     * Removes every image and dot and stops the automatic turning.
     */
    public void removeBanner() {
        stopAutoPlay();
        bannerViewGroup.removeAllViews();
        bannerViewGroup.index = 0;
        bannerViewGroup.scrollTo(0, 0);
        dotLayout.removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private void startAutoPlay() {
        removeCallbacks(autoPlayTask);
        if (bannerViewGroup.getChildCount() > 1) {
            postDelayed(autoPlayTask, AUTO_PLAY_DELAY);
        }
    }

    private void stopAutoPlay() {
        removeCallbacks(autoPlayTask);
    }

    private void updateDots() {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == bannerViewGroup.index ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dotLayout.getChildAt(i).setBackground(drawable);
        }
    }

    private int dp(float value) {
        return (int) (value * density + 0.5f);
    }

    /**
     * Lays its images side by side, each as wide as itself, and shows one by scrolling.
     */
    private class BannerViewGroup extends ViewGroup {

        private int index;
        private Scroller scroller;
        private int touchSlop;
        private float downX;
        private float lastX;
        private boolean isDragging;

        BannerViewGroup(Context context) {
            super(context);
            scroller = new Scroller(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childWidthSpec, childHeightSpec);
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
            }
            // Keeps the current image in view after a size change.
            if (scroller.isFinished()) {
                scrollTo(index * width, 0);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (getChildCount() == 0) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                        scrollTo(scroller.getFinalX(), 0);
                    }
                    downX = event.getX();
                    lastX = downX;
                    isDragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!isDragging && Math.abs(event.getX() - downX) > touchSlop) {
                        isDragging = true;
                        // A sideways swipe belongs to the banner, not to a scrolling parent.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (isDragging) {
                        int maxScroll = (getChildCount() - 1) * getWidth();
                        int x = getScrollX() + (int) (lastX - event.getX());
                        scrollTo(Math.max(0, Math.min(x, maxScroll)), 0);
                    }
                    lastX = event.getX();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!isDragging) {
                        if (imageClickCallback != null) {
                            imageClickCallback.imageClick(index);
                        }
                    } else {
                        settle();
                    }
                    startAutoPlay();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    settle();
                    startAutoPlay();
                    return true;
            }
            return super.onTouchEvent(event);
        }

        /**
         * Turns to the neighbouring image once the swipe passed a quarter of the width.
         */
        private void settle() {
            int width = getWidth();
            if (width == 0) {
                return;
            }
            int moved = getScrollX() - index * width;
            int target = index;
            if (moved > width / 4) {
                target = index + 1;
            } else if (moved < -width / 4) {
                target = index - 1;
            }
            scrollToIndex(Math.max(0, Math.min(target, getChildCount() - 1)));
        }

        void scrollToIndex(int target) {
            index = target;
            int dx = index * getWidth() - getScrollX();
            scroller.startScroll(getScrollX(), 0, dx, 0, 400);
            invalidate();
            updateDots();
        }

        @Override
        public void computeScroll() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postInvalidate();
            }
        }
    }
}
