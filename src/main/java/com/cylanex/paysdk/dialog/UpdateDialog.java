/*
 * Shows a non-cancelable dialog with confirm and cancel buttons, each of which forwards its click
 * to a listener supplied through the Builder. Builder stores the href and isup values in an
 * arguments Bundle and the two listeners in fields. create attaches both, and show adds the
 * fragment under TAG. Neither button dismisses the dialog, so the listeners or the caller handle
 * closing it. onStart sets no window size, which leaves sizing to the style and layout.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.utils.LogUtils;

@SuppressLint("ValidFragment")
public class UpdateDialog extends XTBaseDialog {

    private static final String TAG = "UpdateDialog";
    /**
     * Set only by create through the two setters. After the framework recreates the fragment, both
     * are null and the buttons do nothing.
     */
    private View.OnClickListener mConfirmClick, mCancleClick;
    private Context mContent;
    private TextView tvSubmit, tvContent, tvCancel;

    public UpdateDialog() {
    }

    @SuppressLint("ValidFragment")
    public UpdateDialog(Context context) {
        mContent = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View dialog = inflater.inflate(getLayout("xt_dialog_update"), container, false);
        tvContent = dialog.findViewById(getId("xt_tv_content"));
        tvCancel = dialog.findViewById(getId("xt_tv_confirm_cancel"));
        tvSubmit = dialog.findViewById(getId("xt_tv_confirm_submit"));


        Bundle bundle = getArguments();
        if (bundle != null) {
            String href = bundle.getString("href");
            String isup = bundle.getString("isup");
        }

        // The null checks let the Builder leave either listener unset without the click failing.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConfirmClick != null) {
                    mConfirmClick.onClick(view);
                }
            }
        });

        // The cancel button only forwards the click; it does not dismiss the dialog itself.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCancleClick != null) {
                    mCancleClick.onClick(view);
                }
            }
        });
        // Back presses and outside touches are ignored, so the dialog stays until some code
        // dismisses it.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setmOnConfirmListener(View.OnClickListener mOnConfirmListener) {
        this.mConfirmClick = mOnConfirmListener;
    }

    public void setmOnCancleListener(View.OnClickListener mOnCancleListener) {
        this.mCancleClick = mOnCancleListener;
    }

    public static class Builder {
        /**
         * Becomes the dialog's arguments in create, so these values survive recreation, unlike the
         * two listener fields.
         */
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmConfirmClick, mmCancleClick;

        /**
         * 更新地址
         */

        public Builder setHerf(CharSequence msg) {
            mmBundle.putCharSequence("href", msg);
            return this;
        }

        public Builder setIsup(CharSequence onConfirmListener) {
            mmBundle.putCharSequence("isup", onConfirmListener);
            return this;
        }

        /**
         * 取消按钮点击事件
         */
        public Builder setOnCancleListener(View.OnClickListener onConfirmListener) {
            mmCancleClick = onConfirmListener;
            return this;
        }

        /**
         * 确认按钮点击事件
         */
        public Builder setOnConfirmListener(View.OnClickListener onConfirmListener) {
            mmConfirmClick = onConfirmListener;
            return this;
        }

        /**
         * Private, so show is the only way the Builder hands out a dialog.
         */
        private UpdateDialog create(Context context) {
            UpdateDialog dialog = new UpdateDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmOnConfirmListener(mmConfirmClick);
            dialog.setmOnCancleListener(mmCancleClick);
            return dialog;
        }

        /**
         * Returns null without showing anything when fragmentManager is null. The caller has to
         * keep the returned instance if it needs to dismiss the dialog later.
         */
        public UpdateDialog show(Context context, FragmentManager fragmentManager) {
            UpdateDialog dialog = null;
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = create(context);
                LogUtils.d(TAG, "show ConfirmDialog");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(dialog, TAG);
                transaction.show(dialog);
                transaction.commitAllowingStateLoss();
            }
            return dialog;
        }
    }
}
