/*
 * Draws a horizontal rounded progress bar: a full-width track in the first colour, then a filled
 * part in the second colour whose width is progress percent of the bounds' right edge. Both bars
 * have the height of twice the radius and are centred at half of the bounds' bottom, starting at
 * x=0. onBoundsChange must have stored the bounds before draw runs. When the fill is narrower than
 * two radii, it is drawn as a partial left arc, plus a rectangle once it passes one radius.
 */
package com.cylanex.paysdk.view.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 进度条矩形Drawable
 */
public class ProgressDrawable extends Drawable {

    private static final String TAG = ProgressDrawable.class.getSimpleName();

    /**
     * Corner radius and half bar height in pixels; it starts at 10 px, and setRadius replaces it
     * with a dp value converted to px.
     */
    private int radius;

    private Paint paint;
    private Rect mBound;

    //画笔第一个颜色
    private int progressFirstColor;

    /**
     * 画笔第二个颜色
     */
    private int progressTwoColor;


    /**
     * 进度条绘制进度
     */
    private int progress = 1;


    private Context mContext;

    public ProgressDrawable(Context context) {
        this.mContext = context;
        init();
    }


    /**
     * dip转为PX
     */
    private int dip2px(Context context, float dipValue) {
        // Adds 0.5 before truncating to round to the nearest pixel; for example 10 dp at density 3
        // gives 30.5, which becomes 30.
        float fontScale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * fontScale + 0.5f);
    }

    private void init() {
        radius = 10;
        progressFirstColor = Color.parseColor("#383838");
        progressTwoColor = Color.parseColor("#ffb500");

        paint = new Paint();
        paint.setAntiAlias(true);

    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int right = mBound.right;
        int bottom = mBound.bottom / 2;
        int progressR = radius;
        paint.setColor(progressFirstColor);
        RectF rectF = new RectF(0, bottom - progressR, right, bottom + progressR);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setColor(progressTwoColor);
        // For example, right 200 and progress 50 gives a fill of 100 px, which is wide enough for
        // a full rounded rectangle.
        int roundRight = mBound.right * progress / 100;
        if (roundRight >= progressR * 2) {
            RectF rectF1 = new RectF(0, bottom - progressR, roundRight, bottom + progressR);
            canvas.drawRoundRect(rectF1, radius, radius, paint);
        } else {
            int angle;
            //取进度宽度与半径中的较小者，用于计算圆弧的扫过角度
            if (roundRight <= progressR) {
                angle = roundRight;
            } else {
                angle = progressR;
            }
            // Maps the fill width onto a sweep of up to 90 degrees on each side of 180; with
            // radius 10 and a fill of 6, the sweep is 6*100/10*90/100 = 54, so the arc runs from
            // 126 degrees through 108 degrees.
            int arcSweep = angle * 100 / radius * 90 / 100;
            canvas.drawArc(new RectF(0, bottom - progressR,
                    radius * 2, bottom + progressR), 180 - arcSweep, arcSweep * 2, false, paint);
            // With a fill of 14 and radius 10, the arc covers the full left half-circle and this
            // rectangle fills x from 10 to 14.
            if (roundRight > radius) {
                canvas.drawRect(new RectF(radius, bottom - progressR, roundRight, bottom + progressR), paint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }


    @Override
    protected void onBoundsChange(Rect bounds) {
        // Kept for draw, which reads it directly, so draw cannot run before bounds are set.
        this.mBound = bounds;
        super.onBoundsChange(bounds);
    }


    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // The new value takes effect on the next draw; this method does not request a redraw.
        this.progress = progress;
    }

    /**
     * 第一个画笔颜色
     */
    public void setProgressFirstColor(int progressFirstColor) {
        this.progressFirstColor = progressFirstColor;
    }

    /**
     * 第二个画笔颜色
     */
    public void setProgressTwoColor(int progressTwoColor) {
        this.progressTwoColor = progressTwoColor;
    }

    /**
     * 设置圆角半径（dp）
     */
    public void setRadius(int radius) {
        // Converts from dp using the screen density of the context given to the constructor.
        int px = dip2px(mContext, radius);
        this.radius = px;
    }
}
