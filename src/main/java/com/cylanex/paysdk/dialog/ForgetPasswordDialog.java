/*
 * Shows a non-cancelable dialog where the user types a new password twice, built and shown by the
 * nested Builder. The Builder puts the title, phone, code, account and token code into the
 * argument Bundle, and gives the dialog a ForgetPasswordCallback and a back-to-login listener.
 * onCreateView copies those arguments into fields. On submit it hides the keyboard and hands both
 * trimmed entries, together with the four stored values, to the callback without checking them
 * itself. An eye icon beside each field flips that field between masked and plain text, and the
 * back button dismisses the dialog before calling its listener.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.callback.ForgetPasswordCallback;
import com.cylanex.paysdk.utils.LogUtils;

/**
 * A system-recreated instance arrives through the no-arg constructor without context or listeners.
 * onCreate then fills mContext from the activity, and the argument Bundle still holds the text
 * values.
 */
@SuppressLint("ValidFragment")
public class ForgetPasswordDialog extends XTBaseDialog {
    private static final String TAG = "ForgmentPasswordDialog";
    /**
     * These argument keys are shared by the Builder's setters and onCreateView, so each value is
     * written and read back under the same key.
     */
    private static final String KEY_TITLE = "set_password_title";
    private static final String KEY_PHONE = "set_password_phone";
    private static final String KEY_CODE = "set_password_code";
    private static final String KEY_ACCOUNT = "account";
    private static final String TOKEN_CODE = "token_code";

    private TextView tvTitle;
    private EditText newPassword;
    private ImageView lookNewPwdIcon;
    private EditText againNewPassword;
    private ImageView lookAgainNewPwdIcon;
    private TextView tvSubmit;
    private TextView tvBackLogin;
    /**
     * Copied from the arguments in onCreateView and passed to the callback unchanged, each is null
     * when no arguments exist or its value is missing.
     */
    private String phone;
    private String code;
    private String account;
    private String tokenCode;

    private Context mContext;

    @SuppressLint("ValidFragment")
    public ForgetPasswordDialog(Context context){
        this.mContext = context;
    }

    public ForgetPasswordDialog(){
    }
    /**
     * Every setter returns the Builder for chaining. Text values go into the Bundle, while the
     * listeners stay on the Builder until create copies them onto the dialog.
     */
    public static class Builder{
        private Bundle mmBundle;
        private ForgetPasswordCallback mmForgetPasswordCallback;
        private View.OnClickListener mmBcakLogin;

        public Builder(){mmBundle = new Bundle();}

        public Builder setTitle(CharSequence title){
            mmBundle.putCharSequence(KEY_TITLE, title);
            return this;
        }

        public Builder setPhone(CharSequence phone){
            mmBundle.putCharSequence(KEY_PHONE, phone);
            return this;
        }

        public Builder setCode(CharSequence code){
            mmBundle.putCharSequence(KEY_CODE, code);
            return this;
        }

        public Builder setForgetPasswordListener(ForgetPasswordCallback listener){
            mmForgetPasswordCallback = listener;
            return this;
        }


        public Builder setBcakLoginClick(View.OnClickListener listener){
            mmBcakLogin = listener;
            return this;
        }

        public Builder setAccount(CharSequence account){
            mmBundle.putCharSequence(KEY_ACCOUNT,account);
            return this;
        }

        public Builder setTokenCode(CharSequence tokenCode){
            mmBundle.putCharSequence(TOKEN_CODE,tokenCode);
            return this;
        }

        /**
         * With a null manager nothing is added and null is returned. Otherwise the dialog is added
         * under the tag ForgmentPasswordDialog and committed with commitAllowingStateLoss, which
         * does not throw once the host has saved its state.
         */
        public ForgetPasswordDialog show(Context context, FragmentManager manager){
            ForgetPasswordDialog dialog = null;
            if (manager == null){
                LogUtils.e(TAG,"show error : fragment manager is null.");
            }else{
                dialog = create(context);
                LogUtils.d(TAG,"show SelectPTBTypeDialog.");
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(dialog,TAG);
                transaction.show(dialog);
                transaction.commitAllowingStateLoss();
            }
            return dialog;
        }

        private ForgetPasswordDialog create(Context context){
            ForgetPasswordDialog dialog = new ForgetPasswordDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setmForgetPasswordCallback(mmForgetPasswordCallback);
            dialog.setmBcakLogin(mmBcakLogin);
            return dialog;
        }
    }

