/*
 * Runs a phone verification step: the user types a number, asks for a code, types the code, and
 * then either moves on or goes back to login. The dialog only collects input and formats a hint
 * line. Sending and checking codes happen in the GetVerificationCodeCallback and
 * CheckVerificationCodeCallback supplied through the Builder, each called with the trimmed text of
 * the fields. Builder puts the title and type into an arguments Bundle and passes the three
 * callbacks through setters in create, and show then adds the fragment under TAG. type is read
 * from the arguments in onCreateView and forwarded unchanged with every code request.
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
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.Utils;

/**
 * 验证码弹窗
 */
public class VerificationCodeDialog extends XTBaseDialog {
    private static final String TAG = "VerificationCodeDialog";

    /**
     * The Bundle keys shared by the Builder and onCreateView. setType writes the same "type" key
     * as a literal.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_TITLE = "title";
    /**
     * Filled from the arguments in onCreateView. It stays null when no arguments were set or none
     * had this key.
     */
    private String type;
    private EditText etAccount;
    private EditText etCode;
    private View.OnClickListener mBackLogin;
    private TextView tvTelephone, tvGetCode, tvNext, tvBack, tvTitle;

    private Context mContent;
    private GetVerificationCodeCallback mGetVerificationCodeCallback;
    private CheckVerificationCodeCallback mCheckVerificationCodeCallback;

    public VerificationCodeDialog() {
    }

