/*
 * Shows a dialog that asks for a new payment password, checks it and passes it to a callback. The
 * Builder creates the fragment with the context, an empty arguments bundle and the callback, then
 * adds it to the given FragmentManager. onCreateView inflates the layout by resource name and
 * wires two controls: the eye icon toggles between plain and masked text, and the submit button
 * validates the input. onStart sizes the window from the screen. The submit handler dismisses the
 * dialog itself only when no callback is set.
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
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.cylanex.paysdk.callback.SettingPasswordCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;

/**
 * 说明：设置支付密码
 */

public class SettingPasswordDialog extends XTBaseDialog {

    /**
     * Used both as the log tag and as the fragment tag in the add transaction.
     */
    private static String TAG = "SettingPasswordDialog";

    private Context mContext;

    private EditText etPassword;

    private ImageView xtLookPwdIcon;

    private TextView xtTvSubmit;

    /**
     * Set only through Builder.create via the private setter, so it stays null when either public
     * constructor is used directly; submit then just dismisses.
     */
    private SettingPasswordCallback mSettingPasswordCallback;

    public SettingPasswordDialog() {
    }

    /**
     * mContext is set here; the no-argument constructor leaves it null until onCreateView fills
     * it from the host activity, and the click handlers rely on it.
     */
    @SuppressLint("ValidFragment")
    public SettingPasswordDialog(Context mContext) {
        this.mContext = mContext;
    }

    private void setMSettingPasswordCallback(SettingPasswordCallback mSettingPasswordCallback) {
        this.mSettingPasswordCallback = mSettingPasswordCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Covers the no-argument constructor, which leaves mContext null; the toast, keyboard and
        // icon code all read mContext.
        if (null == mContext) {
            mContext = getActivity();
        }
        final View view = inflater.inflate(getLayout("xt_dialog_setting_password"), container, false);

        etPassword = (EditText) view.findViewById(getId("xt_et_again_new_password"));
        xtLookPwdIcon = (ImageView) view.findViewById(getId("xt_look_pwd_icon"));
        xtTvSubmit = (TextView) view.findViewById(getId("xt_tv_submit"));

        xtLookPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordEye(etPassword);
            }
        });

        xtTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInputMethod(etPassword);
                // Trimming makes an input of only spaces count as empty, and spaces at either end
                // are never passed on.
                final String pwd = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.show(mContext, "请输入密码");
                } else {
                    // The format rule lives in Utils.verifyPassword; on failure the tip text is
                    // looked up by resource name.
                    if (!Utils.verifyPassword(pwd)) {
                        ToastUtil.show(mContext, mContext.getResources().getString(getString("xt_string_pwd_format_tips")));
                    } else {
                        // With a callback the dialog is not dismissed here, so it stays on screen
                        // unless the callback closes it.
                        if (null != mSettingPasswordCallback) {
                            mSettingPasswordCallback.settingPassword(pwd);
                        } else {
                            dismiss();
                        }
                    }
                }
            }
        });

        // Back presses and outside taps cannot close the dialog, so submit is the only exit this
        // code provides.
        setCancelable(false);

        return view;
    }

    @Override
    public void onStart() {
        Window dialogWindow = getDialog().getWindow();
        WindowManager wm = dialogWindow.getWindowManager();

        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

        int dialogWidth;
        final float RATIO = 0.82f;
        // Width follows the shorter screen side. Landscape 1920x1080 gives 1080 * 0.82 * 1.1 =
        // 974.16, cast to 974. Portrait 1080x1920 gives 1080 * 0.888 = 959.04, cast to 959.
        if (point.x >= point.y) {
            dialogWidth = (int) (point.y * RATIO * 1.1);
        } else {
            dialogWidth = (int) (point.x * 0.888F);
        }
        layoutParams.width = dialogWidth;

        dialogWindow.setGravity(Gravity.CENTER);

        super.onStart();
    }

    /**
     * 关闭输入法键盘
     */
    private void closeInputMethod(EditText etPassword) {
        final InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports itself active.
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(etPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置密码明文
     */
    private void setPasswordEye(EditText et) {
        // Only an exact match with the visible-password type counts as shown. Any other type,
        // including whatever the layout sets at first, counts as hidden, so the first tap reveals
        // the text.
        if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == et.getInputType()) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());

            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_unlook")));
        } else {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_look")));
        }
        // Keeps the cursor at the end of the text after the input type changes.
        et.setSelection(et.getText().toString().length());
    }


    public static class Builder {

        /**
         * Nothing is ever put into this bundle, so the dialog's arguments are always empty.
         */
        private Bundle mmBundle = new Bundle();
        private SettingPasswordCallback mmSettingPasswordCallback;

        /**
         * Private, so the only way to get a fragment with the callback set is show.
         */
        private SettingPasswordDialog create(Context context) {
            final SettingPasswordDialog fragment = new SettingPasswordDialog(context);
            fragment.setArguments(mmBundle);
            fragment.setMSettingPasswordCallback(mmSettingPasswordCallback);

            return fragment;
        }

        public Builder setSettingPasswordCallback(SettingPasswordCallback settingPasswordCallback){
            this.mmSettingPasswordCallback = settingPasswordCallback;
            return this;
        }

        public SettingPasswordDialog show(Context context, FragmentManager fragmentManager) {
            SettingPasswordDialog fragment = null;
            // With no manager, nothing is created, an error is logged and null is returned.
            if (null == fragmentManager) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                // 显示
                fragment = create(context);
                LogUtils.d(TAG, "show SettingPasswordDialog.");

                // 添加
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(fragment, TAG);
                fragmentTransaction.show(fragment);
                // The commit is allowed even after the host's state is saved. The transaction runs
                // later, so the returned fragment has no view yet when show returns.
                fragmentTransaction.commitAllowingStateLoss();
            }
            return fragment;
        }
    }
}
