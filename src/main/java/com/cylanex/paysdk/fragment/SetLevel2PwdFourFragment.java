/*
 * Runs the last step of setting the pay password. It collects the password twice and checks it
 * locally. It then posts it to modPayPasswordNew together with the SMS code, phone and tokens that
 * the earlier step stored on SetLevel2PwdActivity. The pwd and rePwd fields are kept current by
 * text watchers and read by the confirm handler. The reply, tagged SetLevel2Pwd, either finishes
 * the flow or shows the failure. In most cases the frame is hidden and both fields are cleared; a
 * 1001 code is passed to ResponseCodeUtil instead.
 */
package com.cylanex.paysdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cylanex.paysdk.activity.AccountActivity;
import com.cylanex.paysdk.activity.SetLevel2PwdActivity;
import com.cylanex.paysdk.base.XTBaseFragment;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.CallbackUtil;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.ResponseCodeUtil;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SetLevel2PwdFourFragment extends XTBaseFragment
{
    public  static final String TAG = "BindPhoneTwoFragment";

    private EditText              etLevel2Pwd;
    private EditText             etLevel2RePwd;
    private TextView             tvSetLevel2PwdConfirm;
    /**
     * pwd and rePwd start as empty strings, so the empty checks work before anything is typed.
     */
    private String pwd            = "";
    private String rePwd          = "";
    /**
     * Copied from the activity once, when the view is built, and not re-read later.
     */
    private String code           = "";

    NetWorkCallback mNetWorkCallback = new NetWorkCallback()
    {
        public void onCancelled(Callback.CancelledException e, String tag)
        {
            LogUtils.i(TAG, "onCancelled:");
        }

        public void onFailure(String error, String tag)
        {
            LogUtils.i(TAG, tag + "--->onFailure:  " + error);
        }

        public void onSuccess(String response, String tag)
        {
            LogUtils.i(TAG, tag + ":请求成功:" + response);
            if (tag.equals("SetLevel2Pwd"))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.optJSONObject("data");
                    int code = jsonObject.optInt("code");
                    if (code == 200)
                    {

                        SetLevel2PwdActivity activity = (SetLevel2PwdActivity) getActivity();
                        if (activity != null)
                        {
                            // On success the activity's page counter goes back to 1, the frame is
                            // hidden and both password fields are cleared.
                            activity.setNumberPages(1);

                            ToastUtil.show(activity, "设置成功");

                            activity.accountContext.hideFrameLayout();
                            etLevel2Pwd.setText("");
                            etLevel2RePwd.setText("");
                        }
                        // The global success callback fires whether or not the fragment was still
                        // attached to an activity.
                        CallbackUtil.getInstance().getSuccessCallback().setOnSuccessCallback();
                    } else
                    {
                        String msg = jsonObject.optString("msg");

                        // Only code 1001 goes to ResponseCodeUtil. Any other failure shows the
                        // server message and also hides the frame and clears the fields.
                        if (code == 1001)
                        {
                            ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
                        } else
                        {
                            SetLevel2PwdActivity activity = (SetLevel2PwdActivity) getActivity();
                            ToastUtil.show(getActivity(), "设置失败:" + msg);

                            activity.accountContext.hideFrameLayout();
                            etLevel2Pwd.setText("");
                            etLevel2RePwd.setText("");
                        }
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Hides the soft keyboard for the given field's window, but only when the input method is
     * active.
     */
    private void closeInputMethod(EditText edit){
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(getLayout("xt_fragment_set_level2_pwd_four"), container, false);

        etLevel2Pwd = (EditText) view.findViewById(getId("xt_et_level2_pwd"));
        etLevel2RePwd = (EditText) view.findViewById(getId("xt_et_level2_repwd"));
        tvSetLevel2PwdConfirm = (TextView) view.findViewById(getId("xt_tv_set_level2_pwd_confirm"));
        pwd = etLevel2Pwd.getText().toString();
        rePwd = etLevel2RePwd.getText().toString();
        SetLevel2PwdActivity activity = (SetLevel2PwdActivity) getActivity();
        // This read requires SetLevel2PwdActivity.setCode to have been called before the
        // fragment's view is created. SetLevel2PwdFirstFragment does that before its replace.
        code = activity.getCode();
        LogUtils.e(TAG, "验证码:***");

        etLevel2Pwd.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                pwd = etLevel2Pwd.getText().toString();
            }

        });

        etLevel2RePwd.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {


            }

            @Override
            public void afterTextChanged(Editable s)
            {
                rePwd = etLevel2RePwd.getText().toString();
            }

        });

        tvSetLevel2PwdConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeInputMethod(etLevel2Pwd);
                closeInputMethod(etLevel2RePwd);
                // Checks run in order: first field empty, second field empty, mismatch, then
                // length. Each failure shows a toast and stops there.
                if (TextUtils.isEmpty(pwd))
                {
                    ToastUtil.show(getActivity(), "请输入安全密码");
                }else if (TextUtils.isEmpty(rePwd))
                {
                    ToastUtil.show(getActivity(), "请再次输入安全密码");
                }
                else if (!pwd.equals(rePwd))
                {
                    ToastUtil.show(getActivity(), "两次输入的密码不一致");
                }
                else if(pwd.length()<6 || rePwd.length()<6)
                {
                    ToastUtil.show(getActivity(), "安全密码必须为6位数字");
                }
                else
                {
                    LoginUserModel systemUser = LoginUserModel.getInstance();
                    // With no logged-in user or an empty token, the request is skipped without a
                    // message.
                    if (systemUser!=null && !TextUtils.isEmpty(systemUser.getToken()))
                    {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("pay_password", pwd);
                        params.put("sms_code", code);
                        params.put("token", systemUser.getToken());
                        // Phone and tokens are read from the activity at click time. They are the
                        // values SetLevel2PwdFirstFragment stored after the code check.
                        params.put("mobile", activity.getPhone());
                        params.put("tokens", activity.getTokens());
                        HttpCom.POST(NetRequestURL.modPayPasswordNew,
                                mNetWorkCallback, params, "SetLevel2Pwd");
                    }
                }
            }
        });
        return view;
    }

}
