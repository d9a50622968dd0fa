/*
 * Shows a dialog that cannot be cancelled, where the user types a phone number, asks for a
 * verification code and submits it, with each action handed to a callback supplied from outside.
 * The nested Builder puts the type and account into an arguments Bundle and holds the three
 * callbacks. create builds the dialog, attaches the Bundle and passes the callbacks through the
 * public setters, and show adds the dialog to a FragmentManager. onCreateView reads the type back
 * and wires the listeners, and onStart sizes the window before the dialog appears. The callbacks
 * are plain fields, so they must be set before the user taps anything.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.callback.CheckVerificationCodeCallback;
import com.cylanex.paysdk.callback.GetVerificationCodeCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.Utils;

@SuppressLint("ValidFragment")
public class PhoneRegisterDialog extends XTBaseDialog {

    /**
     * Used both as the log tag and as the tag under which Builder.show adds the dialog to the
     * FragmentManager.
     */
    private static final String TAG = "PhoneRegisterDialog";
    /**
     * 建构
     */
    private Context mContent;
    /**
     * 回调
     */
    private GetVerificationCodeCallback mGetVerificationCodeCallback;
    /**
     * Called by the next button with the trimmed account and code, without a null check, so it
     * must be set before that button is tapped.
     */
    private CheckVerificationCodeCallback mCheckVerificationCodeCallback;
    /**
     * The back button passes its click, with the same View, straight to this listener, again
     * without a null check.
     */
    private View.OnClickListener mBackLogin;
    /**
     * 布局控件
     */
    private EditText etAccount, etCode;
    /**
     * tvGetCode is also handed to the verification-code callback, so the caller can act on the
     * send button itself.
     */
    private TextView tvGetCode, tvTelephone, tvNext, tvBack;
    /**
     * 数据
     */
    private String type;
    /**
     * These keys are shared with the Builder; this class reads only KEY_TYPE back from the
     * arguments.
     */
    private final static String KEY_TITLE = "title";
    private final static String KEY_TYPE = "type";
    private final static String KEY_ACCOUNT = "account";

    /**
     * A dialog built this way has no callbacks until the setters run, because callbacks are fields
     * and are not stored in the arguments Bundle.
     */
    public PhoneRegisterDialog() {
    }

    @SuppressLint("ValidFragment")
    public PhoneRegisterDialog(Context context) {
        // The Context constructor is used by Builder.create; the framework uses the no-arg one
        // when it recreates the dialog.
        this.mContent = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, and onCreate comes before that step, so
        // the no-frame custom style applies.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment places the returned view in its dialog
        // itself.
        View userView = inflater.inflate(getLayout("xt_dialog_phone_register"), container, false);
        /**
         * 初始化参数
         */
        etAccount = (EditText) userView.findViewById(getId("xt_et_account"));
        etCode = (EditText) userView.findViewById(getId("xt_et_code"));
        tvGetCode = (TextView) userView.findViewById(getId("xt_tv_send"));
        tvTelephone = (TextView) userView.findViewById(getId("xt_tv_phone"));
        tvNext = (TextView) userView.findViewById(getId("xt_tv_next"));
        tvBack = (TextView) userView.findViewById(getId("xt_tv_back"));
        // type stays null when there are no arguments or setType was never called; getString also
        // yields null if a non-String CharSequence was stored under KEY_TYPE.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.type = bundle.getString(KEY_TYPE);
        }
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The number is trimmed first, so the text "  13812345678 " is checked and masked
                // as "13812345678".
                String numberPhne = s.toString().trim();
                if (!numberPhne.isEmpty() && Utils.isMobileNO(numberPhne)) {
                    // Keeps the first three characters and everything from index 7 on, so an
                    // 11-character number such as 13812345678 appears as 138****5678 between the
                    // two resource strings.
                    String telephone = getResources().getString(getString("xt_send_verification_code")) +
                            numberPhne.substring(0, 3) + "****" +
                            numberPhne.substring(7, numberPhne.length()) +
                            getResources().getString(getString("xt_check_verification_code"));
                    SpannableString ss = new SpannableString(telephone);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF0066ff"));
                    // The span uses the fixed offsets 12 to 23 (end exclusive) of the assembled
                    // text, whatever the lengths of the two resource strings around the number.
                    ss.setSpan(colorSpan, 12, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //设置数据
                    tvTelephone.setText(ss);
                } else {
                    // Any text that is empty or fails the mobile-number check clears the hint, so
                    // a stale masked number never stays on screen.
                    tvTelephone.setText("");
                }
            }
        });
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = etAccount.getText().toString().trim();
                // The first argument is always an empty string; the type is whatever onCreateView
                // read from the arguments, possibly null.
                mGetVerificationCodeCallback.verificationCodeCallback("", account, tvGetCode, type);
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = etAccount.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                // Both values are only trimmed, so empty strings reach the callback unchanged.
                mCheckVerificationCodeCallback.checkCodeCallback(account, code);
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackLogin.onClick(v);
            }
        });

        // Back presses and outside touches do not dismiss the dialog; only the callbacks can close
        // it.
        setCancelable(false);
        return userView;
    }


    @Override
    public void onStart() {
        // Sizes the window from the shorter screen side: for a 1920x1080 landscape display, width
        // is (int)(1080*0.82*1.1) = 974 and height (int)(1080*0.694) = 749; for a 1080x1920
        // portrait display, width is (int)(1080*0.888) = 959 and height (int)(1080*0.698) = 753.
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        if (point.x >= point.y) {
            window.getAttributes().width = (int) (point.y * 0.82F * 1.1);
            window.getAttributes().height = (int) (point.y * 0.694F);
        } else {
            window.getAttributes().width = (int) (point.x * 0.888F);
            window.getAttributes().height = (int) (point.x * 0.698F);
        }
        window.setGravity(Gravity.CENTER);
        // super.onStart is called last because DialogFragment shows its dialog there, after the
        // size and gravity are set.
        super.onStart();
    }

    /**
     * Gathers the arguments and callbacks before any dialog exists; nothing is checked until
     * create and show run.
     */
    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private GetVerificationCodeCallback mmGetVerificationCodeCallback;
        private CheckVerificationCodeCallback mmCheckVerificationCodeCallback;
        private View.OnClickListener mmOnBackLogin;


        /**
         * This writes under KEY_ACCOUNT, separate from the KEY_TYPE that setType uses, so the
         * account never changes the type the dialog reads.
         */
        public Builder setAccount(CharSequence account) {
            mmBundle.putCharSequence(KEY_ACCOUNT, account);
            return this;
        }

        public Builder setBackLoginClick(View.OnClickListener onClick) {
            mmOnBackLogin = onClick;
            return this;
        }

        public Builder setCheckVerificationCodeClick(CheckVerificationCodeCallback click) {
            mmCheckVerificationCodeCallback = click;
            return this;
        }

        public Builder setGetVerificationCodeClick(GetVerificationCodeCallback click) {
            mmGetVerificationCodeCallback = click;
            return this;
        }


        /**
         * Stored as a CharSequence but read back with getString, so it should be passed as a
         * String.
         */
        public Builder setType(CharSequence type) {
            mmBundle.putCharSequence(KEY_TYPE, type);
            return this;
        }

        /**
         * Returns null and adds nothing when manager is null; otherwise each call creates and adds
         * a new dialog.
         */
        public PhoneRegisterDialog show(Context mContext, FragmentManager manager) {
            PhoneRegisterDialog df = null;
            if (manager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            } else {
                df = create(mContext);
                LogUtils.d(TAG, "show SelectPTBTypeDialog.");
                FragmentTransaction trans = manager.beginTransaction();
                trans.add(df, TAG);
                trans.show(df);
                // commitAllowingStateLoss lets the add go through even after the host has saved
                // its state, at the cost that this add may be lost if the state is later restored.
                trans.commitAllowingStateLoss();
            }
            return df;
        }

        /**
         * Uses the Context constructor, then copies every Builder value onto the new dialog
         * through its setters before it is added.
         */
        private PhoneRegisterDialog create(Context mContext) {
            PhoneRegisterDialog df = new PhoneRegisterDialog(mContext);
            df.setArguments(mmBundle);
            df.setmGetVerificationCodeCallback(mmGetVerificationCodeCallback);
            df.setmCheckVerificationCodeCallback(mmCheckVerificationCodeCallback);
            df.setmBackLogin(mmOnBackLogin);
            return df;
        }
    }

    public void setmGetVerificationCodeCallback(GetVerificationCodeCallback getVerificationCodeCallback) {
        this.mGetVerificationCodeCallback = getVerificationCodeCallback;
    }

    public void setmCheckVerificationCodeCallback(CheckVerificationCodeCallback checkVerificationCodeCallback) {
        this.mCheckVerificationCodeCallback = checkVerificationCodeCallback;
    }

    public void setmBackLogin(View.OnClickListener backLogin) {
        this.mBackLogin = backLogin;
    }
}
