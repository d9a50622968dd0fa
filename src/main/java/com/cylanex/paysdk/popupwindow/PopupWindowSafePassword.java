/*
 * Bottom-sheet popup that collects a six-digit safe password for payment. Building it dims the
 * host activity's window to half alpha, and the overridden dismiss restores full alpha, so every
 * way of closing undims the window: cancel, confirm, the back key or an outside touch. Confirm
 * passes the password to the callback only after it validates.
 */
package com.cylanex.paysdk.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cylanex.paysdk.callback.SafePasswordCallback;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.XTInflaterUtils;

/**
 * 支付时输入安全密码弹窗
 */
public class PopupWindowSafePassword extends PopupWindow {

    private Activity mContext;

    /**
     * Confirm checks that six digits were typed, closes the popup and hands the password to
     * the callback; cancel only closes it.
     */
    public PopupWindowSafePassword(Activity context, SafePasswordCallback callback) {
        super(context);
        mContext = context;
        View mView = LayoutInflater.from(context).inflate(XTInflaterUtils.getLayout(context, "xt_popup_window_safe_password"), null);
        final EditText etPassword = (EditText) mView.findViewById(XTInflaterUtils.getId(context, "xt_et_safe_password"));
        mView.findViewById(XTInflaterUtils.getId(context, "xt_tv_cancel")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        mView.findViewById(XTInflaterUtils.getId(context, "xt_tv_confirm")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Surrounding spaces are trimmed first, so " 123456 " is accepted as 123456.
                String password = etPassword.getText().toString().trim();
                if (password.isEmpty()) {
                    ToastUtil.show(mContext, "请输入安全密码");
                } else if (!password.matches("\\d{6}")) {
                    ToastUtil.show(mContext, "安全密码必须为6位数字");
                } else {
                    // The popup closes and the alpha is restored before the callback runs, so the
                    // callback starts with an undimmed window.
                    dismiss();
                    callback.safePassword(password);
                }
            }
        });
        // 设置半透明
        setAlpha(0.5f);

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText can take keyboard input.
        this.setFocusable(true);
        this.setAnimationStyle(XTInflaterUtils.getStyle(mContext, "AnimBottom"));
        // Lets the keyboard push the sheet up instead of covering the password field.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A non-null background lets the focusable popup close on outside touches and the back
        // key.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setAlpha(1f);
    }

    /**
     * Changes the alpha of the whole activity window, not the popup's: 0.5 dims it behind the
     * sheet and 1 restores it.
     */
    private void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }
}
