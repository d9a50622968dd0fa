/*
 * Runs the first step of setting the second-level (pay) password. The user enters a phone number
 * and asks for an SMS code, which is sent with type modPaycode. Then the phone and code are posted
 * to modPaycode for checking. Both requests share mNetWorkCallback, which routes each reply by its
 * tag string. A checked code moves the flow on. The code, phone and returned token are stored on
 * SetLevel2PwdActivity, and the container is replaced with SetLevel2PwdFourFragment. The fields
 * account and inputVerifyCode are kept current by text watchers and read by the click handlers.
 * canClick and downTimer tie the send button to a countdown.
 */
package com.cylanex.paysdk.fragment;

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

public class SetLevel2PwdFirstFragment extends XTBaseFragment
{

    public static final  String TAG = "SetLevel2PwdFirstFragment";
    private EditText              etAccount;
    private EditText              etCode;
    private TextView              tvGetCode;
    /**
     * Latest trimmed text of the code field. It is sent in the check request and, on success,
     * handed to the activity for the next step.
     */
    private String                inputVerifyCode;
    private TextView              tvNext;
    private VerificationCountDownTimer downTimer;
    /**
     * Gates getYanzheng. It becomes false when a countdown starts after a status-1 send. It
     * returns to true when a send fails or a countdown finishes.
     */
    private Boolean canClick   = true;
    /**
     * Latest trimmed text of the phone field, kept current by a watcher and read by both click
     * handlers.
     */
    private String  account;

