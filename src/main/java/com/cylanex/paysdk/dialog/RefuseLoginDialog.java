/*
 * Shows a dialog that cannot be cancelled and has one confirm button, which passes its click to a
 * listener given through the nested Builder. The Builder stores content and title text in the
 * arguments Bundle, creates the dialog, and adds it to a FragmentManager. In onStart the window is
 * sized from the screen and centred.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.utils.LogUtils;

@SuppressLint("ValidFragment")
public class RefuseLoginDialog extends XTBaseDialog {
    /**
     * Used both as the log tag and as the fragment tag under which show() adds the dialog.
     */
    private static final String TAG = "AuthenticationConfirmDialog";
    private TextView tvSubmit;
    private View.OnClickListener mConfirmClick;
    private Context mContent;

    /**
     * No-argument constructor, used when the framework recreates the fragment.
     */
    public RefuseLoginDialog() {
    }

    @SuppressLint("ValidFragment")
    public RefuseLoginDialog(Context mContent) {
        this.mContent = mContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless dialog with the XtTranslucentNoTitle style, looked up by name through the base
        // class.
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View view = inflater.inflate(getLayout("xt_dialog_refuse_login"), container, false);
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_confirm_submit"));
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no confirm listener set, the button does nothing and the dialog stays open.
                if (mConfirmClick != null) {
                    mConfirmClick.onClick(v);
                }
            }
        });
        // The back key and touches outside do not close it, so the confirm listener is the only
        // way out.
        setCancelable(false);
        return view;
    }

    @Override
    public void onStart() {

        // 获取当前显示的窗口
        Window window = getDialog().getWindow();

        // 手动获取界面大小
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        int screenWidth = size.x;
        /* 屏幕高度 */
        int screenHeight = size.y;
        /* 判断横竖屏 */
        if (screenWidth >= screenHeight) {
            window.getAttributes().width = (int) (screenHeight * 0.7f * 1.1);
            window.getAttributes().height = (int) (screenHeight * 0.5f);
        } else {
            // A 720 wide portrait screen gives roughly 504 by 360.
            window.getAttributes().width = (int) (screenWidth * 0.7f);
            window.getAttributes().height = (int) (screenWidth * 0.5f);
        }

        // 设置居中
        window.setGravity(Gravity.CENTER);

        // The size is set before super.onStart() shows the dialog.
        super.onStart();
    }

    public void setmOnConfirmListener(View.OnClickListener confirmClick) {
        this.mConfirmClick = confirmClick;
    }


    /**
     * 拒绝登录对话框  Builder
     */
    public static class Builder {
        /**
         * Attaches the arguments Bundle and the confirm listener to a new dialog.
         */
        private RefuseLoginDialog create(Context context) {

            RefuseLoginDialog authenticationConfirmDialog = new RefuseLoginDialog(context);
            authenticationConfirmDialog.setArguments(mmBundle);
            authenticationConfirmDialog.setmOnConfirmListener(mmConfirmClick);
            return authenticationConfirmDialog;
        }

        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmConfirmClick;

        /**
         * Content and title go into the arguments Bundle under the keys "content" and "title".
         */
        public Builder setContent(CharSequence content) {
            mmBundle.putCharSequence("content", content);
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener onConfirmClick) {
            this.mmConfirmClick = onConfirmClick;
            return this;
        }

        public Builder setTtile(CharSequence title) {
            mmBundle.putCharSequence("title", title);
            return this;
        }

        /**
         * Returns null after logging when frgManager is null; otherwise it adds the new dialog
         * under TAG and commits while allowing state loss.
         */
        public RefuseLoginDialog show(Context context, FragmentManager frgManager) {
            RefuseLoginDialog dialog = null;
            if (frgManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = create(context);
                LogUtils.d(TAG, "show ConfirmDialog");
                FragmentTransaction fragmentTransaction = frgManager.beginTransaction();
                fragmentTransaction.add(dialog, TAG);
                fragmentTransaction.show(dialog);
                fragmentTransaction.commitAllowingStateLoss();
            }
            return dialog;
        }
    }
}
