/*
 * Generates a four-character image captcha. createBitmap picks a new random code from digits and
 * both letter cases, stores it, and draws it onto a 200x80 bitmap; getmCode returns that stored
 * code. One shared instance holds only the latest code, so each createBitmap call replaces the
 * code shown in any earlier image.
 */
package com.cylanex.paysdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：生成随机验证码及其图片
 */
public class CodeUtils {

    private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int LINE_COUNT = 6;

    private static CodeUtils instance;
    private final Random random = new Random();
    private String mCode;

    public static CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    /**
     * Makes a new code, kept for getmCode, and draws it with random colours, sizes and slants
     * over a few noise lines.
     */
    public Bitmap createBitmap() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(CHARS[random.nextInt(CHARS.length)]);
        }
        mCode = code.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFakeBoldText(true);
        // Splits the width into CODE_LENGTH + 1 slots, 200 / 5 = 40, which leaves room for the
        // horizontal jitter.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            // Text size is 40 plus 0 to 19, so each character is 40 to 59 pixels.
            paint.setTextSize(HEIGHT / 2 + random.nextInt(HEIGHT / 4));
            // A skew between -0.5 and 0.5 slants each character one way or the other.
            paint.setTextSkewX(random.nextFloat() - 0.5f);
            // x is 20 + i*40 plus 0 to 12 (step/3 = 13), and the baseline y is 53 plus 0 to 19;
            // for example, the third character (i = 2) starts between 100 and 112.
            canvas.drawText(String.valueOf(mCode.charAt(i)), step / 2 + i * step + random.nextInt(step / 3), HEIGHT * 2 / 3 + random.nextInt(HEIGHT / 4), paint);
        }
        // The lines are drawn after the text, so they cross over the characters.
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * The code drawn by the latest createBitmap, or null before the first one.
     */
    public String getmCode() {
        return mCode;
    }

    // Darker colours stay readable on the white background.
    private int randomColor() {
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
