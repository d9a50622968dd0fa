/*
 * Shows the platform account registration dialog, which asks the server for a suggested account
 * name when its view is built and writes the answer into the account field. The password field can
 * be toggled between masked and plain text, and the register button checks only the password
 * format before passing the account and password to the registration callback. Back and close
 * buttons forward their clicks to listeners given through the nested Builder, which also creates
 * the dialog and adds it to a FragmentManager. The window is sized from the screen in onStart and
 * cannot be cancelled by the user.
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
import android.text.InputType;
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
import com.cylanex.paysdk.callback.PlatforRegisterCallback;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 平台注册对话框
 */
@SuppressLint("ValidFragment")
public class PlatformRegisterDialog extends XTBaseDialog {
    private static final String TAG = "PlatformRegisterDialog";
    /**
     * Context used for drawables and toasts; set by the Context constructor or, when that was not
     * used, filled from the host activity in onCreate.
     */
    private Context mContent;
    private EditText etAccount;
    private EditText etPassword;
    private RelativeLayout tvClose;
    private TextView tvRegister;
    private TextView tvBack;
    /**
     * Listeners handed over by the Builder's create(); the click handlers built in onCreateView
     * call them directly.
     */
    private PlatforRegisterCallback mPlatforRegisterCallback;
    private View.OnClickListener mClose;
    private View.OnClickListener mBack;
    private RelativeLayout rlLookPwd;
    private ImageView xt_iv_look_pwd;
    private String account = "";

    /**
     * No-argument constructor, used when the framework recreates the fragment; mContent is then
     * null until onCreate fills it.
     */
    public PlatformRegisterDialog() {
    }

    @SuppressLint("ValidFragment")
    public PlatformRegisterDialog(Context mContent) {
        this.mContent = mContent;
    }

    /**
     * Switches the password field between visible and masked text and changes the eye icon to
     * match; called by the rlLookPwd click handler.
     */
    private void setPasswordEye(EditText etPassword) {
        // 显示密码按钮被点击时处理，切换显示类型

        if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == etPassword.getInputType()) {
            // The field is visible right now only when its input type is exactly TEXT plus
            // VISIBLE_PASSWORD, so it goes back to masked text with the unlook icon.
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            xt_iv_look_pwd.setImageDrawable(mContent.getResources().getDrawable(getDrawable("xt_password_unlook")));
        } else {
            // Any other input type, including the one the layout starts with, switches to visible
            // plain text with the look icon.
            etPassword.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            xt_iv_look_pwd.setImageDrawable(mContent.getResources().getDrawable(getDrawable("xt_password_look")));
        }

