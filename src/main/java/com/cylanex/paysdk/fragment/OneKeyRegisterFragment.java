/*
 * Runs a one-step registration form. When its views are built it asks the server for a generated
 * username and fills the account field with it through netWorkCallback. The register button closes
 * the keyboard and hands the trimmed account and password to the PlatforRegisterCallback set by
 * the host. An eye icon switches the password between hidden and shown, and an authorization link
 * opens a formatted URI through Utils.openApp. The Context comes from the constructor, or else
 * from the hosting activity.
 */
package com.cylanex.paysdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseFragment;
import com.cylanex.paysdk.callback.PlatforRegisterCallback;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class OneKeyRegisterFragment extends XTBaseFragment {

    private static String TAG = "OneKeyRegisterFragment";

    private EditText xtEditAccount;
    private EditText xtEditPassword;
    private ImageView xtLookPwdIcon;

    private TextView xtRegister;
    private TextView xtAppAuthorization;
    /**
     * Must be set through setPlatforRegisterListener before the register button is tapped, because
     * the click handler calls it with no null check.
     */
    private PlatforRegisterCallback mPlatforRegisterCallback;
    private Context mContext;

    /**
     * The context is kept for the input method manager, resources and openApp. When the
     * no-argument constructor is used, mContext is taken from the hosting activity in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public OneKeyRegisterFragment(Context context) {
        this.mContext = context;
    }

    public OneKeyRegisterFragment() {
    }

    public void setPlatforRegisterListener(PlatforRegisterCallback platforRegisterCallback) {
        this.mPlatforRegisterCallback = platforRegisterCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        if (mContext == null) {
            mContext = getActivity();
        }
        View view = inflater.inflate(getLayout("xt_fragment_one_key_register"), container, false);

        initView(view);

        initListener();

        initData();

        return view;
    }

    private void initData() {

    }

    private void initListener() {
        xtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the values are read and passed on.
                closeInputMethod(xtEditPassword);
                // Only surrounding whitespace is trimmed. There is no validation here, so empty
                // strings are passed to the callback as they are.
                String account = xtEditAccount.getText().toString().trim();
                String password = xtEditPassword.getText().toString().trim();

                mPlatforRegisterCallback.platforRegister(account, password);
            }
        });
        xtLookPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordEye(xtEditPassword);
            }
        });

        xtAppAuthorization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openApp(mContext, String.format(Utils.mUri, Utils.AUTHORIZATION));
            }
        });
    }

    private void closeInputMethod(EditText view) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without arguments, isActive reports whether any view is currently active for the input
        // method. The hide request is sent only in that case.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    private void initView(View view) {
        xtEditAccount = view.findViewById(getId("xt_edit_account"));
        xtEditPassword = view.findViewById(getId("xt_edit_password"));
        xtLookPwdIcon = view.findViewById(getId("xt_rl_look_pwd_icon"));

        xtRegister = view.findViewById(getId("xt_tv_register"));
        xtAppAuthorization = view.findViewById(getId("xt_app_authorization"));

        // The username request carries no parameters. Because it is sent from initView, each new
        // view asks for a fresh name.
        HashMap<String, String> map = new HashMap<>();

        // The reply goes to the inner netWorkCallback field, since this fragment does not
        // implement NetWorkCallback itself.
        HttpCom.POST(NetRequestURL.getGenerateUsername, netWorkCallback, map, "getGenerateUsername");

    }

    private void setPasswordEye(EditText mEdPsd) {
        // setKeyListener gives the field the listener's input type, so after a toggle the type is
        // exactly one of the two variations below. If the layout starts with any other type, the
        // first tap takes the else branch and shows the password, and the second tap hides it
        // again.
        if (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == mEdPsd.getInputType()) {

            mEdPsd.setKeyListener(new DigitsKeyListener() {

                @Override
                public int getInputType() {
                    return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }

                @Override
                protected char[] getAcceptedChars() {
                    // In both states the listener accepts only ASCII digits and letters, so other
                    // characters cannot be typed.
                    char[] data = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
                    return data;
                }
            });
            mEdPsd.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_unlook")));
        } else {
            mEdPsd.setKeyListener(new DigitsKeyListener() {
                @Override
                public int getInputType() {
                    return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                }

                @Override
                protected char[] getAcceptedChars() {
                    char[] data = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
                    return data;
                }
            });
            //显示密码
            mEdPsd.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_look")));
        }
        // Puts the cursor back at the end of the text after the listener and the transformation
        // are swapped.
        mEdPsd.setSelection(mEdPsd.getText().toString().length());
    }

    NetWorkCallback netWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            if (tag.equals("getGenerateUsername")) {
                LogUtils.d(TAG, "大号生成：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On code 200 the "data" string becomes the account text, or an empty string
                    // if "data" is absent. Any other code clears the field, and a parse error
                    // leaves it unchanged.
                    if (jsonObject.optInt("code") == 200) {
                        String username = jsonObject.optString("data");
                        xtEditAccount.setText(username);
                    } else {
                        xtEditAccount.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Failures and cancellations are ignored, so the account field keeps whatever it held and
        // the user can type a name.
        @Override
        public void onFailure(String msg, String tag) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {

        }
    };
}
