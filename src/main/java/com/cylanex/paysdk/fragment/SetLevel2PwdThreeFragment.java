/*
 * Drives the phone-and-SMS-code step of setting a pay password. The user types a phone number,
 * asks for a code, and then submits the number and code for checking. Both requests go through
 * HttpCom.POST with the shared mNetWorkCallback, which tells replies apart by the tag string
 * passed with each request. A send-code reply with status 1 starts the countdown held in downTimer
 * and clears canClick, which blocks further send requests until the countdown's onFinish sets it
 * back. A successful check stores the code, phone and returned token on SetLevel2PwdActivity and
 * swaps in SetLevel2PwdFourFragment, while the countdown length is worked out from static fields
 * of VerificationCountDownTimer that this fragment does not own.
 */
package com.cylanex.paysdk.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.VerificationCountDownTimer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SetLevel2PwdThreeFragment extends XTBaseFragment {


    public static final String TAG = "SetLevel2PwdFirstFragment";


    private TextView tvGetCode;
    private TextView tvNext;


    private EditText etCode;
    private EditText etAccount;

    /**
     * Trimmed contents of the phone and code fields, seeded in onCreateView and kept current by
     * the text watchers there; the click handlers read these strings rather than the views.
     */
    private String account;
    private String inputVerifyCode;

    private VerificationCountDownTimer downTimer;

    /**
     * Gate for the send button: it goes false once a code is reported sent and back to true in the
     * countdown's onFinish, and getYanzheng does nothing while it is false.
     */
    private Boolean canClick = true;//标记是否可点击

    /**
     * Shared by both requests: the last argument of each HttpCom.POST call ("SendCode" or
     * "modPaycode") comes back as type and selects the branch. Failures and cancellations are only
     * logged, so the user sees no message for them.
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

            if (type.equals("SendCode")) {
                analyzeSendCodeResponse(Received);
            }
            // A reply that comes after the user left this step has no screen to move on.
            if (type.equals("modPaycode") && isAdded()){
                try {
                    JSONObject object = new JSONObject(Received);
                    // Only code 200 moves on; any other code just shows the server's msg and the
                    // user stays on this step.
                    if (object.optInt("code")==200){
                        ToastUtil.show(getActivity(), object.optString("msg"));
                        JSONObject data=object.optJSONObject("data");
                        String str_token=data.optString("token");
                        // The activity keeps the verified code, phone and token so its other
                        // fragments can read them; SetLevel2PwdTwoFragment reads the code and
                        // phone back from it.
                        SetLevel2PwdActivity setLevel2PwdActivity= (SetLevel2PwdActivity) getActivity();
                        setLevel2PwdActivity.setCode(inputVerifyCode+"");
                        setLevel2PwdActivity.setPhone(account);
                        setLevel2PwdActivity.setTokens(str_token);

                        FragmentManager fm=getFragmentManager();
                        FragmentTransaction transaction=fm.beginTransaction();

                        transaction.replace(getId("frameLayout_set_level2_pwd"), new SetLevel2PwdFourFragment());
                        // The reply may come while the screen is in the background, after its state was saved.
                        transaction.commitAllowingStateLoss();

                    }else {
                        ToastUtil.show(getActivity(), object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };


    /**
     * Handles the send-code reply. A code of 200 rebuilds the timer, and a sent code (status 1)
     * starts it and locks the send button. Any other code only shows the message.
     */
    private void analyzeSendCodeResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("code") == 200) {

                JSONObject dataObj = object.optJSONObject("data");
                int status = dataObj.optInt("status");
                // A fresh timer is built first, so the one started below is the one referenced by
                // this field and cancelled in onDestroy.
                initCountDownTimerl();
                // A code-200 reply with any other status shows no message and leaves canClick as
                // it was.
                if (status==1){
                    downTimer.timerStart(canClick);
                    ToastUtil.show(getActivity(), "发送验证成功");
                    // The button stays locked until the countdown that unlocks it ends.
                    canClick=false;
                }
            } else {

                ToastUtil.show(getActivity(), object.optString("msg"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * Submits the phone and code for checking. When there is no user model or its token is empty,
     * nothing is sent and no message is shown.
     */
    private void checkCode(String phone, String code) {

        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {

            HashMap<String, String> paraMap = new HashMap<>();
            paraMap.put("mobile", phone);
            paraMap.put("sms_code", code);
            paraMap.put("token", loginUserModel.getToken());
            HttpCom.POST(NetRequestURL.modPaycode,
                    mNetWorkCallback, paraMap, "modPaycode");
        }
    }


    /**
     * Requests an SMS code for the phone under the current user's username, gated on a non-empty
     * token as in checkCode. The form field type names the purpose, while the tag SendCode only
     * routes the reply.
     */
    private void sendCode(String phone) {

        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {

            HashMap<String, String> paraMap = new HashMap<String, String>();
            paraMap.put("mobile", phone);
            paraMap.put("username", loginUserModel.getUsername());
            paraMap.put("type", "modPaycode");
            HttpCom.POST(NetRequestURL.manySendCode,
                    mNetWorkCallback, paraMap, "SendCode");
        }
    }

    /**
     * Send-button handler. Empty input and numbers rejected by Utils.isMobileNO get a toast, and a
     * valid number rebuilds the timer and sends the request. If an earlier countdown window is
     * still open, initCountDownTimerl starts the timer here, before any reply arrives.
     */
    public void getYanzheng(String account) {
        LogUtils.e(TAG, "getYanzheng:" + account);
        if (canClick) {
            if ("".equals(account)) {
                ToastUtil.show(getActivity(), "请输入手机号");
            } else if (Utils.isMobileNO(account)) {
                initCountDownTimerl();
                sendCode(account);
            } else {
                ToastUtil.show(getActivity(), "手机号码格式不正确");
            }
        }
    }

    /**
     * 倒计时
     */
    public void initCountDownTimerl() {
        // This instance is replaced by setCountDownTimer in both branches below, so the field ends
        // up holding the subclass built there.
        downTimer = new VerificationCountDownTimer(60000, 1000);
        // The window is 6000 * 10 = 60000 ms, and the remaining time is what is left of it. For
        // example, curMillis set 2000 ms ago gives 60000 - 2000 = 58000.
        if (!VerificationCountDownTimer.FLAG_FIRST_IN && VerificationCountDownTimer.curMillis + (6000 * 10) > System.currentTimeMillis()) {
            setCountDownTimer(VerificationCountDownTimer.curMillis + 60000 - System.currentTimeMillis());
            downTimer.timerStart(false);
        } else {
            // On FLAG_FIRST_IN, or once the window has passed, a full 60000 ms timer is built but
            // not started; analyzeSendCodeResponse starts it when a code is sent.
            setCountDownTimer(60000);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_set_level2_pwd_three"), container, false);

        etAccount = (EditText) view.findViewById(getId("xt_et_account"));
        etCode = (EditText) view.findViewById(getId("xt_et_code"));
        tvGetCode = (TextView) view.findViewById(getId("xt_tv_send"));
        tvNext = (TextView) view.findViewById(getId("xt_tv_next"));

        // Seeds the fields from whatever the views hold at inflation; after that only the watchers
        // below update them.
        account = etAccount.getText().toString().trim();
        inputVerifyCode = etCode.getText().toString().trim();


        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputVerifyCode = etCode.getText().toString().trim();
            }
        });

        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                account = etAccount.getText().toString().trim();
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getYanzheng(account);
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "tvNext:" + account);
                // Checks run in order and stop at the first failure: empty phone, bad phone
                // format, then empty code. Only then is the check request sent.
                if ("".equals(account)) {
                    ToastUtil.show(getActivity(), "请输入手机号");
                } else if (!Utils.isMobileNO(account)) {
                    ToastUtil.show(getActivity(), "手机号码格式不正确");
                } else if (inputVerifyCode.equals("")) {
                    ToastUtil.show(getActivity(), "请输入验证码");
                } else {
                    checkCode(account, inputVerifyCode);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtils.e(TAG, "onDestroy");
        // Cancels whichever timer the field references at this point, so its ticks stop updating
        // tvGetCode after the fragment is destroyed.
        if (downTimer != null) {
            downTimer.cancel();
        }
    }


    /**
     * 创建定时器
     *
     * @param countDownTimer 时间长度
     */
    public void setCountDownTimer(final long countDownTimer) {
        // Replaces downTimer with a subclass that ticks every 1000 ms. It is only built here, and
        // callers start it.
        downTimer = new VerificationCountDownTimer(countDownTimer, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // The null check covers a tick before onCreateView has set tvGetCode, and
                    // exceptions are swallowed so a failed update does not escape the tick.
                    if (tvGetCode != null) {
                        tvGetCode.setEnabled(false);
                        tvGetCode.setBackgroundResource(getDrawable("xt_btn_down_bg_e1"));
                        // Integer division shows whole seconds left: for example, 58700 ms gives
                        // "58s".
                        tvGetCode.setText((millisUntilFinished / 1000) + "s");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                try {
                    if (tvGetCode != null) {
                        tvGetCode.setEnabled(true);
                        tvGetCode.setText("重新获取");
                        // canClick is reset only when tvGetCode exists, so a finish with no view
                        // leaves the send gate closed.
                        canClick = true;
                        tvGetCode.setBackgroundResource(getDrawable("xt_btn_down_bg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After any duration other than 6000 ms, the field is replaced by a fresh 6000 ms
                // timer that nothing here starts. When a 6000 ms timer finishes, nothing is
                // rebuilt, which ends the chain.
                if (countDownTimer != 6000) {
                    setCountDownTimer(6000);
                }
            }
        };
    }
}