    /**
     * Replies are routed by the tag given to HttpCom.POST. Failures and cancellations are only
     * logged, so the user gets no message in those cases.
     */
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
            if (tag.equals("SendCode"))
            {
                analyzeSendCodeResponse(response);
            }
            // A reply that comes after the user left this step has no screen to move on.
            if ( tag.equals("modPaycode") && isAdded())
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200)
                    {
                        ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                        String tokens = jsonObject.optJSONObject("data").optString("token");

                        // The activity must hold code, phone and token before the replace below.
                        // SetLevel2PwdFourFragment reads the code when it builds its view, and
                        // reads the phone and token when its confirm button is pressed.
                        SetLevel2PwdActivity activity = (SetLevel2PwdActivity)getActivity();
                        activity.setCode(inputVerifyCode + "");
                        activity.setPhone(account);
                        activity.setTokens(tokens);

                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(getId("frameLayout_set_level2_pwd"), new SetLevel2PwdFourFragment());
                        // The reply may come while the screen is in the background, after its state was saved.
                        transaction.commitAllowingStateLoss();
                    } else
                    {
                        // A rejected code keeps the user on this step with the server's message.
                        ToastUtil.show(getActivity(), jsonObject.optString("msg"));
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 分析发送验证码的响应
     *
     * @param res
     */
    private void analyzeSendCodeResponse(String res)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.optInt("code") == 200)
            {
                // A code 200 alone only starts the countdown when data.status is 1. In both cases
                // a fresh timer is built first, so the button text is driven by that timer.
                initCountDownTimerl();
                if (jsonObject.optJSONObject("data").optInt("status") == 1)
                {
                    canClick = false;
                    downTimer.timerStart(canClick);
                    ToastUtil.show(getActivity(), "发送验证成功");
                }
            } else
            {
                // A failed send reopens the button so the user can ask again.
                canClick = true;
                ToastUtil.show(getActivity(), jsonObject.optString("msg"));
            }
        } catch (JSONException e)
        {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * @param num  手机号
     * @param code 验证码
     */
    private void checkCode(String num, String code)
    {
        // With no logged-in user or an empty token, nothing is sent and no toast is shown.
        LoginUserModel systemUser = LoginUserModel.getInstance();
        if (systemUser != null && !TextUtils.isEmpty(systemUser.getToken())){
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", num);
            params.put("sms_code", code);
            params.put("token", systemUser.getToken());
            HttpCom.POST(NetRequestURL.modPaycode,
                    mNetWorkCallback, params, "modPaycode");
        }
    }

    /**
     * 发送验证码<br/>
     * <p/>
     * 参数：<br/>
     * 手机号   mobile<br/>
     * 用户名   username<br/>
     * 验证码类型 type : modPaycode<br/>
     */
    private void sendCode(String account)
    {
        // Uses the same login check as checkCode. The username comes from the logged-in model, not
        // from the form.
        LoginUserModel systemUser = LoginUserModel.getInstance();
        if (systemUser != null && !TextUtils.isEmpty(systemUser.getToken()))
        {
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", account);
            params.put("username",systemUser.getUsername());
            params.put("type", "modPaycode");
            HttpCom.POST(NetRequestURL.manySendCode, mNetWorkCallback, params, "SendCode");
        }
    }

    /**
     * Does nothing while canClick is false. An empty phone, or one that Utils.isMobileNO rejects,
     * only shows a toast. Otherwise the timer is rebuilt and the request goes out. The countdown
     * itself starts only from the reply, in analyzeSendCodeResponse.
     */
    public void getYanzheng(String account)
    {
        LogUtils.e(TAG, "getYanzheng:" + account);
        if (canClick)
        {
            if ("".equals(account))
            {
                ToastUtil.show(getActivity(), "请输入手机号");
            } else
            {
                if (Utils.isMobileNO(account))
                {
                    initCountDownTimerl();
                    sendCode(account);
                } else
                {
                    ToastUtil.show(getActivity(), "手机号码格式不正确");
                }

            }
        }
    }

    /**
     * Rebuilds downTimer so that an earlier 60-second window is honoured. That window is measured
     * from the static VerificationCountDownTimer.curMillis.
     */
    public void initCountDownTimerl()
    {
        downTimer = new VerificationCountDownTimer(60000L, 1000L);
        // Example: if curMillis is 20000 ms before now, the remaining time is curMillis + 60000 -
        // now = 40000. A 40-second timer is then built and started at once.
        if ((!VerificationCountDownTimer.FLAG_FIRST_IN) && (VerificationCountDownTimer.curMillis + 60000L > System.currentTimeMillis()))
        {
            setCountDownTimer(VerificationCountDownTimer.curMillis + 60000L - System.currentTimeMillis());
            downTimer.timerStart(false);
            return;
        }
        // Otherwise a full 60-second timer is built but not started here.
        setCountDownTimer(60000L);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(getLayout("xt_fragment_set_level2_pwd_first"), container, false);
        etAccount = (EditText) view.findViewById(getId("xt_et_account"));
        etCode = (EditText) view.findViewById(getId("xt_et_code"));
        tvGetCode = (TextView) view.findViewById(getId("xt_tv_send"));
        tvNext = (TextView) view.findViewById(getId("xt_tv_next"));

        // Seeds the fields from what the views hold when inflated. The watchers below keep them
        // current, because the click handlers read these fields and not the views.
        account = etAccount.getText().toString().trim();
        inputVerifyCode = etCode.getText().toString().trim();

        etCode.addTextChangedListener(new TextWatcher()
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
                inputVerifyCode = etCode.getText().toString().trim();
            }
        });
        etAccount.addTextChangedListener(new TextWatcher()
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
                account = etAccount.getText().toString().trim();
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getYanzheng(account);
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LogUtils.e(TAG, "tvNext:"+account);
                LogUtils.e(TAG, "输入验证码：***");
                // Checks run in order: empty phone, phone format, empty code. Only when all three
                // pass is the check request sent.
                if ("".equals(account))
                {
                    ToastUtil.show(getActivity(), "请输入手机号");
                } else if (!Utils.isMobileNO(account))
                {
                    ToastUtil.show(getActivity(), "手机号码格式不正确");
                } else if (inputVerifyCode.equals(""))
                {
                    ToastUtil.show(getActivity(), "请输入验证码");
                } else
                {
                    checkCode(account, inputVerifyCode);
                }

            }
        });

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        // downTimer stays null until a timer is first built, so it may not exist yet. Cancelling
        // it stops ticks from calling back into this fragment after it is destroyed.
        if (downTimer != null)
        {
            downTimer.cancel();
        }
    }

    /**
     * Replaces downTimer with a new timer of mis ms that ticks every 1 s.
     */
    public void setCountDownTimer(long mis)
    {
        // While the timer runs, onTick disables the button and shows the seconds left. onFinish
        // re-enables the button, shows the retry text and sets canClick back to true.
        downTimer = new VerificationCountDownTimer(mis, 1000L)
        {
            public void onFinish()
            {
                try
                {
                    if (tvGetCode != null)
                    {
                        tvGetCode.setEnabled(true);
                        tvGetCode.setText("重新获取");
                        canClick = true;
                        tvGetCode.setBackgroundResource(getDrawable("xt_btn_down_bg"));
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // When any countdown other than 6000 ms ends, downTimer is replaced by a 6000 ms
                // timer. That timer is only built here and runs only if timerStart is later called
                // on it.
                if (mis != 6000L)
                {
                    setCountDownTimer(6000L);
                }
            }

            public void onTick(long millisUntilFinished)
            {
                try
                {
                    if (tvGetCode != null)
                    {
                        tvGetCode.setEnabled(false);
                        tvGetCode.setBackgroundResource(getDrawable("xt_btn_down_bg_e1"));
                        // Integer division drops the remainder, so 59500 ms shows as "59s".
                        tvGetCode.setText(millisUntilFinished / 1000L + "s");
                    }
                    return;
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
    }
}
