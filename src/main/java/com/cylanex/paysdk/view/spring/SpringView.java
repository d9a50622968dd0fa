/*
 * Pull-to-refresh and load-more container around one content child (a ListView, ScrollView or
 * similar declared inside it in the layout). A header set with setHeader sits hidden above the
 * content and a footer set with setFooter hidden below it. When the content is at its top, a pull
 * down moves the content and the header with the finger (FOLLOW); released past the header's
 * height it stays open and calls onRefresh. When the content is at its bottom, a pull up does the
 * same with the footer and calls onLoadmore. Pulls shorter than that spring back. While a refresh
 * or load is running no new pull starts; onFinishFreshAndLoad closes the header or footer again.
 */
package com.cylanex.paysdk.view.spring;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * 上下拉刷新控件
 */
public class SpringView extends FrameLayout {

    /**
     * 拖拽方式：FOLLOW 头尾跟随内容一起移动
     */
    public enum Type {
        FOLLOW
    }

    /**
     * 刷新及加载回调
     */
    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /**
     * Finger movement is halved, so the header opens at half the finger's speed.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_DURATION = 250;

    private Type type = Type.FOLLOW;
    private OnFreshListener listener;
    private SimpleHeader header;
    private SimpleFooter footer;
    private View contentView;

    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean isDragging;
    /**
     * Direction of the running drag: true for a pull down (header), false for a pull up (footer).
     */
    private boolean pullDown;

    /**
     * Vertical offset of the content in pixels: positive while the header shows, negative while
     * the footer shows.
     */
    private float offset;
    private boolean isRefreshing;
    private boolean isLoading;
    private ValueAnimator animator;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is the child declared in the layout; header and footer are added later.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(SimpleHeader header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setFooter(SimpleFooter footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * 结束刷新及加载，收起头尾
     */
    public void onFinishFreshAndLoad() {
        isRefreshing = false;
        isLoading = false;
        if (header != null) {
            header.onReset();
        }
        if (footer != null) {
            footer.onReset();
        }
        if (!isDragging) {
            animateTo(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && canStartDrag(ev.getY() - downY)) {
                    startDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child takes the touch, for example over an empty list.
                downY = ev.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    if (canStartDrag(ev.getY() - downY)) {
                        startDrag(ev.getY());
                    }
                    return true;
                }
                onDrag(ev.getY() - lastY);
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    onRelease();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A pull down needs a header and a content at its top; a pull up needs a footer and a content
     * at its bottom. Nothing starts while a refresh or load is running.
     */
    private boolean canStartDrag(float dy) {
        if (isRefreshing || isLoading || Math.abs(dy) < touchSlop) {
            return false;
        }
        if (dy > 0) {
            return header != null && !canContentScroll(-1);
        }
        return footer != null && !canContentScroll(1);
    }

    private void startDrag(float y) {
        isDragging = true;
        pullDown = y > downY;
        lastY = y;
    }

    private void onDrag(float dy) {
        if (animator != null) {
            animator.cancel();
        }
        float newOffset = offset + dy * DRAG_RATE;
        // A pull keeps its direction: a pull down cannot turn into a pull up in one gesture.
        if (pullDown) {
            newOffset = Math.max(newOffset, 0);
        } else {
            newOffset = Math.min(newOffset, 0);
        }
        offset = newOffset;
        if (offset > 0 && header != null) {
            header.onDrag(offset >= getHeaderHeight());
        } else if (offset < 0 && footer != null) {
            footer.onDrag(-offset >= getFooterHeight());
        }
        applyOffset();
    }

    private void onRelease() {
        if (offset > 0 && header != null && offset >= getHeaderHeight()) {
            isRefreshing = true;
            header.onStartAnim();
            animateTo(getHeaderHeight());
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (offset < 0 && footer != null && -offset >= getFooterHeight()) {
            isLoading = true;
            footer.onStartAnim();
            animateTo(-getFooterHeight());
            if (listener != null) {
                listener.onLoadmore();
            }
        } else {
            if (header != null) {
                header.onReset();
            }
            if (footer != null) {
                footer.onReset();
            }
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == target) {
            applyOffset();
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.start();
    }

    /**
     * FOLLOW: the content moves by the offset, the header sits right above it and the footer
     * right below it.
     */
    private void applyOffset() {
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        if (header != null) {
            header.setTranslationY(offset - getHeaderHeight());
        }
        if (footer != null) {
            footer.setTranslationY(offset + getFooterHeight());
        }
    }

    private int getHeaderHeight() {
        return header == null ? 0 : header.getHeight();
    }

    private int getFooterHeight() {
        return footer == null ? 0 : footer.getHeight();
    }

    /**
     * direction -1 asks whether the content can still scroll up (is not at its top), 1 whether it
     * can still scroll down (is not at its bottom).
     */
    private boolean canContentScroll(int direction) {
        if (contentView == null) {
            return false;
        }
        if (contentView instanceof AbsListView) {
            AbsListView listView = (AbsListView) contentView;
            int count = listView.getChildCount();
            if (count == 0) {
                return false;
            }
            if (direction < 0) {
                return listView.getFirstVisiblePosition() > 0
                        || listView.getChildAt(0).getTop() < listView.getPaddingTop();
            }
            return listView.getLastVisiblePosition() < listView.getCount() - 1
                    || listView.getChildAt(count - 1).getBottom() > listView.getHeight() - listView.getPaddingBottom();
        }
        return contentView.canScrollVertically(direction);
    }
}
