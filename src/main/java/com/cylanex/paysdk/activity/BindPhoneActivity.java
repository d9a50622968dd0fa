/*
 * Shows a phone-binding screen that first asks the server for the logged-in user's profile and
 * then picks the step fragment for the frameLayout_bind_phone container. onCreate posts a
 * getUserInfo request only when LoginUserModel holds a non-empty token. The shared
 * mNetWorkCallback sorts replies by the tag string passed to HttpCom.POST. An empty mobile in the
 * reply shows BindPhoneFirstFragment, and any other value shows BindPhoneTwoFragment. Public
 * getters, setters and setNumberPages let other code read the fetched mobile, store account,
 * password and verification values, and add a later step fragment.
 */
package com.cylanex.paysdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.fragment.BindPhoneFirstFragment;
import com.cylanex.paysdk.fragment.BindPhoneThreeFragment;
import com.cylanex.paysdk.fragment.BindPhoneTwoFragment;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 绑定手机界面
 */
public class BindPhoneActivity extends XTBaseActivity {
    public AccountActivity accountContext;
    /**
     * mobile stays an empty string until the getUserInfo reply arrives, and is then overwritten
     * with the server's value, which may also be empty.
     */
    public String Account = "", mobile = "";
    public int Yanzheng;
    /** 左上角返回按钮 */
    private LinearLayout ll_back;
    /** title */
    private TextView xt_tv_title;
    /** 密码 */
    private String password = "";
    /** fragment 管理 */
    private FragmentManager manager;
    /** fragment 事务 */
    private FragmentTransaction transaction;

    /** 输出信息标记 */
    public static final String TAG = "BindPhoneActivity";

    /**
     * Returns "" if called before the profile reply has been handled.
     */
    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up through getLayout and getId by resource name
        // string.
        setContentView(getLayout("xt_activity_bind_phone"));
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        xt_tv_title = (TextView) findViewById(getId("xt_tv_title"));
        xt_tv_title.setText("绑定手机");
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back hides the container through AccountActivity's static method instead of
                // finishing this activity.
                AccountActivity.hideFrameLayout();
            }
        });
        // The manager is kept in a field because setNumberPages begins its own transactions from
        // it.
        manager = getFragmentManager();
        transaction = manager.beginTransaction();
        //获取个人信息
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // Without a non-empty token no request is sent, so the container stays empty until
        // setNumberPages is called.
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            // The tag "getUserInfo" must match the string checked in onSuccess, or the reply is
            // ignored.
            HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, map, "getUserInfo");
        }
    }

    /**
     * 设置账号
     */
    public void setAccount(String mAccount) {
        this.Account = mAccount;
    }

    /**
     * @param page 切换到相对应的页面
     */
    public void setNumberPages(int page) {
        // The soft keyboard is hidden first so it does not stay open over the next step.
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(this.getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
        // A new transaction is begun on every call because a FragmentTransaction can be committed
        // only once.
        FragmentTransaction transaction = manager.beginTransaction();
        // A page other than 0, 1 or 2 matches no case, so an empty transaction is committed and
        // nothing changes.
        switch (page) {
            case 0:
                // add rather than replace keeps any earlier step fragment in the container beneath
                // the new one.
                transaction.add(getId("frameLayout_bind_phone"), new BindPhoneFirstFragment());
                break;
            case 1:
                transaction.add(getId("frameLayout_bind_phone"), new BindPhoneTwoFragment());
                break;
            case 2:
                transaction.add(getId("frameLayout_bind_phone"), new BindPhoneThreeFragment());
                break;
        }
        transaction.commit();
    }

    /**
     * 设置验证值
     */
    public void setYanZheng(int yanzheng) {
        this.Yanzheng = yanzheng;
    }

    /**
     * 设置密码
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 网络请求回调接口
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }

        @Override
        public void onFailure(String ex, String tag) {
            // Failures are only logged, and the user sees no message.
            if (tag.equals("bindPhone")) {
                LogUtils.i(TAG, tag + "--->绑定手机异常:  " + ex);
            }
            if (tag.equals("getUserInfo")) {
                LogUtils.i(TAG, tag + "--->获取个人信息异常:  " + ex);
            }
        }

        @Override
        public void onSuccess(String result, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + result);
            // On a bindPhone reply, code 200 shows a success toast, and any other code shows the
            // server's msg text.
            if (tag.equals("bindPhone")) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.optJSONObject("data");
                    int code = object.optInt("code");
                    if (code == 200) {
                        ToastUtil.show(BindPhoneActivity.this, "绑定成功");
                    } else {
                        String msg = object.optString("msg");
                        ToastUtil.show(BindPhoneActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (tag.equals("getUserInfo")) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.optJSONObject("data");
                    // mobile is read from data.userInfo before the code is checked.
                    JSONObject userData = data != null ? data.optJSONObject("userInfo") : null;
                    if (userData != null) {
                        mobile = userData.optString("mobile");
                    }
                    int code = object.optInt("code");
                    if (code == 200) {
                        // optString yields "" both for an empty value and for a missing key, so
                        // either one leads to BindPhoneFirstFragment.
                        if (mobile.equals("")) {
                            manager = getFragmentManager();
                            transaction = manager.beginTransaction();
                            // replace removes whatever fragment the container already holds, so
                            // only the chosen step is visible.
                            transaction.replace(getId("frameLayout_bind_phone"), new BindPhoneFirstFragment());
                            transaction.commitAllowingStateLoss();
                        } else {
                            manager = getFragmentManager();
                            transaction = manager.beginTransaction();
                            transaction.replace(getId("frameLayout_bind_phone"), new BindPhoneTwoFragment());
                            transaction.commitAllowingStateLoss();
                        }
                        LogUtils.e(TAG, "个人信息获取成功");
                    } else {
                        LogUtils.e(TAG, "个人信息获取失败" + object.optString("msg"));
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "个人信息获取异常");
                    e.printStackTrace();
                }
            }
        }
    };
}