    /**
     * isActive() without a view argument reports whether any view is currently served by the input
     * method, and only then is the keyboard hidden through the given field's window token. It
     * needs mContext, which onCreate sets when the constructor did not.
     */
    private void closeInputMethod(EditText editText){
        InputMethodManager manager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isopen = manager.isActive();
        if (isopen){
            manager.hideSoftInputFromWindow(editText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Toggles one field between hidden and visible. The check compares the whole input type with
     * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, the type the visible branch's key listener reports, so
     * only a field in that exact visible state is switched to hidden; any other type, including
     * the layout's starting type, is switched to visible.
     */
    private void setPasswordEye(EditText editText, ImageView image) {
        //如果不是密码类型的，也就是明文的情况
        if (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == editText.getInputType()) {   //隐藏密码
            // Hidden state: only the 62 ASCII letters and digits are accepted. setKeyListener
            // takes the field's input type from this listener's getInputType, and
            // TYPE_TEXT_VARIATION_PASSWORD differs from the value checked above, so the next tap
            // takes the visible branch.
            editText.setKeyListener(new DigitsKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    final String accepts = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                    final char[] acceptedCharArray = accepts.toCharArray();
                    return acceptedCharArray;
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
            });
            // Masks the characters and shows the closed-eye drawable, which is looked up by name
            // through the base class.
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            image.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_unlook")));
        } else {    //显示密码
            // Visible state: the same 62 characters are accepted, and the reported type
            // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD is exactly what the check above matches. So the
            // first tap, starting from the layout's type, shows the text, the second hides it and
            // the third shows it again.
            editText.setKeyListener(new DigitsKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    final String accepts = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                    final char[] acceptedCharArray = accepts.toCharArray();
                    return acceptedCharArray;
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                }
            });
            // HideReturnsTransformationMethod shows the characters as typed and alters only
            // carriage returns.
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            image.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_look")));
        }
        editText.setSelection(editText.getText().toString().length());  //光标移动到尾部
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context constructor is skipped when the system rebuilds the fragment, so the host
        // activity supplies the context used by the keyboard and eye-icon code.
        if (mContext == null){
            mContext = getActivity();
        }
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_forget_password"), container, false);
        newPassword = (EditText)view.findViewById(getId("xt_et_new_password"));
        lookNewPwdIcon = (ImageView)view.findViewById(getId("xt_look_new_pwd_icon"));
        againNewPassword = (EditText)view.findViewById(getId("xt_et_again_new_password"));
        lookAgainNewPwdIcon = (ImageView)view.findViewById(getId("xt_look_again_new_pwd_icon"));
        tvSubmit = (TextView)view.findViewById(getId("xt_tv_submit"));
        tvBackLogin = (TextView)view.findViewById(getId("xt_tv_back"));
        tvTitle = (TextView)view.findViewById(getId("xt_tv_title"));
        // Arguments exist only when the dialog was built through the Builder. The title replaces
        // the layout text only when it is non-null and non-empty.
        Bundle args = getArguments();
        if (args != null){
            String title = args.getString(KEY_TITLE);
            phone = args.getString(KEY_PHONE);
            code = args.getString(KEY_CODE);
            account = args.getString(KEY_ACCOUNT);
            tokenCode = args.getString(TOKEN_CODE);
            if (title != null && !title.equals("")){
                tvTitle.setText(title);
            }
        }

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the fields are read, and both entries are trimmed,
                // so surrounding spaces are dropped. Matching and emptiness checks are left to the
                // callback, and with no callback a tap only closes the keyboard.
                closeInputMethod(againNewPassword);
                String again = againNewPassword.getText().toString().trim();
                String newpwd = newPassword.getText().toString().trim();
                if (mForgetPasswordCallback != null){
                    mForgetPasswordCallback.forgetPassword(newpwd,again,phone,code,account,tokenCode);
                }
            }
        });
        tvBackLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the button does nothing. With one, the dialog is dismissed
                // first and the listener runs after.
                if (mBcakLogin != null){
                    dismiss();
                    mBcakLogin.onClick(view);
                }
            }
        });

        lookNewPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPasswordEye(newPassword, lookNewPwdIcon);
            }
        });

        lookAgainNewPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPasswordEye(againNewPassword, lookAgainNewPwdIcon);
            }
        });

        setCancelable(false); // xt_dialog 既不可以被点击叉掉又不可以被捕捉到返回键的操作
        return view;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager windowManager =  window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Only the width is set, taken from the shorter side. Landscape 1920x1080 gives
        // (int)(1080*0.82*1.1)=974 and portrait 1080x1920 gives (int)(1080*0.888)=959, while the
        // height stays whatever the window already had.
        if (point.x>=point.y){
            window.getAttributes().width = (int) (point.y*0.82f*1.1);
        }else{
            window.getAttributes().width = (int) (point.x*0.888f);
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    /**
     * The callback is read inside the submit handler when the button is tapped, so it may be set
     * any time before the tap.
     */
    private ForgetPasswordCallback mForgetPasswordCallback;
    public void setmForgetPasswordCallback(ForgetPasswordCallback callback){
        mForgetPasswordCallback = callback;
    }

    private View.OnClickListener mBcakLogin;
    public void setmBcakLogin(View.OnClickListener listener){
        mBcakLogin = listener;
    }
}
