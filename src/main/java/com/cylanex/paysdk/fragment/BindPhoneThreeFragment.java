/*
 * Collects the currently bound phone number and an SMS code, asks the server to send that code,
 * and verifies the pair before moving the bind-phone flow to its next step. The send and submit
 * buttons each validate the number, then post a request with this fragment as the callback, and
 * onSuccess routes each reply by the tag string passed to HttpCom.POST. A successful send starts a
 * one-second Timer whose task posts to mHandler, which counts the send button down and re-enables
 * it at zero. The canClick flag, the counter i and mTimer are shared between the click path, the
 * timer thread and the handler.
 */
package com.cylanex.paysdk.fragment;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cylanex.paysdk.activity.BindPhoneActivity;
import com.cylanex.paysdk.base.XTBaseFragment;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 邦定手机界面-验证手机验证码界面
 * <p>
 */
public class BindPhoneThreeFragment extends XTBaseFragment implements NetWorkCallback {

    public static final String TAG = "BindPhoneThreeFragment";

    private Context mContext;
    private BindPhoneActivity activity;

    private EditText etPhone;// 手机号码
    private EditText etCode;// 注册验证码
    private TextView tvSendCode, tvSubmit;// 发送、提交

    /**
     * Cleared only when the server confirms a send with status 1, and set back to true by mHandler
     * when the countdown reaches zero; both the click handler and sendCode check it.
     */
    private Boolean canClick = true;// 是否可以发送验证码
    private Timer mTimer;// 倒计时用时间线程
    /**
     * Seconds left on the countdown; lowered by the timer task, and read and reset to 60 by
     * mHandler.
     */
    int i = 60;// 倒计时时间定义60秒

    /**
     * Trimmed code text, kept up to date by the watcher on etCode; submit reads this field rather
     * than the EditText.
     */
    private String code; // 验证码
    private int verificationCode; // 服务端给的验证码

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //R.layout.xt_fragment_bind_phone_three
        View view = inflater.inflate(getLayout("xt_fragment_bind_phone_three"), container, false);

        mContext = getActivity();
        // The cast requires this fragment to be hosted by BindPhoneActivity; any other host throws
        // ClassCastException here.
        activity = (BindPhoneActivity) getActivity();

        //R.id.xt_et_phone
        etPhone = (EditText) view.findViewById(getId("xt_et_phone"));
        //R.id.xt_et_code
        etCode = (EditText) view.findViewById(getId("xt_et_code"));
        // R.id.xt_tv_send
        tvSendCode = (TextView) view.findViewById(getId("xt_tv_send"));
        //R.id.xt_tv_submit
        tvSubmit = (TextView) view.findViewById(getId("xt_tv_submit"));

        // Listeners are attached only after all four views are looked up, since they read and
        // write those fields.
        initListener();

