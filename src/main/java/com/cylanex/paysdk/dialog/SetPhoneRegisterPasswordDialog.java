/*
 * Shows the set-password step of phone registration: two password fields, a submit button and a
 * back-to-login button. The nested Builder puts phone, code and account into the arguments Bundle
 * and gives the dialog a password callback and a back listener. onCreateView reads those arguments
 * back into fields. On submit, both passwords are checked for format and passed, together with
 * those values, to the callback. The window is sized from the screen in onStart and cannot be
 * cancelled.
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
import android.widget.EditText;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.callback.ForgetPasswordCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;

/**
 * 手机注册设置密码对话框
 */
@SuppressLint("ValidFragment")
public class SetPhoneRegisterPasswordDialog extends XTBaseDialog {
    private static final String TAG = "SetPhoneRegisterPasswordDialog";
    /**
     * Bundle keys shared by the Builder setters and the reads in onCreateView; a changed key must
     * be changed in both places.
     */
    private static final String KEY_PHONE = "set_password_phone";
    private static final String KEY_CODE = "set_password_code";
    private static final String KEY_TITLE = "set_password_title";
    private static final String KEY_ACCOUNT = "account";
    private EditText newPassword;
    private EditText againNewPassword;
    private TextView tvSubmit;
    private TextView tvBackLogin;
    private Context mContent;
    /**
     * Filled from the arguments in onCreateView and passed on unchanged to the callback on submit.
     */
    private String phone;
    private String code;
    private String tokenCode;
    private String account;
    private ForgetPasswordCallback mForgetPasswordCallback;
    private View.OnClickListener mBcakLogin;

    /**
     * No-argument constructor, used when the framework recreates the fragment; mContent is then
     * taken from the activity in onCreate.
     */
    public SetPhoneRegisterPasswordDialog() {
    }

    @SuppressLint("ValidFragment")
    public SetPhoneRegisterPasswordDialog(Context mContent) {
        this.mContent = mContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback so mContent is set before the submit handler shows a toast with it.
        if (mContent == null) {
            mContent = getActivity();
        }
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_set_phone_register_password"), container, false);
        newPassword = (EditText) view.findViewById(getId("xt_et_new_password"));
        againNewPassword = (EditText) view.findViewById(getId("xt_et_again_new_password"));
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_submit"));
        tvBackLogin = (TextView) view.findViewById(getId("xt_tv_back"));
        // Without arguments, phone, code and account stay null and are passed to the callback as
        // null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            phone = arguments.getString(KEY_PHONE);
            code = arguments.getString(KEY_CODE);
            account = arguments.getString(KEY_ACCOUNT);
        }

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String againPwd = againNewPassword.getText().toString().trim();
                String newPwd = newPassword.getText().toString().trim();

                // Both trimmed passwords must pass the format check or a toast is shown. The two
                // are not compared with each other here; both are given to the callback.
                if (!Utils.verifyPassword(newPwd)||!Utils.verifyPassword(againPwd)) {
                    ToastUtil.show(mContent,"输入密码格式错误");
                    return;
                }

                // Nothing happens on submit when no callback was set.
                if (mForgetPasswordCallback != null) {
                    mForgetPasswordCallback.forgetPassword(newPwd, againPwd,
                            phone, code, account, tokenCode);//手机注册，传实际电话号码
                }
            }
        });

        tvBackLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and then the listener runs. Without a listener the
                // button does nothing and the dialog stays open.
                if (mBcakLogin != null) {
                    dismiss();
                    mBcakLogin.onClick(v);
                }
            }
        });

        // The back key and touches outside do not dismiss the dialog.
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
            window.getAttributes().width = (int) (screenHeight * 0.82f * 1.1);
            window.getAttributes().height = (int) (screenHeight * 0.694f);
        } else {
            // A 720 wide portrait screen gives width 639 and height 502.
            window.getAttributes().width = (int) (screenWidth * 0.888f);
            window.getAttributes().height = (int) (screenWidth * 0.698f);
        }
        // 设置居中
        window.setGravity(Gravity.CENTER);
        // The size is set before super.onStart() shows the dialog.
        super.onStart();
    }

    /*返回登录按钮事件*/
    public void setmBcakLogin(View.OnClickListener click) {
        this.mBcakLogin = click;
    }


    /**
     * 提交密码回调
     */
    public void setmForgetPasswordCallback(ForgetPasswordCallback callback) {
        this.mForgetPasswordCallback = callback;
    }

    /**
     * 手机注册设置密码对话框 Builder 方法
     */
    public static class Builder {
        /**
         * Phone, code and account go into mmBundle; the two listeners stay in fields until
         * create() copies them into the dialog.
         */
        private Bundle mmBundle = new Bundle();
        private ForgetPasswordCallback mmForgetPasswordCallback;
        private View.OnClickListener mmBcakLogin;

        /**
         * Creates the dialog with the Context constructor and attaches the Bundle and both
         * listeners before it is added.
         */
        private SetPhoneRegisterPasswordDialog create(Context context) {

            SetPhoneRegisterPasswordDialog setPhoneRegisterPasswordDialog = new SetPhoneRegisterPasswordDialog(context);
            setPhoneRegisterPasswordDialog.setArguments(mmBundle);
            setPhoneRegisterPasswordDialog.setmForgetPasswordCallback(mmForgetPasswordCallback);
            setPhoneRegisterPasswordDialog.setmBcakLogin(mmBcakLogin);
            return setPhoneRegisterPasswordDialog;
        }

        /**
         * Stored as a CharSequence under KEY_ACCOUNT and read back with getString in onCreateView.
         */
        public Builder setAccount(CharSequence account) {
            mmBundle.putCharSequence(KEY_ACCOUNT, account);
            return this;
        }

        public Builder setBcakLoginClick(View.OnClickListener click) {
            this.mmBcakLogin = click;
            return this;
        }

        public Builder setCode(CharSequence code) {
            mmBundle.putCharSequence(KEY_CODE, code);
            return this;
        }

        public Builder setForgetPasswordListener(ForgetPasswordCallback callback) {
            this.mmForgetPasswordCallback = callback;
            return this;
        }

        public Builder setPhone(CharSequence phone) {
            mmBundle.putCharSequence(KEY_PHONE, phone);
            return this;
        }

        /**
         * Returns null after logging when frgManager is null; otherwise it adds the dialog under
         * TAG and commits while allowing state loss.
         */
        public SetPhoneRegisterPasswordDialog show(Context context, FragmentManager frgManager) {
            SetPhoneRegisterPasswordDialog dialog = null;
            if (frgManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = create(context);
                LogUtils.d(TAG, "show SelectPTBTypeDialog.");
                FragmentTransaction fragmentTransaction = frgManager.beginTransaction();
                fragmentTransaction.add(dialog, TAG);
                fragmentTransaction.show(dialog);
                fragmentTransaction.commitAllowingStateLoss();
            }
            return dialog;
        }
    }
}
