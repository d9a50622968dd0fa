/*
 * Asks the user for a safety password in a non-cancelable dialog with submit and cancel buttons.
 * The nested Builder holds only the password callback; show creates the dialog, hands it the
 * callback and adds it to the fragment manager. onCreateView wires the two buttons and a back-key
 * handler. Submit passes the trimmed password to the callback without closing the dialog. onStart
 * sizes the window from the shorter screen side.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.callback.InputPasswordCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.ToastUtil;

/**
 * @Description 安全密码
 */
@SuppressLint("ValidFragment")
public class InputPasswordDialog extends XTBaseDialog {
    private static final String TAG = "InputPasswordDialog";
    private Context mContent;
    private TextView tvCancel;
    private TextView tvSubmit;
    private EditText etPassword;
    private TextView tvTitle;
    private InputPasswordCallback mInputPasswordCallback;

    public InputPasswordDialog() {
    }

    @SuppressLint("ValidFragment")
    public InputPasswordDialog(Context context) {
        mContent = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument constructor leaves the context null, so the host activity is used
        // instead; the empty-input toast needs a context.
        if (mContent == null) {
            mContent = getActivity();
        }
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG,"onCreateView");
        View view = inflater.inflate(getLayout("xt_dialog_input_password"), container, false);
        etPassword = (EditText) view.findViewById(getId("xt_et_password"));
        tvTitle = (TextView) view.findViewById(getId("xt_change_nickname_tv_title"));
        tvCancel = (TextView) view.findViewById(getId("xt_tv_cancel"));
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_submit"));
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, so it shows the toast
                // instead of reaching the callback.
                String password = etPassword.getText().toString().trim();
                if (password==null||password.equals("")){
                    ToastUtil.show(mContent,"请输入安全密码");
                }else {
                    // The dialog stays open after a submit; it closes only through the cancel
                    // button, the back key or a dismiss from outside.
                    mInputPasswordCallback.inptuPassword(password);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // setCancelable(false) stops the framework from cancelling on back or outside touch, so
        // the key listener below adds its own dismiss for the back key.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true only for the back key, consuming it after dismissing; every other
                // key goes on to normal handling.
                boolean isResponse = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    isResponse = true;
                }
                return isResponse;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Uses the same sizing as the gift dialog, with the shorter side driving both values. A
        // 1920x1080 screen gives 831 by 540, and a 1080x1920 screen gives 756 by 540. The sizes
        // are set before super.onStart() shows the window.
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

    /**
     * Must be set before the user presses submit, because the submit handler calls this callback
     * directly.
     */
    public void setInputPasswordCallback(InputPasswordCallback mInputPasswordCallback) {
        this.mInputPasswordCallback = mInputPasswordCallback;
    }

    /**
     * 生成Builder对象
     */
    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private InputPasswordCallback mmInputPasswordCallback;

        /**
         * No arguments are attached here; the callback is the only thing passed to the new dialog.
         */
        private InputPasswordDialog create(Context context) {
            final InputPasswordDialog inputPasswordDialog = new InputPasswordDialog(context);
            inputPasswordDialog.setInputPasswordCallback(mmInputPasswordCallback);
            return inputPasswordDialog;
        }

        public Builder setInputPasswordCallback(InputPasswordCallback callback) {
            this.mmInputPasswordCallback = callback;
            return this;
        }

        /**
         * A null fragment manager only logs and returns null. Otherwise each call adds a new
         * instance under the class tag, committed with state loss allowed so the show still works
         * after the host saved its state.
         */
        public InputPasswordDialog show(Context context, FragmentManager fragmentManager) {
            InputPasswordDialog dialog = null;
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = this.create(context);
                LogUtils.d(TAG, "show ChangeNickNameDialog");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(dialog, TAG);
                transaction.show(dialog);
                transaction.commitAllowingStateLoss();
            }
            return dialog;
        }
    }
}