        return view;
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // 获取验证码
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canClick) {
                    sendCode();
                }

            }
        });

        // 提交
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                code = etCode.getText().toString().trim();
            }
        });
    }


    /**
     * 验证码
     */
    private void sendCode() {
        // Validation order: empty number first, then the format check in Utils.isMobileNO; only a
        // number passing both reaches getSendCode.
        String phone = etPhone.getText().toString().trim();
        if (canClick) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(mContext, "请输入手机号码");
            } else if (!Utils.isMobileNO(phone)) {
                ToastUtil.show(mContext, "请输入正确的手机号码");
            } else {
                getSendCode(phone);
            }


        }
    }

    /**
     * 验证码正确时提交
     */
    private void submit() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入手机号码");
        } else if (!Utils.isMobileNO(phone)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
        } else {
            // The phone is checked before the code, so with both fields empty the user sees only
            // the phone prompt.
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(mContext, "请输入短信验证码");
            } else {
                LogUtils.i(TAG, "提交验证码");

                //验证接口验证原手机号码
                changeMobileFirst(phone, code);
            }

        }

    }

    /**
     * 获取短信验证码
     */
    private void getSendCode(String phone) {

        // The token only gates the request here; the posted fields are mobile, username and type,
        // and the reply comes back to onSuccess tagged manySendCode.
        LoginUserModel mLoginUserModel = LoginUserModel.getInstance();
        String token = mLoginUserModel.getToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtil.show(mContext, "请登录");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", phone);
            params.put("username", mLoginUserModel.getUsername());
            params.put("type", "changeMobileFirst");
            HttpCom.POST(NetRequestURL.manySendCode, this, params, "manySendCode");
        }
    }


    /**
     * 解析验证码返回结果
     *
     * @param result
     */
    private void analyzeSendCodeResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int code = object.optInt("code");
            String msg = object.optString("msg");

            // Only code 200 with data.status 1 starts the countdown; code 200 with any other
            // status shows nothing, and a non-200 reply shows the server msg.
            if (code == 200) {
                JSONObject jsonObject = object.optJSONObject("data");
                int isVerification = jsonObject.optInt("status");

                if (isVerification == 1) {
                    canClick = false;
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // i is lowered after posting and stops at 0, so it never goes
                            // negative; mHandler treats 0 as the end of the countdown.
                            mHandler.sendEmptyMessage(0);
                            if (i != 0)
                                i--;
                        }
                    };
                    // An earlier timer is cancelled first so a second successful send does not
                    // leave two tasks lowering i.
                    if (mTimer != null)
                        mTimer.cancel();
                    mTimer = new Timer();
                    // First tick after one second, then every second; with i starting at 60 the
                    // button counts down for about a minute before mHandler resets it.
                    mTimer.schedule(task, 1000, 1000);
                    canClick = false;

                    ToastUtil.show(mContext, "发送验证成功");


                }

            } else {
                ToastUtil.show(mContext, msg);
            }

        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                if (i > 0) {
                    tvSendCode.setText(i + "s");
                } else {
                    tvSendCode.setText("重新获取");
                    i = 60;
                    canClick = true;
                    mTimer.cancel();
                }
            }
        }
    };

    @Override
    public void onSuccess(String result, String type) {
        // Replies are told apart by the tag given to HttpCom.POST, not by their content.
        if (type.equals("manySendCode")) {
            analyzeSendCodeResponse(result);
        }

        // A reply that comes after the user left this step has no screen to move on.
        if (type.equals("changeMobileFirst") && isAdded()) {

            LogUtils.i(TAG, "验证原手机号机:" + result);
            //验证第一个手机号成功跳转
            analyzeChangeMobileFirst(result);

        }

    }

    @Override
    public void onFailure(String result, String type) {
        // Failures and cancellations are only logged, so a failed send leaves canClick true and
        // the user can tap again.
        LogUtils.i(TAG, "onFailure:  " + result);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String type) {
        LogUtils.i(TAG, "onCancelled:");
    }


    /**
     * 验证旧手机号
     *
     * @param mobile 原手机号
     * @param smsds  短信验证码
     */
    private void changeMobileFirst(String mobile, String smsds) {


        String token = LoginUserModel.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtil.show(mContext, "请登录");
        } else {
            Map<String, String> params = new HashMap<>();
            //手机号码
            params.put("mobile", mobile);
            //短信验证码
            params.put("sms_code", smsds);
            //用户TOKEN
            params.put("token", token);

            // The reply is routed back through onSuccess under the tag changeMobileFirst.
            HttpCom.POST(NetRequestURL.changeMobileFirst,
                    this, params, "changeMobileFirst");
        }


    }


    /**
     * {"code":200,"msg":"验证原手机号成功","data":{"status":1}}
     *
     * @param result
     */
    private void analyzeChangeMobileFirst(String result) {

        try {
            JSONObject object = new JSONObject(result);
            int code = object.optInt("code");
            String msg = object.optString("msg");

            if (code == 200) {

                JSONObject obj = object.optJSONObject("data");

                int status = obj.optInt("status");

                // The server msg is toasted on success as well, before the status check.
                ToastUtil.show(mContext, msg);

                if (status == 1) {
                    // The next step goes through the child fragment manager into
                    // frameLayout_bind_phone, so that container id has to exist inside this
                    // fragment's own view.
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(getId("frameLayout_bind_phone"), new BindPhoneFourFragment());
                    // The reply may come while the screen is in the background, after its state was saved.
                    transaction.commitAllowingStateLoss();
                }


            } else if (code == 1001) {
                // token过期
                ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
            } else {
                // Code 1001 is passed to ResponseCodeUtil with the host activity instead of being
                // toasted; every other code only shows msg.
                ToastUtil.show(mContext, msg);
            }

        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        // Cancelling the timer stops further posts to mHandler once the fragment is gone; the
        // handler reference is then dropped.
        if (mTimer != null)
            mTimer.cancel();
        if (mHandler != null)
            mHandler = null;
    }
}
