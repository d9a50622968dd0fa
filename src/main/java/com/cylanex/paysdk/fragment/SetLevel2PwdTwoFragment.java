/*
 * Collects the new pay password twice and submits it with the SMS code and phone that
 * SetLevel2PwdActivity holds from the code-check step. Text watchers copy each field into pwd and
 * rePwd, and the confirm button validates them before posting to modPayPassword under the tag
 * SetLevel2Pwd. mNetWorkCallback routes the reply by that tag and takes one of three paths.
 * Success is reported through the activity and CallbackUtil, code 1001 goes to ResponseCodeUtil,
 * and any other code shows the server message. Every path except 1001 hides the frame layout and
 * clears both fields.
 */
package com.cylanex.paysdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

public class SetLevel2PwdTwoFragment extends XTBaseFragment {

    public static final String TAG = "BindPhoneTwoFragment";

    private TextView tvSetLevel2PwdConfirm;
    private EditText etLevel2Pwd;
    private EditText etLevel2RePwd;

    private String pwd = "";
    private String rePwd = "";
    /**
     * SMS code read once from the activity in onCreateView; a code set on the activity later is
     * not picked up by this instance.
     */
    private String code = "";

    /**
     * Only the SetLevel2Pwd tag is handled; failures and cancellations are logged without any
     * message to the user.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException cex, String type) {
            LogUtils.i(TAG, "onCancelled:");
        }

        @Override
        public void onFailure(String Received, String type) {
            LogUtils.i(TAG, type + "--->onFailure:  " + Received);

        }

        @Override
        public void onSuccess(String Received, String type) {
            LogUtils.i(TAG, type + ":请求成功:" + Received);

            if (type.equals("SetLevel2Pwd")) {
                try {
                    JSONObject obj = new JSONObject(Received);
                    obj.optJSONObject("data");
                    // This local holds the reply status and shadows the field code, which holds
                    // the SMS code.
                    int code = obj.optInt("code");
                    if (code == 200) {
                       SetLevel2PwdActivity activity= (SetLevel2PwdActivity) getActivity();
                        // Resets the activity's page counter to 1 and hides its frame layout
                        // before the success callback registered with CallbackUtil is called.
                        activity.setNumberPages(1);
                        ToastUtil.show(getActivity(), "设置成功");
                        activity.accountContext.hideFrameLayout();
                        // Clearing the fields fires the watchers, so pwd and rePwd go back to
                        // empty as well.
                        etLevel2Pwd.setText("");
                        etLevel2RePwd.setText("");

                        CallbackUtil.getInstance().getSuccessCallback().setOnSuccessCallback();

                    } else {
                        String msg = obj.optString("msg");
                        // Code 1001 is handed to ResponseCodeUtil and, unlike other failures,
                        // leaves the frame shown and the fields filled.
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
                        } else {
                            SetLevel2PwdActivity activity= (SetLevel2PwdActivity) getActivity();
                            ToastUtil.show(getActivity(), msg);
                            activity.accountContext.hideFrameLayout();
                            etLevel2Pwd.setText("");
                            etLevel2RePwd.setText("");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayout("xt_fragment_set_level2_pwd_two"), container, false);
        etLevel2Pwd = (EditText) view.findViewById(getId("xt_et_level2_pwd"));
        etLevel2RePwd = (EditText) view.findViewById(getId("xt_et_level2_repwd"));
        tvSetLevel2PwdConfirm = (TextView) view.findViewById(getId("xt_tv_set_level2_pwd_confirm"));

        pwd = etLevel2Pwd.getText().toString();
        rePwd = etLevel2RePwd.getText().toString();

        // Captured for the click listener, which reads the phone from the activity at click time,
        // while the code is read just below, once at creation.
        final SetLevel2PwdActivity activity = (SetLevel2PwdActivity) getActivity();
        code=activity.getCode();

        etLevel2Pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pwd = etLevel2Pwd.getText().toString();
            }
        });

        etLevel2RePwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                rePwd = etLevel2RePwd.getText().toString();
            }
        });

        tvSetLevel2PwdConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks stop at the first failing rule: empty first entry, empty second entry,
                // mismatch, then length under 6. Once the two entries match, their lengths are
                // equal, so the length test rejects any entry shorter than 6 characters.
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.show(getActivity(), "请输入安全密码");
                } else if (TextUtils.isEmpty(rePwd)) {
                    ToastUtil.show(getActivity(), "请再次输入安全密码");
                } else if (!pwd.equals(rePwd)) {
                    ToastUtil.show(getActivity(), "两次输入的密码不一直");
                } else if (pwd.length() < 6 || rePwd.length() < 6) {
                    ToastUtil.show(getActivity(), "安全密码必须为6位数字");
                } else {
                    LoginUserModel loginUserModel = LoginUserModel.getInstance();
                    // Without a user model or a non-empty token, nothing is sent and no message is
                    // shown.
                    if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {

                        HashMap<String, String> paraMap = new HashMap<String, String>();
                        paraMap.put("pay_password", pwd);
                        paraMap.put("sms_code", code);
                        paraMap.put("token", loginUserModel.getToken());
                        paraMap.put("type", "modPayPassword");
                        // The phone comes from the activity, where SetLevel2PwdThreeFragment
                        // stored it with setPhone after a successful code check.
                        paraMap.put("mobile",activity.getPhone());
                        HttpCom.POST(NetRequestURL.modPayPassword,
                                mNetWorkCallback, paraMap, "SetLevel2Pwd");
                    }
                }
            }
        });
        return view;
    }
}
