/*
 * Builds a bottom popup for choosing a new avatar from the camera or the album, and dims the host
 * activity's window while the popup is in use. Both choice buttons share the caller's click
 * listener. The window is dimmed to half opacity when the popup is built, and every dismiss path
 * sets it back to full.
 */
package com.cylanex.paysdk.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cylanex.paysdk.utils.XTInflaterUtils;

/**
 * 上传头像选择弹窗：拍照或从相册选择
 */
public class PopupWindow_Paizhao extends PopupWindow {

    /**
     * The activity whose window gets dimmed and restored; it has to be an Activity because
     * setAlpha needs its getWindow.
     */
    private Activity mContext;

    /**
     * The "paizhao" (camera) and "xiangce" (album) buttons go to itemsOnClick, which tells them
     * apart by those id names; cancel only closes the popup.
     */
    public PopupWindow_Paizhao(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        mContext = context;
        View mView = LayoutInflater.from(context).inflate(XTInflaterUtils.getLayout(context, "xt_popup_window_paizhao"), null);
        mView.findViewById(XTInflaterUtils.getId(context, "paizhao")).setOnClickListener(itemsOnClick);
        mView.findViewById(XTInflaterUtils.getId(context, "xiangce")).setOnClickListener(itemsOnClick);
        mView.findViewById(XTInflaterUtils.getId(context, "xt_tv_cancel")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置半透明
        setAlpha(0.5f);

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // The AnimBottom style is looked up by name in the host package, like the layout and ids
        // above.
        this.setAnimationStyle(XTInflaterUtils.getStyle(mContext, "AnimBottom"));
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after every close, including the cancel button, so the game screen never stays at
        // 0.5 opacity.
        setAlpha(1f);
    }

    private void setAlpha(float alpha) {
        // This alpha applies to the whole activity window, not to the popup's own view.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }
}
