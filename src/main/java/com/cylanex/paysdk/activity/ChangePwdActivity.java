/*
 * Handles a change-password screen: it checks the three password fields, sends the stored token
 * with old and new passwords, and on success logs the user out. The logout request uses the token
 * returned in the change reply, not the stored one. A successful logout stops the floating view,
 * clears the local login data, finishes the activity, and then reports result code -5 to the exit
 * listener obtained from XTApiFactory. If logout fails, the screen is only hidden and -6 is
 * reported, with no local data cleared. Each request's tag must match the string its callback
 * checks.
 */
package com.cylanex.paysdk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.open.XTApiFactory;
import com.cylanex.open.XTExitResult;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.ResponseCodeUtil;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ChangePwdActivity extends XTBaseActivity {
    private static final String TAG = "ChangePwdActivity";
    /** 左上角返回按钮 */
    private LinearLayout ll_back;
    /** title */
    private TextView xt_tv_title;
    /** 旧密码 */
    private EditText xt_old_pwd;
    /** 新密码 */
    private EditText xt_new_pwd;
    /** 再次输入新密码 */
    private EditText xt_re_new_pwd;
    /** commit */
    private Button xt_commit_change;
    /** 旧密码 */
    private String old_pwd;
    /** 新密码 */
    private String new_pwd;
    /** 再次输入新密码 */
    private String re_new_pwd;

    /**
     * Sets up the views and wires the back and commit buttons; no request is sent until commit is
     * pressed.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_change_pwd"));
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        xt_tv_title = (TextView) findViewById(getId("xt_tv_title"));
        xt_old_pwd = (EditText) findViewById(getId("xt_old_pwd"));
        xt_new_pwd = (EditText) findViewById(getId("xt_new_pwd"));
        xt_re_new_pwd = (EditText) findViewById(getId("xt_re_new_pwd"));
        xt_commit_change = (Button) findViewById(getId("xt_commit_change"));

        xt_tv_title.setText("修改密码");
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.hideFrameLayout();
            }
        });
        xt_commit_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three fields are read again on every click, so the stored strings always
                // match what was submitted last.
                old_pwd = xt_old_pwd.getText().toString();
                new_pwd = xt_new_pwd.getText().toString();
                re_new_pwd = xt_re_new_pwd.getText().toString();
                // The checks run in order: missing old password, then empty or mismatched new
                // passwords, then format. For example, new "abc123" and repeat "abc124" stop at
                // the second check.
                if (old_pwd.isEmpty()) {
                    ToastUtil.show(ChangePwdActivity.this, "请输入原密码");
                } else if (new_pwd.isEmpty() || re_new_pwd.isEmpty() || !new_pwd.equals(re_new_pwd)) {
                    ToastUtil.show(ChangePwdActivity.this, "两次输入的新密码不一致");
                } else if (Utils.verifyPassword(new_pwd) && Utils.verifyPassword(re_new_pwd)) {
                    LoginUserModel loginUserModel = LoginUserModel.getInstance();
                    // With no stored token, nothing is sent and no message is shown.
                    if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("token", loginUserModel.getToken());
                        map.put("old_password", old_pwd);
                        map.put("new_password", new_pwd);
                        map.put("new_again_password", re_new_pwd);
                        // The tag "changePassword" must match the check in onSuccess, or the reply
                        // is ignored.
                        HttpCom.POST(NetRequestURL.changePassword, changePwdCallback, map, "changePassword");
                    }
                } else {
                    ToastUtil.show(ChangePwdActivity.this, "新密码格式不正确");
                }
            }
        });
    }

    NetWorkCallback changePwdCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }

        @Override
        public void onFailure(String ex, String tag) {
            // Request failures are only logged, and the user sees no message.
            LogUtils.i(TAG, tag + "--->onFailure" + ex);
        }

        @Override
        public void onSuccess(String result, String tag) {
            if (tag.equals("changePassword")) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    // Only code 200 starts the logout sequence.
                    if (code == 200) {
                        LogUtils.i(TAG, tag + "修改密码成功");
                        JSONObject data = object.optJSONObject("data");
                        JSONObject userInfo = data.optJSONObject("userInfo");
                        // The token for logout comes from data.userInfo.token in this reply, not
                        // from LoginUserModel.
                        String token = userInfo.optString("token");
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("token", token);
                        // The inline logout callback ignores its tag, so the "Logout" tag is not
                        // matched against anything.
                        HttpCom.POST(NetRequestURL.logout, new NetWorkCallback() {
                            @Override
                            public void onCancelled(Callback.CancelledException cex, String tag) {

                            }

                            @Override
                            public void onFailure(String ex, String tag) {
                                // If logout fails, the local login data is kept and the activity
                                // is not finished; only the container is hidden and -6 is
                                // reported.
                                AccountActivity.hideFrameLayout();
                                XTExitResult xtExitResult = new XTExitResult();
                                xtExitResult.mResultCode = -6;
                                XTApiFactory.getInstance().getExitFromPersonInfo().onExitFinish(xtExitResult);
                            }

                            @Override
                            public void onSuccess(String result, String tag) {
                                AccountActivity.hideFrameLayout();
                                Log.e(TAG, "修改密码完成注销成功");
                                // The steps after a successful logout run in order: stop floating,
                                // clear the stored login, show a toast, finish, and then notify
                                // the exit listener with -5.
                                XTApiFactory.getInstance().stopFloating();
                                LoginUserModel instance = LoginUserModel.getInstance();
                                // Local login data is cleared only when a non-empty token is still
                                // stored.
                                if (instance != null && !TextUtils.isEmpty(instance.getToken())) {
                                    instance.clearUserLoginInfo(ChangePwdActivity.this);
                                }
                                ToastUtil.show(ChangePwdActivity.this, "修改密码成功请重新登录");
                                finish();
                                XTExitResult xtExitResult = new XTExitResult();
                                xtExitResult.mResultCode = -5;
                                XTApiFactory.getInstance().getExitFromPersonInfo().onExitFinish(xtExitResult);
                            }
                        }, map, "Logout");
                    } else {
                        // The same result string is parsed a second time only to read msg.
                        JSONObject object1 = new JSONObject(result);
                        String msg = object1.optString("msg");
                        // Code 1001 is passed with its msg to ResponseCodeUtil; every other
                        // non-200 code is logged and shown as a failure toast.
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(ChangePwdActivity.this, code, msg);
                        } else {
                            LogUtils.i(TAG, tag + ":修改密码失败:" + msg);
                            ToastUtil.show(ChangePwdActivity.this, "修改密码失败:" + msg);
                        }
                    }
                } catch (JSONException e) {
                    // A result that is not valid JSON is only printed, so the user gets no
                    // feedback.
                    e.printStackTrace();
                }
            }
        }
    };
}
