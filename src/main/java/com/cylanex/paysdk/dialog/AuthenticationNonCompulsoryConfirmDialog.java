/*
 * Follows the same flow as the compulsory confirmation dialog but inflates a separate layout. It
 * shows a frameless, non-cancelable message whose title and body come from the arguments, with one
 * confirm button whose click goes to an optional listener. The Builder fills the arguments Bundle
 * and holds the listener; create attaches both to a new instance, and show commits it to a
 * FragmentManager. Nothing in the class dismisses the dialog, so the listener or the caller must
 * do it.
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
public class AuthenticationNonCompulsoryConfirmDialog extends XTBaseDialog {


    /**
     * This tag text equals the one in AuthenticationConfirmDialog. Both dialogs are therefore
     * added under the same fragment tag, and a lookup by that tag cannot tell them apart.
     */
    private static final String TAG = "AuthenticationConfirmDialog";

    private Context mContent;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvSubmit;
    private View.OnClickListener mConfirmClick;


    @SuppressLint("ValidFragment")
    public AuthenticationNonCompulsoryConfirmDialog(Context mContent) {
        this.mContent = mContent;
    }

    public AuthenticationNonCompulsoryConfirmDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 样式，主题
        int style = STYLE_NO_FRAME, theme = 0;
        theme = getStyle("XtTranslucentNoTitle");
        // The theme id comes from the base class for this style name; setStyle is called here
        // because it has no effect once the dialog exists.
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View view = inflater.inflate(getLayout("xt_dialog_non_authentication"), container, false);
        this.tvTitle = view.findViewById(getId("xt_tv_title"));
        this.tvContent = view.findViewById(getId("xt_tv_content"));
        this.tvSubmit = view.findViewById(getId("xt_tv_confirm_submit"));
        Bundle mBundle = getArguments();
        // Without Builder arguments, the layout's own texts remain. If one of the two keys is
        // missing, getCharSequence returns null and that view shows no text.
        if (mBundle != null) {
            CharSequence title = mBundle.getCharSequence("title");
            CharSequence content = mBundle.getCharSequence("content");
            tvTitle.setText(title);
            tvContent.setText(content);
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored and the dialog stays up.
                if (mConfirmClick != null)
                    mConfirmClick.onClick(v);
            }
        });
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
            // Landscape sizes scale from the height: a 1440-pixel height gives 1440 * 0.7 * 1.1 =
            // 1108 wide and 720 tall.
            window.getAttributes().width = (int) (outSize.y * 0.7f * 1.1);
            window.getAttributes().height = (int) (outSize.y * 0.5f);
        } else {
            // Portrait sizes scale from the width, at 70% of it wide and half of it tall; 720
            // gives 504 by 360.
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
        public AuthenticationNonCompulsoryConfirmDialog show(Context context, FragmentManager manager) {
            AuthenticationNonCompulsoryConfirmDialog dialog = null;
            String tag = TAG;
            // With no manager, the method logs and returns null, so the result must be checked
            // before use.
            if (manager == null) {
                LogUtils.e(tag, "show error : fragment manager is null.");
            } else {
                dialog = this.create(context);
                LogUtils.d(tag, "show ConfirmDialog");
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(dialog, tag);
                transaction.show(dialog);
                // commitAllowingStateLoss does not throw when the host's state is already saved,
                // but the added dialog may then not come back on restore.
                transaction.commitAllowingStateLoss();
            }
            return dialog;
        }


        private AuthenticationNonCompulsoryConfirmDialog create(Context context) {
            AuthenticationNonCompulsoryConfirmDialog fragment = new AuthenticationNonCompulsoryConfirmDialog(context);
            // The arguments hold only the title and content; the listener set next lives in a
            // field and is not restored if the system recreates the fragment.
            fragment.setArguments(this.mmBundle);
            fragment.setmOnConfirmListener(this.mmConfirmClick);
            return fragment;
        }
    }

}
