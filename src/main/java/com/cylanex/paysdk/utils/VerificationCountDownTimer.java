/*
 * Extends CountDownTimer with empty tick and finish callbacks; timerStart records the wall-clock
 * start in the static curMillis only when told it is a first start, then clears the static
 * FLAG_FIRST_IN, so both values are shared by all instances.
 */
package com.cylanex.paysdk.utils;

import android.os.CountDownTimer;

public class VerificationCountDownTimer extends CountDownTimer {
    public static long curMillis=0L;
    public static boolean FLAG_FIRST_IN=true;
    /**
     *
     * @param millisInFuture    总计时时长
     * @param countDownInterval 间隔周期
     */
    public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * 计时完毕时触发
     */
    @Override
    public void onFinish() {

    }

    /**
     * 计时过程显示
     */
    @Override
    public void onTick(long millisUntilFinished) {

    }

    public void timerStart(boolean isFirstStart){
        if (isFirstStart){
            curMillis = System.currentTimeMillis();
        }
        FLAG_FIRST_IN = false;
        start();
    }
}
