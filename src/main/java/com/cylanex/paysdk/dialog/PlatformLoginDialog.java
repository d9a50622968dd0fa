/*
 * Shows a login dialog that cannot be cancelled, with account and password fields, a button to
 * show or hide the password, a saved-login picker, and links to the other account screens. A
 * nested Builder stores an optional account and password in the arguments Bundle and holds the
 * callbacks. create passes them to the dialog through its public setters, and show adds the dialog
 * to a FragmentManager. onCreateView reads the prefill values back, fills the fields and wires
 * each control to its callback. Editing the account always clears the password. onStart sizes the
 * window from the display before it is shown.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.callback.LoginRecordCallback;
import com.cylanex.paysdk.callback.PlatforLoginCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.Utils;

import java.util.Map;

@SuppressLint("ValidFragment")
public class PlatformLoginDialog extends XTBaseDialog {
    private static final String TAG = "PlatformLoginDialog";
    /**
     * 数据
     */
    private String account="";
    /**
     * Both fields start as empty strings and are overwritten from the arguments in onCreateView
     * when a Bundle is present.
     */
    private String password="";
    /**
     * Protected, unlike the private keys of the phone dialog, so subclasses in the package can
     * build matching arguments.
     */
    protected static final String KEY_ACCOUNT = "account";
    protected static final String KEY_PASSWORD = "password";
    /**
     * 回调
     */
    private PlatforLoginCallback mLoginCallback;
    private LoginRecordCallback mLoginRecordCallback;
    /**
     * These four listeners are optional; each click handler checks for null and does nothing when
     * one is missing.
     */
    private View.OnClickListener mCloseClick, mAkeyRegisterClick, mPhoneRegisterClick, mForgmentPwdClick;

    /**
     * 建构
     */
    private Context mContent;
    /**
     * 布局控件
     */
    private EditText etAccount, etPassword;
    private RelativeLayout rlLookPwd, rlDown;
    private ImageView ivDown, xt_rl_look_pwd_icon;
    private TextView tvLogin, tvAkeyRegist, tvPhoneRegist, tvForgetPassword;
    /**
     * The close button is made invisible in onCreateView, even though a listener is attached to
     * it.
     */
    private RelativeLayout rvClose;

    /**
     * This constructor leaves mContent null; the password toggle reads its resources from the
     * password field instead.
     */
    public PlatformLoginDialog() {
    }

    @SuppressLint("ValidFragment")
    public PlatformLoginDialog(Context context) {
        // Builder.create always uses this constructor; the stored Context is not read by any
        // method in this class.
        this.mContent = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because DialogFragment attaches the view
        // itself.
        View userView = inflater.inflate(getLayout("xt_dialog_platform_login"), container, false);
        /**
         * 初始化参数
         */
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getCharSequence returns null when a key is absent, which replaces the "" defaults;
            // TextUtils.isEmpty below then skips the prefill.
            CharSequence accountArg = bundle.getCharSequence(KEY_ACCOUNT);
            CharSequence passwordArg = bundle.getCharSequence(KEY_PASSWORD);
            account = accountArg == null ? null : accountArg.toString();
            password = passwordArg == null ? null : passwordArg.toString();
        }
        rvClose = userView.findViewById(getId("xt_rl_close"));
        rlLookPwd = userView.findViewById(getId("xt_rl_look_pwd"));
        rlDown = userView.findViewById(getId("xt_rl_down"));
        etAccount = userView.findViewById(getId("xt_edit_account"));
        etPassword = userView.findViewById(getId("xt_edit_password"));
        tvLogin = userView.findViewById(getId("xt_tv_login"));
        tvAkeyRegist = userView.findViewById(getId("xt_tv_akey_register"));
        tvPhoneRegist = userView.findViewById(getId("xt_tv_phone_register"));
        tvForgetPassword = userView.findViewById(getId("xt_tv_forget_password"));
        ivDown = userView.findViewById(getId("xt_iv_down"));
        xt_rl_look_pwd_icon = userView.findViewById(getId("xt_rl_look_pwd_icon"));
        /**
         * 设置参数
         */
        //设置账号密码
        if (!TextUtils.isEmpty(account)) {
            // The fields are filled before the account TextWatcher is added, so filling the
            // account here does not clear the password that is filled next.
            etAccount.setText(account);
        }
        if (!TextUtils.isEmpty(password)) {
            etPassword.setText(password);
        }
        // An INVISIBLE view keeps its space in the layout but gets no touches, so the close
        // listener fires only once something makes the button visible.
        rvClose.setVisibility(View.INVISIBLE);
        rvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseClick != null) {
                    mCloseClick.onClick(v);
                }
            }
        });
        rlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLoginRecordCallback != null) {
                    // The callback gets the arrow icon and both fields; if it fills the fields, it
                    // must set the account before the password, or the account watcher clears the
                    // password again.
                    mLoginRecordCallback.loginRecord(ivDown, etAccount, etPassword);
                }
            }
        });
        rlLookPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordEye(etPassword);
            }
        });
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Str_Account = etAccount.getText().toString().trim();
                String Str_Password = etPassword.getText().toString().trim();
                boolean isRemember = false;
                // isRemember is always false here, and the login callback is called without a null
                // check, so it must be set before the login button is tapped.
                mLoginCallback.platformLogin(Str_Account, Str_Password, isRemember);
            }
        });

        tvAkeyRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAkeyRegisterClick != null) {
                    mAkeyRegisterClick.onClick(v);
                }
            }
        });
        tvPhoneRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhoneRegisterClick != null) {
                    mPhoneRegisterClick.onClick(v);
                }
            }
        });
        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mForgmentPwdClick != null) {
                    mForgmentPwdClick.onClick(v);
                }
            }
        });
        // Any change to the account text, typed or set by code after this point, empties the
        // password field.
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The saved-login map is read from mConfig on every keystroke; when it is null the
                // loop is skipped and the password is still cleared.
                Map<String, String> map = Utils.getLoginRecord(mConfig);
                String str = s.toString().trim();
                if (map != null) {
                    for (String key : map.keySet()) {
                        if (key.equals(str)) {
                        }
                    }
                }
                etPassword.setText("");
            }
        });
        setCancelable(false);
        return userView;
    }

    /*
   密码明文-暗文转换
*/
    private void setPasswordEye(EditText xt_edit_password) {
        // Only the exact combination TEXT with VISIBLE_PASSWORD counts as visible, so any other
        // input type, including the one the layout starts with, leads to the visible branch on the
        // first tap.
        if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == xt_edit_password.getInputType()) {
            xt_edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            xt_edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            Drawable drawable = xt_edit_password.getResources().getDrawable(getDrawable("xt_password_unlook"));
            xt_rl_look_pwd_icon.setImageDrawable(drawable);
        } else {
            xt_edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            xt_edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            Drawable drawable = xt_edit_password.getResources().getDrawable(getDrawable("xt_password_look"));
            xt_rl_look_pwd_icon.setImageDrawable(drawable);
        }
        // Puts the cursor after the last character again after the input type and transformation
        // change, so typing carries on at the end.
        xt_edit_password.setSelection(xt_edit_password.getText().toString().length());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // Uses the same sizing as the phone dialog: the shorter display side sets both width and
        // height, for example 974x749 on a 1920x1080 landscape screen.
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
        super.onStart();
    }

    /**
     * Account and password go into the arguments Bundle; the callbacks stay in fields and are
     * handed over by create.
     */
    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private PlatforLoginCallback mmLoginCallback;
        private LoginRecordCallback mmLoginRecordCallback;
        private View.OnClickListener mmCloseClick, mmAkeyRegisterClick, mmPhoneRegisterClick, mmForgmentPwdClick;

        public Builder setAccount(CharSequence account) {
            // The account and password are stored as CharSequence and read back with
            // getCharSequence, then turned into Strings.
            mmBundle.putCharSequence(KEY_ACCOUNT, account);
            return this;
        }

        public Builder setCloseClick(View.OnClickListener click) {
            mmCloseClick = click;
            return this;
        }

        public Builder setForgmentPwdClick(View.OnClickListener click) {
            mmForgmentPwdClick = click;
            return this;
        }

        public Builder setLoginCallback(PlatforLoginCallback loginCallback) {
            mmLoginCallback = loginCallback;
            return this;
        }

        public Builder setLoginRecordClick(LoginRecordCallback click) {
            mmLoginRecordCallback = click;
            return this;
        }

        public Builder setPassword(CharSequence password) {
            mmBundle.putCharSequence(KEY_PASSWORD, password);
            return this;
        }

        public Builder setAkeyRegisterClick(View.OnClickListener click) {
            mmAkeyRegisterClick = click;
            return this;
        }

        public Builder setPhoneRegisterClick(View.OnClickListener click) {
            mmPhoneRegisterClick = click;
            return this;
        }

        /**
         * Returns null when manager is null; otherwise it adds a new dialog under TAG with
         * commitAllowingStateLoss and returns it.
         */
        public PlatformLoginDialog show(Context mContext, FragmentManager manager) {
            PlatformLoginDialog df = null;
            if (manager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
                return null;
            } else {
                df = create(mContext);
                LogUtils.d(TAG, "show PlatformLoginDialog.");
                FragmentTransaction trans = manager.beginTransaction();
                trans.add(df, TAG);
                trans.show(df);
                trans.commitAllowingStateLoss();
            }
            return df;
        }

        /**
         * Sets the arguments before the fragment is added, then hands over each of the six
         * callbacks, including any that are null.
         */
        private PlatformLoginDialog create(Context mContext) {
            PlatformLoginDialog df = new PlatformLoginDialog(mContext);
            df.setArguments(mmBundle);
            df.setmLoginCallback(mmLoginCallback);
            df.setmForgmentPwdClick(mmForgmentPwdClick);
            df.setmAkeyRegisterClick(mmAkeyRegisterClick);
            df.setmPhoneRegisterClick(mmPhoneRegisterClick);
            df.setmCloseClick(mmCloseClick);
            df.setmLoginRecordCallback(mmLoginRecordCallback);
            return df;
        }

    }

    /**
     * These setters are public, so a caller can attach callbacks to a dialog rebuilt through the
     * no-argument constructor, which has none.
     */
    public void setmAkeyRegisterClick(View.OnClickListener akeyRegisterClick) {
        this.mAkeyRegisterClick = akeyRegisterClick;
    }

    public void setmCloseClick(View.OnClickListener closeClick) {
        this.mCloseClick = closeClick;
    }

    public void setmForgmentPwdClick(View.OnClickListener forgmentPwdClick) {
        this.mForgmentPwdClick = forgmentPwdClick;
    }

    public void setmLoginCallback(PlatforLoginCallback loginCallback) {
        this.mLoginCallback = loginCallback;
    }

    public void setmLoginRecordCallback(LoginRecordCallback loginRecordCallback) {
        this.mLoginRecordCallback = loginRecordCallback;
    }

    public void setmPhoneRegisterClick(View.OnClickListener phoneRegisterClick) {
        this.mPhoneRegisterClick = phoneRegisterClick;
    }
}
