/*
 * Draws an ImageView's bitmap clipped to a circle. onMeasure records the measured size and a
 * radius of half the shorter side. onDraw paints a circle with a BitmapShader scaled to cover that
 * size. A missing drawable, or one that is not a BitmapDrawable, falls back to ordinary ImageView
 * drawing.
 */
package com.cylanex.paysdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {

    private Paint paint =new Paint();
    /**
     * The matrix is reused for every shader build. width, height and radius are set in onMeasure
     * and read in onDraw.
     */
    private Matrix matrix;
    private float width;
    private float height;
    private float radius;
    public CircleImageView(Context context) {
        this(context,null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        matrix = new Matrix();

    }
    private BitmapShader initBitmapShader(BitmapDrawable drawable ){
        Bitmap bitmap = drawable.getBitmap();
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 按较大的比例缩放,保证铺满控件
        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());

        // Example: a 200×100 view and a 100×100 bitmap give scale max(2, 1) = 2, so the 200×200
        // image covers the view, anchored at its top left corner.
        matrix.setScale(scale, scale);

        bitmapShader.setLocalMatrix(matrix);

        return  bitmapShader;
    }
    @Override
    protected void onDraw(Canvas canvas) {
	    
        Drawable drawable = getDrawable();
	
        if (drawable ==null){
            super.onDraw(canvas);
        }else{  
            // The shader is rebuilt on every draw, so it always follows the current drawable and
            // measured size.
            if(drawable instanceof  BitmapDrawable){

                BitmapDrawable bitmapDrawable =  (BitmapDrawable) drawable;
                //绘制bitmap
                paint.setShader(initBitmapShader(bitmapDrawable));
                //使用shader绘制一个圆
                canvas.drawCircle(width / 2, height / 2, radius, paint);
            }else{
                super.onDraw(canvas);
            }
        }
    }

    /*这个方法是用来测量控件的宽高的,我们只需要一个圆的直径*/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //调用父类的onMeasure方法来得到ImageView的测量的宽高
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 宽高等于直径大小
        width = getMeasuredWidth();

        height = getMeasuredHeight();

        // 半径等于最小的 / 2f
        radius = Math.min(width, height) / 2;
    }
}
