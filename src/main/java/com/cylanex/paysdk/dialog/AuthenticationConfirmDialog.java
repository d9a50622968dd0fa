/*
 * Shows a frameless, non-cancelable message dialog whose title and body come from the fragment
 * arguments and whose single confirm button forwards to a listener. The nested Builder stores the
 * title and body in a Bundle and keeps the listener. Its create method attaches both to a new
 * instance, and show adds that instance to the given FragmentManager under a fixed tag. The dialog
 * never dismisses itself, so closing it is left to the confirm listener or the caller.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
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
public class AuthenticationConfirmDialog extends XTBaseDialog {


    private static final String TAG = "AuthenticationConfirmDialog";

    private Context mContent;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvSubmit;
    private View.OnClickListener mConfirmClick;


    public AuthenticationConfirmDialog() {
    }

    @SuppressLint("ValidFragment")
    public AuthenticationConfirmDialog(Context mContent) {
        this.mContent = mContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 样式，主题
        int style = STYLE_NO_FRAME, theme = 0;
        theme = getStyle("XtTranslucentNoTitle");
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View view = inflater.inflate(getLayout("xt_dialog_authentication"), container, false);
        this.tvTitle = view.findViewById(getId("xt_tv_title"));
        this.tvContent = view.findViewById(getId("xt_tv_content"));
        this.tvSubmit = view.findViewById(getId("xt_tv_confirm_submit"));
        Bundle mBundle = getArguments();
        // Arguments are null only when the dialog was built without the Builder. A key that was
        // never set reads back as null, and that TextView then shows no text.
        if (mBundle != null) {
            CharSequence title = mBundle.getCharSequence("title");
            CharSequence content = mBundle.getCharSequence("content");
            tvTitle.setText(title);
            tvContent.setText(content);
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check matters because the Builder passes its listener through even when
                // setOnConfirmListener was never called.
                if (mConfirmClick != null)
                    mConfirmClick.onClick(v);
            }
        });
        // Back presses and outside touches are ignored, so with no listener the dialog stays until
        // code holding the instance dismisses it.
        this.setCancelable(false);
        return view;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager m = window.getWindowManager();
        Point outSize = new Point();
        m.getDefaultDisplay().getSize(outSize);
        //横屏
        if (outSize.x >= outSize.y) {
            // In landscape both sizes come from the screen height: with 1080 pixels, the window is
            // 1080 * 0.7 * 1.1 = 831 wide and 540 tall.
            window.getAttributes().width = (int) (outSize.y * 0.7f * 1.1);
            window.getAttributes().height = (int) (outSize.y * 0.5f);
        } else {
            // In portrait both sizes come from the width, so a 1080-wide screen gives 756 by 540.
            window.getAttributes().width = (int) (outSize.x * 0.7f);
            window.getAttributes().height = (int) (outSize.x * 0.5f);
        }

        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    public void setmOnConfirmListener(View.OnClickListener mConfirmClick) {
        this.mConfirmClick = mConfirmClick;
    }

    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmConfirmClick;

        public Builder setTtile(CharSequence title) {
            this.mmBundle.putCharSequence("title", title);
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.mmBundle.putCharSequence("content", content);
            return this;
        }


        public Builder setOnConfirmListener(View.OnClickListener mConfirmClick) {
            this.mmConfirmClick = mConfirmClick;
            return this;
        }

        /**
         * 输出
         */
        public AuthenticationConfirmDialog show(Context context, FragmentManager manager) {
            // A null manager only logs an error and returns null; nothing is shown.
            AuthenticationConfirmDialog dialog = null;
            String tag = TAG;
            if (manager == null) {
                LogUtils.e(tag, "show error : fragment manager is null.");
            } else {
                dialog = this.create(context);
                LogUtils.d(tag, "show ConfirmDialog");
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(dialog, tag);
                transaction.show(dialog);
                // This allows committing after the host has saved its state, but such a
                // transaction can be lost on restore.
                transaction.commitAllowingStateLoss();
            }
            return dialog;
        }


        private AuthenticationConfirmDialog create(Context context) {
            AuthenticationConfirmDialog fragment = new AuthenticationConfirmDialog(context);
            // Title and content travel in the arguments, so they survive recreation; the listener
            // set next lives only in a field.
            fragment.setArguments(this.mmBundle);
            fragment.setmOnConfirmListener(this.mmConfirmClick);
            return fragment;
        }
    }

}
