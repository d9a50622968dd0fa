/*
 * Wheel picker drawing a vertical list of strings with the selected entry in the middle, largest
 * and darkest; entries further from the middle are drawn smaller and fainter. Dragging moves the
 * wheel one entry per row height, and on release it settles on the entry nearest the middle and
 * reports it through onSelectListener. setSelected moves the wheel without reporting. With loop
 * on (the default) the list wraps around at both ends; with loop off the wheel stops at the first
 * and last entries.
 */
package com.cylanex.paysdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件
 */
public class MyPickerView extends View {

    /**
     * Rows visible at once; the row height is the view height divided by this.
     */
    private static final int VISIBLE_ROWS = 5;

    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    private boolean isLoop = true;
    private onSelectListener mSelectListener;

    private Paint mPaint;
    private float mMaxTextSize;
    private float mMinTextSize;
    private float mRowHeight;
    private int mViewHeight;
    private int mViewWidth;

    /**
     * Offset of the wheel from its rest position in pixels, positive when moved down.
     */
    private float mMoveLen;
    private float mLastDownY;
    private ValueAnimator mAnimator;

    public MyPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#333333"));
    }

    public interface onSelectListener {
        void onSelect(String text);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * Replaces the entries and selects the first one.
     */
    public void setData(List<String> datas) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mDataList = datas == null ? new ArrayList<String>() : datas;
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * Selects the entry at the index without calling the listener; an index outside the list is
     * ignored.
     */
    public void setSelected(int selected) {
        if (selected < 0 || selected >= mDataList.size()) {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mCurrentSelected = selected;
        mMoveLen = 0;
        invalidate();
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        mRowHeight = h / (float) VISIBLE_ROWS;
        mMaxTextSize = mRowHeight * 0.6f;
        mMinTextSize = mMaxTextSize / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty() || mRowHeight <= 0) {
            return;
        }
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentSelected + i;
            if (isLoop) {
                index = ((index % mDataList.size()) + mDataList.size()) % mDataList.size();
            } else if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            drawText(canvas, mDataList.get(index), i * mRowHeight + mMoveLen);
        }
    }

    /**
     * Size and alpha fall off with the square of the distance from the middle, reaching the
     * minimum at the top and bottom edges.
     */
    private void drawText(Canvas canvas, String text, float distance) {
        float scale = 1 - (float) Math.pow(distance / (mViewHeight / 2f), 2);
        if (scale < 0) {
            scale = 0;
        }
        mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
        mPaint.setAlpha((int) (60 + (255 - 60) * scale));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = mViewHeight / 2f + distance - (fm.bottom + fm.top) / 2f;
        canvas.drawText(text, mViewWidth / 2f, baseline, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty() || mRowHeight <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mLastDownY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                moveRows();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    /**
     * Every half row moved shifts the selection by one entry; with loop off the wheel cannot move
     * past the first or last entry.
     */
    private void moveRows() {
        int size = mDataList.size();
        while (mMoveLen > mRowHeight / 2) {
            if (!isLoop && mCurrentSelected == 0) {
                mMoveLen = Math.min(mMoveLen, mRowHeight / 2);
                break;
            }
            mCurrentSelected = (mCurrentSelected - 1 + size) % size;
            mMoveLen -= mRowHeight;
        }
        while (mMoveLen < -mRowHeight / 2) {
            if (!isLoop && mCurrentSelected == size - 1) {
                mMoveLen = Math.max(mMoveLen, -mRowHeight / 2);
                break;
            }
            mCurrentSelected = (mCurrentSelected + 1) % size;
            mMoveLen += mRowHeight;
        }
    }

    /**
     * Slides the current entry back to the middle, then reports it.
     */
    private void settle() {
        mAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
        mAnimator.setDuration(150);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    performSelect();
                }
            }
        });
        mAnimator.start();
    }

    private void performSelect() {
        if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }
}
