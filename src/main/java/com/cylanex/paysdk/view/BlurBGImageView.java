/*
 * Shows a blurred copy of what another view draws beneath this view's area. refreshBG captures
 * that view's drawing cache and crops it to this view's on-screen bounds. It shrinks the crop by
 * scaleFactor, blurs it with RenderScript and sets the result as this view's image. The last
 * blurred bitmap is kept in overlay and recycled on the next refresh.
 */
package com.cylanex.paysdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 *
 * 高斯模糊实现
 *
 * 原理 ,取原图层,将原图层缩小(减小绘制倍数),然后绘制在内存中
 * 然后高斯模糊, 接着将此图绘制到 当前控件上
 * */

@SuppressLint("AppCompatCustomView")
public class BlurBGImageView extends ImageView {

    /**
     * overlay is owned by this view and recycled when replaced. With scaleFactor 2 a blur radius
     * of 8 spreads over roughly 16 pixels of the original.
     */
    Bitmap overlay ;
    int scaleFactor = 2;
    int radius = 8;

    public BlurBGImageView(Context context) {
        super(context);
    }

    public BlurBGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurBGImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Bitmap blur(Context context, Bitmap image, float radius) {
        RenderScript rs = RenderScript.create(context);
        Bitmap outputBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Allocation tmpIn = Allocation.createFromBitmap(rs, image);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);

        tmpOut.copyTo(outputBitmap);

        // The input is recycled here, so only the returned bitmap stays usable.
        image.recycle();
        rs.destroy();

        return outputBitmap;
    }

    private void blur(Bitmap image, ImageView target, float radius) {
        if(overlay!=null){
            overlay.recycle();
        }
        overlay =
                Bitmap.createScaledBitmap(image, image.getWidth() / scaleFactor, image.getHeight() / scaleFactor, false);
        // For example, a 400×300 view gives a 200×150 bitmap to blur.
        target.setImageBitmap(overlay = blur(getContext(), overlay, radius));
    }

    private Bitmap getBitmap(View view) {
        Bitmap screenShot = view.getDrawingCache();
        if (screenShot != null) {
            int width = getWidth();
            int height = getHeight();

            // The crop origin is this view's screen position minus the source view's, e.g.
            // (100,500) − (0,80) gives (100,420). A region outside the cache makes createBitmap
            // throw.
            int[] viewLocation = new int[2];
            getLocationOnScreen(viewLocation);
            int[] rootLocation = new int[2];
            view.getLocationOnScreen(rootLocation);

            // 截取当前控件所在区域
           screenShot = Bitmap.createBitmap(screenShot, viewLocation[0] - rootLocation[0],
                    viewLocation[1] - rootLocation[1], width, height);
        }
        return screenShot;
    }

    public void refreshBG(View x){
        x.setDrawingCacheEnabled(true);
        x.buildDrawingCache();
        Bitmap bitmap = null;
        try {
            bitmap=getBitmap(x);

        }catch (Exception e){
            // A failed crop leaves bitmap null, so the current image stays as it is.
            e.printStackTrace();
        }
        if(bitmap!=null){
            blur(bitmap, this, radius);
            // The cropped bitmap is no longer needed after blurring, because overlay now holds the
            // displayed result.
            bitmap.recycle();
        }
        // Turning the cache off again discards it.
        x.setDrawingCacheEnabled(false);
    }

    public void setScaleFactor(int scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
}
