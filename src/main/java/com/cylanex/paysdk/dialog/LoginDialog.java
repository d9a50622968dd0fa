/*
 * Hosts the login and registration screens as child fragments inside one dialog, switched by a row
 * of tabs. The Builder gathers a type string into the arguments and five callbacks into fields;
 * create copies them onto a new dialog, and show adds it to the fragment manager. In onCreateView,
 * initTable picks and styles the starting tab and wires the tab clicks. initFragment then builds
 * the four child fragments, passes them the callbacks and adds them all to one container, showing
 * only the starting one. Tab clicks go through setTextSizeAndSelect and showFragment, which
 * restyle the tabs and swap visibility without re-adding any fragment.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.callback.GetVerificationCodeCallback;
import com.cylanex.paysdk.callback.PhoneLoginCallback;
import com.cylanex.paysdk.callback.PlatforLoginCallback;
import com.cylanex.paysdk.callback.PlatforRegisterCallback;
import com.cylanex.paysdk.fragment.FastLoginFragment;
import com.cylanex.paysdk.fragment.OneKeyRegisterFragment;
import com.cylanex.paysdk.fragment.PhoneLoginFragment;
import com.cylanex.paysdk.fragment.PwdLoginFragment;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.Utils;

/**
 * @Description 登陆
 */
@SuppressLint("ValidFragment")
public class LoginDialog extends XTBaseDialog implements View.OnClickListener {
    private static final String TAG = "LoginDialog";
    /**
     * Arguments key shared by Builder.setType, which writes it, and onCreateView, which reads it.
     */
    private static final String KEY_TYPE = "type";
    private Context mContext;
    /**
     * The four fragments are created once per view in initFragment and kept for the life of the
     * dialog; the tab listeners reach them through these fields.
     */
    private FastLoginFragment fastLoginFragment;
    private PhoneLoginFragment phoneLoginFragment;
    private PwdLoginFragment pwdLoginFragment;
    private OneKeyRegisterFragment oneKeyRegisterFragment;
    private TextView txtFastLogin;
    private TextView xtPhoneLogin;
    private TextView xtPwdLogin;
    private TextView xtOneKeyRegister;
    private PlatforLoginCallback mLoginCallback;
    private PlatforRegisterCallback mPlatforRegisterCallback;
    private GetVerificationCodeCallback mGetVerificationCodeCallback;
    private PhoneLoginCallback mPhoneLoginCallback;
    private View.OnClickListener mForgmentPwdClick;
    /**
     * Read from the arguments and passed only to the phone login fragment.
     */
    private String type;

    public LoginDialog() {
    }

