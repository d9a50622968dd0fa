/*
 * Shows a non-cancelable dialog with a gift code and one copy button. The nested Builder puts the
 * code into an arguments bundle and keeps the copy callback in a field. Its show method creates
 * the dialog, attaches both and adds it to the given fragment manager. onCreateView reads the code
 * back from the arguments and wires the button, and onStart sizes the window from the screen's
 * shorter side. The callback is not stored in the arguments, so only the instance built by the
 * Builder carries it.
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
import com.cylanex.paysdk.callback.GiftReceiverCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;

/**
 * @Description 礼包领取
 */
@SuppressLint("ValidFragment")
public class GiftReceiveDialog extends XTBaseDialog {
    private static final String TAG = "GiftReceiveDialog";
    private Context mContent;
    private GiftReceiverCallback mCopyClick;
    private TextView tvCode;
    private TextView tvCopy;
    /**
     * Filled from the "code" argument in onCreateView. It stays null when that argument is
     * missing, and then the copy button passes nothing on.
     */
    private String code;

    public GiftReceiveDialog() {
    }

    @SuppressLint("ValidFragment")
    public GiftReceiveDialog(Context context) {
        mContent = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_gift_receive"), container, false);
        tvCode = (TextView) view.findViewById(getId("xt_gift_code"));
        tvCopy = (TextView) view.findViewById(getId("xt_gift_receive"));
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The key must match the one Builder.setCode writes. When the key is missing, the text
            // view is left with whatever text the layout gives it.
            CharSequence codeText = arguments.getCharSequence("code");
            if (codeText != null) {
                code = codeText.toString();
                tvCode.setText(code);
            }
        }
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is handled only when a callback was set. A null or empty code is not
                // reported but the dialog still closes; with no callback, the click neither
                // reports nor dismisses.
                if (mCopyClick!=null){
                    if (!TextUtils.isEmpty(code)){
                        mCopyClick.onCopyGiftCode(code);
                    }
                    dismiss();
                }
            }
        });
        // Back press and outside touch do not close the dialog, so within this class only the copy
        // button's dismiss closes it.
        setCancelable(false);
        return view;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Both sizes come from the shorter screen side, so the box keeps the same proportions in
        // either orientation. A 1920x1080 landscape screen gives width 1080*0.7*1.1 = 831 and
        // height 540; a 1080x1920 portrait screen gives 756 by 540. The attributes are changed
        // before super.onStart(), which shows the dialog, so they apply when the window appears.
        if (point.x>=point.y){
            window.getAttributes().width = (int) (point.y * 0.7f*1.1);
            window.getAttributes().height = (int) (point.y * 0.5f);
        }else {
            window.getAttributes().width = (int) (point.x * 0.7f);
            window.getAttributes().height = (int) (point.x * 0.5f);
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    public void setmOnCopyListener(GiftReceiverCallback callback){
        mCopyClick = callback;
    }

    /**
     * 生成Builder对象
     */
    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private GiftReceiverCallback mmCopyClick;

        private GiftReceiveDialog create(Context context) {
            final GiftReceiveDialog inputPasswordDialog = new GiftReceiveDialog(context);
            inputPasswordDialog.setArguments(mmBundle);
            inputPasswordDialog.setmOnCopyListener(mmCopyClick);
            return inputPasswordDialog;
        }

        public Builder setCode(CharSequence code) {
            mmBundle.putCharSequence("code",code);
            return this;
        }

        public Builder setmOnCopyListener(GiftReceiverCallback callback) {
            this.mmCopyClick = callback;
            return this;
        }

        /**
         * Logs and returns null when no fragment manager is given; otherwise it builds a fresh
         * dialog on each call and adds it under the class tag. commitAllowingStateLoss lets the
         * show go through even after the host saved its state, but then the dialog is not
         * restored.
         */
        public GiftReceiveDialog show(Context context, FragmentManager fragmentManager) {
            GiftReceiveDialog dialog = null;
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = this.create(context);
                LogUtils.d(TAG, "show GiftReceiveDialog");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(dialog, TAG);
                transaction.show(dialog);
                transaction.commitAllowingStateLoss();
            }
            return dialog;
        }
    }
}
