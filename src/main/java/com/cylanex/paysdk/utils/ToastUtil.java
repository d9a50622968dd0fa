package com.cylanex.paysdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the SDK screens. One toast is kept and its text replaced, so a second message
 * sent while the first is showing takes its place instead of queueing behind it. Call on the main
 * thread.
 */
public class ToastUtil {
    private static Toast toast;

    public static void show(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (toast == null) {
            // The application context keeps the shared toast from holding on to an activity.
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
