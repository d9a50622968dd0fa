/*
 * Collects a real name and ID number, checks them locally, and posts them with the stored login
 * token to the verification endpoint, where the shared callback parses the reply. On success it
 * swaps the input panel for a panel showing the verified values, stores the ID on LoginUserModel,
 * and reports a result with error code 2 to the login callback from XTApiFactory. Every
 * unsuccessful path goes through LoginFail, which reports code -2. The canback extra is read at
 * the end of onCreate. It blocks the back key while it is "0", and a successful verification sets
 * it to "1" so back works again.
 */
package com.cylanex.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.open.XTApiFactory;
import com.cylanex.open.XTUserResult;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.OtherUtils;
import com.cylanex.paysdk.utils.ResponseCodeUtil;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AuthenticationActivity extends XTBaseActivity {

    public static final String TAG = "AuthenticationActivity";
    private EditText etrRealName;
    private EditText etIdCard;
    private TextView tvNext;
    private LinearLayout tvBack;
    private String realName;
    private String idCard;
    private LinearLayout lldoAuth;
    private LinearLayout llisAuth;
    //认证成功后的结果处理
    private TextView tvVerifiedRealName;
    private TextView tvVerifiedIdCard;
    /**
     * Copy of the "canback" intent extra. "0" disables the back key in onBackPressed, and the
     * success branch overwrites it with "1". It stays null when the extra is absent, which leaves
     * back enabled.
     */
    private String canback;

    @Override
    public void onBackPressed() {
        // The isEmpty check runs first so that a missing extra never reaches equals. Any value
        // other than "0" falls through to the normal back behaviour.
        if ((!OtherUtils.isEmpty(canback)) && canback.equals("0")) {
            //canback 为 0 时不能返回
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_authentication"));
        etrRealName = (EditText) findViewById(getId("xt_et_real_name"));
        etIdCard = (EditText) findViewById(getId("xt_et_id_card"));
        tvNext = (TextView) findViewById(getId("xt_tv_next"));
        tvBack = (LinearLayout) findViewById(getId("xt_authentication_back"));
        lldoAuth = (LinearLayout) findViewById(getId("xt_authentication_first"));
        llisAuth = (LinearLayout) findViewById(getId("xt_authentication_two"));
        tvVerifiedRealName = (TextView) findViewById(getId("xt_tv_verified_real_name"));
        tvVerifiedIdCard = (TextView) findViewById(getId("xt_tv_verified_id_card"));
        // Seeds the cached strings from whatever the fields hold at creation. After that, the two
        // watchers keep them trimmed and current on every edit, so the click handler reads these
        // fields instead of the views.
        realName = etrRealName.getText().toString().trim();
        idCard = etIdCard.getText().toString().trim();
        // The screen starts on the input panel, and the verified panel only appears after a 200
        // reply.
        lldoAuth.setVisibility(View.VISIBLE);
        llisAuth.setVisibility(View.GONE);
        //设置监听
        etrRealName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                realName = etrRealName.getText().toString().trim();
            }
        });
        etIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                idCard = etIdCard.getText().toString().trim();
            }
        });
        //返回
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This back view finishes directly, without the canback check that onBackPressed
                // applies to the back key.
                finish();
            }
        });
        //下一步
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, each with its own toast:
                // empty name, name rejected by Utils.isLegalName, empty ID, then ID rejected by
                // Utils.isLegalId. Because the cached values are trimmed, a field holding only
                // spaces counts as empty.
                if ("".equals(realName)) {
                    ToastUtil.show(AuthenticationActivity.this, "请输入真实姓名");
                } else if (!Utils.isLegalName(realName)) {
                    ToastUtil.show(AuthenticationActivity.this, "请输入正确真实姓名");
                } else if ("".equals(idCard)) {
                    ToastUtil.show(AuthenticationActivity.this, "请输入证件号码");
                } else if (!Utils.isLegalId(idCard)) {
                    ToastUtil.show(AuthenticationActivity.this, "请输入正确的证件号码");
                } else {
                    LoginUserModel mUserModel = LoginUserModel.getInstance();
                    if (mUserModel == null || TextUtils.isEmpty(mUserModel.getToken())) {
                        LoginFail();
                    } else {
                        // The request body holds the trimmed name and ID, the current token and a
                        // fixed version value. The "verified" tag passed to HttpCom.POST is what
                        // onSuccess matches before it parses the reply.
                        HashMap<String, String> mHashMap = new HashMap<String, String>();
                        mHashMap.put("realname", realName);
                        mHashMap.put("idcard", idCard);
                        mHashMap.put("token", mUserModel.getToken());
                        mHashMap.put("version", "131");
                        HttpCom.POST(NetRequestURL.userVerified, mNetWorkCallback, mHashMap, "verified");
                    }
                }

            }

        });
        // canback is read after every listener is attached, while still inside onCreate.
        Intent intent = getIntent();
        if (!OtherUtils.isEmpty(intent)) {
            canback = intent.getStringExtra("canback");//if canback  =0 不能返回
        }

    }

    /**
     * Handles the verification reply. Cancellation and transport failure both report a failed
     * result through LoginFail, so only a parsed reply can lead to success.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {


        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LoginFail();
            LogUtils.i(TAG, "onCancelled:");
        }

        @Override
        public void onFailure(String msg, String tag) {
            LoginFail();
            LogUtils.i(TAG, tag + "--->onFailure:  " + msg);
        }

        @Override
        public void onSuccess(String result, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + result);
            // Replies with any other tag are logged and otherwise ignored.
            if (tag.equals("verified")) {
                try {
                    JSONObject mJSONObject = new JSONObject(result);
                    JSONObject data = mJSONObject.optJSONObject("data");
                    // optInt yields 0 when "code" is missing, and that falls into the generic
                    // failure branch.
                    int code = mJSONObject.optInt("code");
                    if (code == 200) {
                        LogUtils.i(TAG, tag + "认证成功");
                        // The name and ID shown and reported come from the server's data object,
                        // not from the text the user typed.
                        String realname = data.optString("realname");
                        String idcard = data.optString("idcard");
                        ToastUtil.show(AuthenticationActivity.this, "认证成功");
                        tvVerifiedRealName.setText(realname);
                        tvVerifiedIdCard.setText(idcard);
                        LoginUserModel.getInstance().setIdcard(idcard);
                        //完成认证之后 改变样式
                        lldoAuth.setVisibility(View.GONE);
                        llisAuth.setVisibility(View.VISIBLE);
                        // The result sent to the login callback combines the verified name and ID
                        // with the token, uid and nickname taken from LoginSubUserModel rather
                        // than LoginUserModel.
                        XTUserResult xtUserResult = new XTUserResult();
                        xtUserResult.setIdCard(idcard);
                        xtUserResult.setRealName(realname);
                        xtUserResult.setToken(LoginSubUserModel.getInstance().getToken());
                        xtUserResult.setUid(LoginSubUserModel.getInstance().getUid());
                        xtUserResult.setNickname(LoginSubUserModel.getInstance().getNickname());
                        xtUserResult.setmErrCode(2);
                        XTApiFactory.getInstance().getLoginCallback().onFinish(xtUserResult);
                        // Re-enables the back key now that verification has succeeded.
                        canback = "1";
                    } else if (code == 102) {
                        LogUtils.i(TAG, tag + "未满18岁 拒绝登录");
                        // For code 102 the SDK's refuse-login dialog is shown, a failed result is
                        // reported, and the activity closes.
                        XTApiFactory.getInstance().showRefuseLoginDialog();
                        LoginFail();
                        finish();
                    } else {
                        LogUtils.i(TAG, tag + "认证失败");
                        // Other codes restore the input panel so the user can retry. Code 1001 is
                        // handed to ResponseCodeUtil together with the server message, and every
                        // other code toasts "认证失败:" followed by that message.
                        lldoAuth.setVisibility(View.VISIBLE);
                        llisAuth.setVisibility(View.GONE);
                        String msg = mJSONObject.optString("msg");
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(AuthenticationActivity.this, code, msg);
                        } else {
                            ToastUtil.show(AuthenticationActivity.this, "认证失败" + ":" + msg);
                        }

                        LoginFail();
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON is reported as a failure, like any other
                    // error.
                    LoginFail();
                    e.printStackTrace();
                }
            }


        }
    };

    /**
     * Reports a failed verification to the login callback as an empty name and ID with error code
     * -2. It is called on cancellation, failure, non-200 replies and parse errors, so the login
     * callback hears back on every unsuccessful path.
     */
    private void LoginFail() {
        XTUserResult xtUserResult = new XTUserResult();
        xtUserResult.setIdCard("");
        xtUserResult.setRealName("");
        xtUserResult.setmErrCode(-2);
        XTApiFactory.getInstance().getLoginCallback().onFinish(xtUserResult);

    }
}
