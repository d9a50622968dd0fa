package com.cylanex.paysdk.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A waiting dialog shown while a request runs. Each instance owns one dialog, made on first show;
 * closing when nothing is showing does nothing.
 */
public class ProgressUtils {
    private final Context mContext;
    private ProgressDialog mProgressDialog;

    /**
     * The context must be an activity, because the dialog needs its window.
     */
    public ProgressUtils(Context context) {
        mContext = context;
    }

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("加载中...");
            // A touch outside does not hide it; Back still does.
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