    @SuppressLint("ValidFragment")
    public LoginDialog(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers the no-argument constructor, which leaves the context null. The context is needed
        // for the install check and for the child fragment constructors.
        if (mContext == null) {
            mContext = getActivity();
        }
        setStyle(STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_login"), container, false);
        txtFastLogin = (TextView) view.findViewById(getId("txtFastLogin"));
        xtPhoneLogin = (TextView) view.findViewById(getId("xt_phone_login"));
        xtPwdLogin = (TextView) view.findViewById(getId("xt_pwd_login"));
        xtOneKeyRegister = (TextView) view.findViewById(getId("xt_one_key_register"));
        Bundle arguments = getArguments();
        if (arguments!=null){
            type = arguments.getString(KEY_TYPE);
        }
        // initTable runs first to pick the starting tab. Its listeners use fragment fields that
        // initFragment fills right after, before any click can arrive.
        initTable();
        initFragment();
        setCancelable(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        fastLoginFragment = new FastLoginFragment(mContext);
        // This is the field read from the arguments; the local variable named type, declared
        // further down, shadows it only from that point on.
        phoneLoginFragment = new PhoneLoginFragment(mContext, type);
        // Callbacks are copied into the fragments here, once. Dialog setters called after the view
        // is created never reach the fragments.
        phoneLoginFragment.setGetVerificationCodeCallback(mGetVerificationCodeCallback);
        phoneLoginFragment.setPhoneLoginCallback(mPhoneLoginCallback);
        pwdLoginFragment = new PwdLoginFragment(mContext);
        pwdLoginFragment.setForgmentPwdClick(mForgmentPwdClick);
        pwdLoginFragment.setLoginCallback(mLoginCallback);
        oneKeyRegisterFragment = new OneKeyRegisterFragment(mContext);
        oneKeyRegisterFragment.setPlatforRegisterListener(mPlatforRegisterCallback);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The starting screen comes from a stored login_type value. When none is stored, the
        // default depends on whether a particular app package is installed: installed gives
        // login_type_quick, otherwise login_type_phone. initTable computes the same choice, so the
        // selected tab matches the visible fragment.
        String type = mConfig.getString("login_type"
                , Utils.checkAppInstalled(mContext, "com.youcsy.gameapp") ? "login_type_quick" : "login_type_phone");
        // Each known type adds the three login fragments and shows only its own. An unknown stored
        // value falls to the default branch and adds none of them, leaving only the hidden
        // register fragment until a tab is clicked.
        switch (type){
            case "login_type_phone" :
                fragmentTransaction.add(getId("xt_login_frame_layout"), phoneLoginFragment).show(phoneLoginFragment);
                fragmentTransaction.add(getId("xt_login_frame_layout"), pwdLoginFragment).hide(pwdLoginFragment);
                fragmentTransaction.add(getId("xt_login_frame_layout"), fastLoginFragment).hide(fastLoginFragment);
                break;
            case "login_type_pwd" :
                fragmentTransaction.add(getId("xt_login_frame_layout"), phoneLoginFragment).hide(phoneLoginFragment);
                fragmentTransaction.add(getId("xt_login_frame_layout"), pwdLoginFragment).show(pwdLoginFragment);
                fragmentTransaction.add(getId("xt_login_frame_layout"), fastLoginFragment).hide(fastLoginFragment);
                break;
            case "login_type_quick" :
                fragmentTransaction.add(getId("xt_login_frame_layout"), fastLoginFragment).show(fastLoginFragment);
                fragmentTransaction.add(getId("xt_login_frame_layout"), pwdLoginFragment).hide(pwdLoginFragment);
                fragmentTransaction.add(getId("xt_login_frame_layout"), phoneLoginFragment).hide(phoneLoginFragment);
                break;
            default:
                break;
        }
        // The register fragment is added on every path but starts hidden; it becomes visible only
        // through its tab.
        fragmentTransaction.add(getId("xt_login_frame_layout"), oneKeyRegisterFragment).hide(oneKeyRegisterFragment);
        fragmentTransaction.commit();
    }

    private void initTable() {
        // The quick login tab is shown only when the package is installed; the same check feeds
        // the default login type below.
        if (Utils.checkAppInstalled(mContext, "com.youcsy.gameapp")){
            txtFastLogin.setVisibility(View.VISIBLE);
        }else {
            txtFastLogin.setVisibility(View.GONE);
        }
        String type = mConfig.getString("login_type"
                , Utils.checkAppInstalled(mContext, "com.youcsy.gameapp") ? "login_type_quick" : "login_type_phone");
        // Only the starting tab is styled here; the matching fragment is chosen separately in
        // initFragment. An unknown type leaves every tab unstyled by this method.
        switch (type){
            case "login_type_phone" :
                setTextSizeAndSelect(xtPhoneLogin);
                break;
            case "login_type_pwd" :
                setTextSizeAndSelect(xtPwdLogin);
                break;
            case "login_type_quick" :
                setTextSizeAndSelect(txtFastLogin);
                break;
            default:
                break;
        }
        txtFastLogin.setOnClickListener(this);
        xtPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any popup of the password form before the phone screen is shown.
                pwdLoginFragment.dismissPopWnd();
                setTextSizeAndSelect(xtPhoneLogin);
                showFragment(phoneLoginFragment);
            }
        });
        xtPwdLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneLoginFragment.dismissPopWnd();
                setTextSizeAndSelect(xtPwdLogin);
                showFragment(pwdLoginFragment);
            }
        });
        xtOneKeyRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneLoginFragment.dismissPopWnd();
                pwdLoginFragment.dismissPopWnd();
                setTextSizeAndSelect(xtOneKeyRegister);
                showFragment(oneKeyRegisterFragment);
            }
        });
    }

    /**
     * Hides all four fragments and shows the requested one in a single transaction. Because the
     * fragments stay added, each keeps its view and entered input across tab switches.
     */
    private void showFragment(Fragment fragment){
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(phoneLoginFragment).hide(pwdLoginFragment).hide(oneKeyRegisterFragment).hide(fastLoginFragment);
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Only the quick login tab is routed through this listener; the id check ignores any other
        // view.
        if (v.getId() == getId("txtFastLogin")){
            phoneLoginFragment.dismissPopWnd();
            pwdLoginFragment.dismissPopWnd();
            setTextSizeAndSelect(txtFastLogin);
            showFragment(fastLoginFragment);
        }
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Only the width is set here; the height stays as the window already has it. A 1920x1080
        // landscape screen gives 1080*0.82*1.1 = 974, and a 1080x1920 portrait screen gives
        // 1080*0.888 = 959. The width is set before super.onStart() shows the window.
        if (point.x>=point.y){
            window.getAttributes().width = (int) (point.y * 0.82f*1.1);
        }else {
            window.getAttributes().width = (int) (point.x * 0.888f);
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    /**
     * Resets all four tabs to unselected at 12sp, then marks the given one selected at 16sp, so
     * exactly one tab looks active after each call.
     */
    public void setTextSizeAndSelect(TextView view){
        txtFastLogin.setSelected(false);
        txtFastLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        xtPhoneLogin.setSelected(false);
        xtPhoneLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        xtPwdLogin.setSelected(false);
        xtPwdLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        xtOneKeyRegister.setSelected(false);
        xtOneKeyRegister.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        view.setSelected(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
    }

    /**
     * These setters take effect only if called before onCreateView, because initFragment copies
     * the values into the child fragments once.
     */
    public void setMPlatforRegisterCallback(PlatforRegisterCallback mPlatforRegisterCallback) {
        this.mPlatforRegisterCallback = mPlatforRegisterCallback;
    }

    public void setMLoginCallback(PlatforLoginCallback mLoginCallback) {
        this.mLoginCallback = mLoginCallback;
    }

    public void setMForgmentPwdClick(View.OnClickListener mForgmentPwdClick) {
        this.mForgmentPwdClick = mForgmentPwdClick;
    }

    public void setMGetVerificationCodeCallback(GetVerificationCodeCallback mGetVerificationCodeCallback) {
        this.mGetVerificationCodeCallback = mGetVerificationCodeCallback;
    }

    public void setMPhoneLoginCallback(PhoneLoginCallback mPhoneLoginCallback) {
        this.mPhoneLoginCallback = mPhoneLoginCallback;
    }

    /**
     * 生成Builder对象
     */
    public static class Builder {
        private Bundle mmBundle = new Bundle();
        private PlatforLoginCallback mmLoginCallback;
        private PlatforRegisterCallback mmPlatforRegisterCallback;
        private GetVerificationCodeCallback mmGetVerificationCodeCallback;
        private PhoneLoginCallback mmPhoneLoginCallback;
        private View.OnClickListener mmForgmentPwdClick;

        /**
         * Sets the arguments and every callback on a fresh dialog before it is added, which is in
         * time for initFragment to pass them on.
         */
        private LoginDialog create(Context context) {
            final LoginDialog loginDialog = new LoginDialog(context);
            loginDialog.setArguments(mmBundle);
            loginDialog.setMLoginCallback(mmLoginCallback);
            loginDialog.setMForgmentPwdClick(mmForgmentPwdClick);
            loginDialog.setMPlatforRegisterCallback(mmPlatforRegisterCallback);
            loginDialog.setMGetVerificationCodeCallback(mmGetVerificationCodeCallback);
            loginDialog.setMPhoneLoginCallback(mmPhoneLoginCallback);
            return loginDialog;
        }

        /**
         * Stored as a String, or as null for null input, because onCreateView reads it back with
         * getString.
         */
        public Builder setType(CharSequence type) {
            mmBundle.putString(KEY_TYPE, type == null ? null : type.toString());
            return this;
        }

        public Builder setLoginCallback(PlatforLoginCallback callback) {
            this.mmLoginCallback = callback;
            return this;
        }

        public Builder setForgmentPwdClick(View.OnClickListener callback) {
            this.mmForgmentPwdClick = callback;
            return this;
        }

        public Builder setPlatforRegisterCallback(PlatforRegisterCallback callback) {
            this.mmPlatforRegisterCallback = callback;
            return this;
        }

        public Builder setGetVerificationCodeCallback(GetVerificationCodeCallback callback) {
            this.mmGetVerificationCodeCallback = callback;
            return this;
        }

        public Builder setPhoneLoginCallback(PhoneLoginCallback callback) {
            this.mmPhoneLoginCallback = callback;
            return this;
        }

        /**
         * A null fragment manager only logs and returns null. Otherwise a new dialog is added
         * under the class tag with commitAllowingStateLoss, so showing it after the host saved its
         * state does not throw.
         */
        public LoginDialog show(Context context, FragmentManager fragmentManager) {
            LoginDialog dialog = null;
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = this.create(context);
                LogUtils.d(TAG, "show LoginDialog.");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(dialog, TAG);
                transaction.show(dialog);
                transaction.commitAllowingStateLoss();
            }
            return dialog;
        }
    }
}
