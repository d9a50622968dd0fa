/*
 * Builds a repeating watermark: the caller's string and a fixed filler string are drawn at a slant
 * into a small bitmap, which becomes a tiled BitmapDrawable set as a view's background.
 * drawTextToBitmap measures both strings and sizes the bitmap from their slanted extents. It then
 * draws the texts in a two-by-two checker, so the tiling alternates the two texts. The filler's
 * extents are measured once per instance and kept in fields.
 */
package com.cylanex.paysdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.view.View;

public class WaterMarkTextUtil {

    //字符高偏移距离
    private int offset = 30;
    //旋转的角度
    private float rotate = 33;
    //背景比较大时,需要填充的字符
    private String sText = "示例平台";
    //单个字符像素大小
    private int oneTextPx;
    /**
     * textLength is the caller string's width in pixels. sWitchPx and sHigthPx are the filler's
     * slanted width and height, and stay 0 until the first call measures them.
     */
    private int textLength;
    private int sWitchPx;
    private int sHigthPx;

    private int top = 75;
    private int right = 75;

    /**
     * @param context ~
     * @param s       目标字符串
     * @return BitmapDrawable
     */
    public BitmapDrawable drawTextToBitmap(Context context, String s) {
        BitmapDrawable bitmapDrawable = null;
        try {
            //生成TextPaint 画笔
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.density = context.getResources().getDisplayMetrics().density;
            oneTextPx = Utils.dipToPx(context, 10);
            textPaint.setTextSize(oneTextPx);
            //目标字符串长度
            textLength = (int) textPaint.measureText(s);
            // 填充字符
            int sTextLength = (int) textPaint.measureText(sText);
            //获取填充字符宽度
            if (sWitchPx == 0) {
                sWitchPx = measurementWitch(sTextLength);
                sHigthPx = measurementHigth(sTextLength);
            }
            //获取目标字符宽度
            int sID = measurementWitch(textLength);
            // Worked size, assuming oneTextPx is 20, the string measures 100 and the filler 80:
            // sID is 95, tH is 32 and the filler width is 76. The bitmap is then 75+76+95+40+30 =
            // 316 wide and 150+(20+32)*2 = 254 tall.
            int tH = measurementHigth(textLength);
            //创建位图
            Bitmap b = Bitmap.createBitmap(right + sWitchPx + sID + oneTextPx * 2 + offset, top * 2 + (oneTextPx + tH) * 2, Bitmap.Config.ARGB_4444);
            //创建画布
            Canvas canvas = new Canvas(b);
            //设置画布颜色
            canvas.drawColor(0xffffff);

            //生成TextPaint 画笔
            TextPaint textPaint2 = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint2.density = context.getResources().getDisplayMetrics().density;
            textPaint2.setColor(0xb3dedede);
            // setAlpha replaces the alpha byte of the colour just set, so the text draws at
            // 105/255 opacity.
            textPaint2.setAlpha(105);
            //文字加抗锯齿(防止旋转后出现锯齿)
            textPaint2.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint2.setAntiAlias(true);
            textPaint2.setTextAlign(Paint.Align.LEFT);
            textPaint2.setFakeBoldText(false);
            //禁止伪斜体（防止旋转后出现锯齿）
            textPaint2.setTextSkewX(0);
            //画笔文字大小
            textPaint2.setTextSize(oneTextPx);
            // Each text is drawn after rotating about the current origin, and the canvas is
            // rotated back before the next translate, so every move runs along the unrotated axes.
            // The order is caller text at top left, filler to its right, filler at the left of the
            // second row, and caller text to its right.
            canvas.translate(oneTextPx, oneTextPx + tH + top);
            //旋转后绘制
            canvas.rotate(-rotate);
            canvas.drawText(s, 0, 0, textPaint2);
            //还原
            canvas.rotate(rotate);
            canvas.translate(sID + offset + oneTextPx, 0);

            //旋转后绘制
            canvas.rotate(-rotate);
            canvas.drawText(sText, 0, 0, textPaint2);
            //还原
            canvas.rotate(rotate);
            canvas.translate(-(sID + offset + oneTextPx), tH + oneTextPx + top);

            //旋转后绘制
            canvas.rotate(-rotate);
            canvas.drawText(sText, 0, 0, textPaint2);
            //还原
            canvas.rotate(rotate);
            canvas.translate(sWitchPx + offset + oneTextPx, 0);

            //旋转后绘制
            canvas.rotate(-rotate);
            canvas.drawText(s, 0, 0, textPaint2);
            //还原
            canvas.rotate(rotate);
            //保存先前设置的画布参数
            canvas.save();
            //恢复先前保存的画布参数
            canvas.restore();
            // REPEAT tiling places copies edge to edge, so the checker pattern continues across
            // the whole view.
            bitmapDrawable = new BitmapDrawable(context.getResources(), b);
            //设置x,y轴 平铺
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            //设置平滑效果
            bitmapDrawable.setDither(true);
        } catch (Exception e) {
            // Any failure leaves bitmapDrawable null, and null is what gets returned.
            e.printStackTrace();
        }
        return bitmapDrawable;
    }

    /**
     * @param view    设置背景的控件
     * @param context ~
     * @param s       目标字符串
     */
    public void setWaterMarkTextBg(View view, Context context, String s) {
        BitmapDrawable bitmapDrawable = drawTextToBitmap(context, s);
        // A null drawable here clears the view's background.
        view.setBackground(bitmapDrawable);
    }

    /**
     * 向上取整
     */
    public static int ceilInt(double value) {
        return (int) Math.ceil(value);
    }

    /**
     * 倾斜文字所占的高度
     */
    private int measurementHigth(int tPx) {
        // Approximates the slanted height as t/√10. The integer division runs first, so t = 100
        // gives ceil(sqrt(1000)) = 32.
        return ceilInt(Math.sqrt((tPx * tPx) / 10));
    }

    /**
     * 倾斜文字所占的宽度
     */
    private int measurementWitch(int tPx) {
        // Approximates the slanted width as 3t/√10, so t = 100 gives ceil(sqrt(9000)) = 95.
        return ceilInt(Math.sqrt(((tPx * tPx) / 10) * 9));
    }
}