        // Puts the cursor back after the last character, so the user keeps typing at the end after
        // the type change.
        etPassword.setSelection(etPassword.getText().toString().length());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback for the no-argument constructor, so mContent is set before any click handler
        // uses it.
        if (mContent == null) {
            mContent = getActivity();
        }
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("XtCustomDialog"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_dialog_platform_register"), container, false);
        etAccount = (EditText) view.findViewById(getId("xt_et_account"));
        etPassword = (EditText) view.findViewById(getId("xt_et_password"));
        tvClose = (RelativeLayout) view.findViewById(getId("xt_rl_close"));
        tvRegister = (TextView) view.findViewById(getId("xt_tv_register"));
        tvBack = (TextView) view.findViewById(getId("xt_tv_back"));
        rlLookPwd = (RelativeLayout) view.findViewById(getId("xt_rl_look_pwd"));
        xt_iv_look_pwd = (ImageView) view.findViewById(getId("xt_iv_look_pwd"));
        // The request sends an empty parameter map; netWorkCallback gets the reply and fills
        // etAccount.
        HashMap<String, String> map = new HashMap<>();

        // 获取大号
        HttpCom.POST(NetRequestURL.getGenerateUsername, netWorkCallback, map, "getGenerateUsername");


        rlLookPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordEye(etPassword);
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed account is passed on without checks here; it may be empty, or it may
                // be the server's suggestion or text the user typed.
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // Only the password is validated; on failure a toast is shown and the callback is
                // not called.
                if (!Utils.verifyPassword(password)) {
                    ToastUtil.show(mContent,"输入密码格式错误");
                    return;
                }
                mPlatforRegisterCallback.platforRegister(account, password);
            }
        });

        // Back and close do no work of their own; they pass the clicked view to the listeners set
        // through the Builder.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBack.onClick(v);
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClose.onClick(v);
            }
        });
        // The back key and touches outside do not dismiss the dialog; only the back and close
        // listeners can end it.
        setCancelable(false);
        return view;
    }

    /**
     * Handles the suggested-name request started in onCreateView and writes into etAccount, which
     * has already been found by then.
     */
    NetWorkCallback netWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String countryType) {
            LogUtils.d(TAG, "大号生成：" + result);
            JSONObject resultObj = null;
            try {
                resultObj = new JSONObject(result);
                int code = resultObj.optInt("code");
                // Code 200 puts the data string into the account field; any other code clears the
                // field.
                if (code == 200) {
                    String data = resultObj.optString("data");
                    etAccount.setText(data);
                } else {
                    etAccount.setText("");
                }
            } catch (JSONException e) {
                // A reply that is not JSON only prints the stack trace and leaves the account
                // field as it was.
                e.printStackTrace();
            }

        }

        // On failure or cancellation nothing happens, so the user has to type an account.
        @Override
        public void onFailure(String reason, String countryType) {
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String countryType) {

        }
    };

    @Override
    public void onStart() {
        // 获取当前显示的窗口
        Window window = getDialog().getWindow();
        // 手动获取界面大小
        WindowManager wm = window.getWindowManager();
        // The window's size is read from the default display and split into width and height
        // below.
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
            // With a 720 wide portrait screen, width is (int)(720 * 0.888) = 639 and height is
            // (int)(720 * 0.698) = 502.
            window.getAttributes().width = (int) (screenWidth * 0.888f);
            window.getAttributes().height = (int) (screenWidth * 0.698f);
        }
        // 设置居中
        window.setGravity(Gravity.CENTER);
        // The sizes and gravity are written into the window attributes before super.onStart()
        // shows the dialog.
        super.onStart();
    }

    public void setBackClick(View.OnClickListener click) {
        this.mBack = click;
    }

    public void setCloseClick(View.OnClickListener click) {
        this.mClose = click;
    }

    /**
     * 设置注册点击事件
     */
    public void setPlatforRegisterListener(PlatforRegisterCallback callback) {
        this.mPlatforRegisterCallback = callback;
    }

    /**
     * 平台注册对话框 Builder 方法
     */
    public static class Builder {
        /**
         * Collects the listeners and an arguments Bundle, then copies them into a new dialog in
         * create().
         */
        private Bundle mmBundle = new Bundle();
        private PlatforRegisterCallback mmPlatforRegisterCallback;
        private View.OnClickListener mmClose;
        private View.OnClickListener mmBack;

        /**
         * Builds the dialog with the Context constructor and hands over the Bundle and all three
         * listeners.
         */
        private PlatformRegisterDialog create(Context context) {

            PlatformRegisterDialog platformRegisterDialog = new PlatformRegisterDialog(context);
            platformRegisterDialog.setArguments(mmBundle);
            platformRegisterDialog.setPlatforRegisterListener(mmPlatforRegisterCallback);
            platformRegisterDialog.setCloseClick(mmClose);
            platformRegisterDialog.setBackClick(mmBack);
            return platformRegisterDialog;
        }

        public Builder setBackClick(View.OnClickListener click) {
            this.mmBack = click;
            return this;
        }

        public Builder setCloseClick(View.OnClickListener click) {
            this.mmClose = click;
            return this;
        }

        /**
         * 提交注册点击事件
         */
        public Builder setPlatforRegisterListener(PlatforRegisterCallback callback) {
            this.mmPlatforRegisterCallback = callback;
            return this;
        }

        /**
         * Returns null and logs an error when frgManager is null; otherwise it creates the dialog
         * and adds it under TAG.
         */
        public PlatformRegisterDialog show(Context context, FragmentManager frgManager) {
            PlatformRegisterDialog dialog = null;
            if (frgManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = create(context);
                LogUtils.d(TAG, "show " + TAG + ".");
                FragmentTransaction fragmentTransaction = frgManager.beginTransaction();
                fragmentTransaction.add(dialog, TAG);
                fragmentTransaction.show(dialog);
                // Commits even if the host's state has already been saved, so the transaction can
                // be lost if the activity is restored later.
                fragmentTransaction.commitAllowingStateLoss();
            }
            return dialog;
        }
    }
}