    @SuppressLint("ValidFragment")
    public VerificationCodeDialog(Context context) {
        mContent = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(getLayout("xt_dialog_verification_code"), container, false);
        //手机号码
        etAccount = dialog.findViewById(getId("xt_et_account"));
        //输入的验证码
        etCode = dialog.findViewById(getId("xt_et_code"));
        //获取验证码TextView
        tvGetCode = dialog.findViewById(getId("xt_tv_send"));
        //手机号提示
        tvTelephone = dialog.findViewById(getId("xt_tv_phone"));
        //下一步
        tvNext = dialog.findViewById(getId("xt_tv_next"));
        //返回登录
        tvBack = dialog.findViewById(getId("xt_tv_back"));
        //标题
        tvTitle = dialog.findViewById(getId("xt_tv_title"));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing or empty title leaves the layout's own title text.
            String titleTips = bundle.getString(KEY_TITLE);
            type = bundle.getString(KEY_TYPE);
            if (titleTips != null && !titleTips.equals("")) {
                tvTitle.setText(titleTips);
            }
        }
        //手机号输入监听
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This TextUtils is the SDK's own class from its utils package, not Android's.
                // Because the text is trimmed, input of spaces alone counts as empty and clears
                // the hint.
                String inputAccount = s.toString().trim();
                if (!TextUtils.isEmpty(inputAccount)) {
                    if (Utils.isMobileNO(inputAccount)) {
                        // Keeps characters 0 to 2 and everything from index 7 on, and replaces
                        // indices 3 to 6 with four asterisks. For example, 12345678901 becomes
                        // 123****8901, placed between the two resource strings. substring(7) needs
                        // the input to be at least seven characters long.
                        SpannableString spannable = new SpannableString(getResources().getString(getString("xt_send_verification_code")) + inputAccount.substring(0, 3) + "****" + inputAccount.substring(7, inputAccount.length()) + getResources().getString(getString("xt_check_verification_code")));
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066ff")), 12, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvTelephone.setText(spannable);
                    } else {
                        tvTelephone.setText("手机号格式不正确");
                    }
                } else {
                    tvTelephone.setText("");
                }
            }
        });
        //获取验证码监听
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read again at click time, not taken from the text watcher.
                String account = etAccount.getText().toString().trim();
                if (mGetVerificationCodeCallback != null) {
                    // The first argument is always the empty string here. The callback also
                    // receives the button view itself and the type from the arguments. The account
                    // is passed even when the hint marks it as malformed, because only the hint
                    // checks the format.
                    mGetVerificationCodeCallback.verificationCodeCallback("", account, tvGetCode, type);
                }
            }
        });
        //下一步监听
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = etAccount.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                if (mCheckVerificationCodeCallback != null) {
                    // Neither value is checked here, so empty strings reach the callback as they
                    // are.
                    mCheckVerificationCodeCallback.checkCodeCallback(account, code);
                }
            }
        });
        //返回登陆监听
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing if setBackLoginClick was not called.
                if (mBackLogin != null) {
                    mBackLogin.onClick(view);
                }
            }
        });

        // It cannot be closed by a back press or an outside touch, and nothing in this class
        // dismisses it. The callbacks or the caller end it.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        // Same sizing rule as the other dialogs: only the width is set. Landscape 1920x1080 gives
        // (int)(1080*0.82*1.1)=974, and portrait 1080x1920 gives (int)(1080*0.888)=959.
        if (size.x >= size.y) {
            window.getAttributes().width = (int) (size.y * 0.82f * 1.1);
        } else {
            window.getAttributes().width = (int) (size.x * 0.888f);
        }
        window.setGravity(Gravity.CENTER);
        // The width is set before super.onStart() shows the window, so the dialog first appears at
        // that width.
        super.onStart();
    }

    /**
     * The click handlers read these fields on every click, so calling a setter after show still
     * changes what later clicks do.
     */
    public void setmBackLogin(View.OnClickListener mBackLogin) {
        this.mBackLogin = mBackLogin;
    }

    public void setmCheckVerificationCodeCallback(CheckVerificationCodeCallback mCheckVerificationCodeCallback) {
        this.mCheckVerificationCodeCallback = mCheckVerificationCodeCallback;
    }

    public void setmGetVerificationCodeCallback(GetVerificationCodeCallback mGetVerificationCodeCallback) {
        this.mGetVerificationCodeCallback = mGetVerificationCodeCallback;
    }

    public static class Builder {
        /**
         * Handed to the dialog as its arguments, which survive recreation. The three callback
         * fields below do not.
         */
        private Bundle mmBundle = new Bundle();
        private View.OnClickListener mmOnBackLogin;
        private GetVerificationCodeCallback mmGetVerificationCodeCallback;
        private CheckVerificationCodeCallback mmCheckVerificationCodeCallback;

        /**
         * Stores the value that onCreateView reads into type and that every code request then
         * carries.
         */
        public Builder setType(CharSequence account) {
            mmBundle.putCharSequence("type", account);
            return this;
        }

        public Builder setAccount(CharSequence account) {
            mmBundle.putCharSequence(KEY_TYPE, account);
            return this;
        }

        /**
         * Read back in onCreateView, where only a non-empty value replaces the title.
         */
        public Builder setTitle(CharSequence account) {
            mmBundle.putCharSequence(KEY_TITLE, account);
            return this;
        }

        public Builder setGetVerificationCodeClick(GetVerificationCodeCallback getVerificationCodeCallback) {
            mmGetVerificationCodeCallback = getVerificationCodeCallback;
            return this;
        }

        public Builder setCheckVerificationCodeClick(CheckVerificationCodeCallback mCheckVerificationCodeCallback) {
            mmCheckVerificationCodeCallback = mCheckVerificationCodeCallback;
            return this;
        }

        public Builder setBackLoginClick(View.OnClickListener onCancleConfirmListener) {
            mmOnBackLogin = onCancleConfirmListener;
            return this;
        }

        /**
         * Bundle survives recreation but the three callbacks do not, so their click handlers then
         * do nothing.
         */
        private VerificationCodeDialog create(Context context) {
            VerificationCodeDialog dialog = new VerificationCodeDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmGetVerificationCodeCallback(mmGetVerificationCodeCallback);
            dialog.setmCheckVerificationCodeCallback(mmCheckVerificationCodeCallback);
            dialog.setmBackLogin(mmOnBackLogin);
            return dialog;
        }


        //添加弹窗

        public VerificationCodeDialog show(Context context, FragmentManager fragmentManager) {
            // Logs an error and returns null when fragmentManager is null. Otherwise the dialog is
            // added under TAG and committed with commitAllowingStateLoss, which does not throw if
            // the host has already saved its state.
            VerificationCodeDialog dialog = null;
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = create(context);
                LogUtils.d(TAG, "show SelectPTBTypeDialog.");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(dialog, TAG);
                transaction.show(dialog);
                transaction.commitAllowingStateLoss();
            }
            return dialog;
        }
    }
}
