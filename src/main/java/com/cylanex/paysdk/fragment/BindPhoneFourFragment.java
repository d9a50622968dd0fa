/*
 * Lets a logged-in user change the bound phone number by requesting an SMS code for the new number
 * and then submitting the number with that code. The fragment is its own NetWorkCallback, and
 * onSuccess routes replies by tag: "manySendCode" goes to analyzeSendCodeResponse, and
 * "changeMobile" closes the frame on success. A successful code request starts a java.util.Timer
 * that ticks every second and posts to mHandler, which updates the button text and ends the
 * countdown. canClick is shared by the listener, the request helpers, the callbacks and the
 * handler, so a new code can be requested only after the previous request or countdown has
 * finished.
 */
package com.cylanex.paysdk.fragment;

import android.annotation.SuppressLint;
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

/**
 * 更换手机
 */
public class BindPhoneFourFragment extends XTBaseFragment implements NetWorkCallback {
  public static final String TAG = "BindPhoneFourFragment";

  private EditText etPhone;
  private EditText etCode;
  private TextView tvSubmit;
  private TextView tvSendCode;
  private Context mContext;
  private BindPhoneActivity activity;
  private Timer mTimer;
  /**
   * Cleared before the code request is posted and while the countdown runs. It is set again on
   * failure, cancellation, an error reply, or when the countdown reaches 0.
   */
  private Boolean canClick = true;
  private String code;
  private int verificationCode;
  /**
   * Seconds left in the resend countdown. It is decremented on the Timer thread and shown and
   * reset on the handler's thread.
   */
  int countdown = 60;
  /**
   * The handler uses the no-argument constructor, so it runs on the Looper of the thread that
   * builds the fragment. For what == 0 it shows the remaining seconds. Once countdown is 0 it
   * restores the button text, resets countdown to 60, re-enables sending and cancels the timer.
   */
  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (0 == msg.what) {
        if (countdown > 0) {
          tvSendCode.setText(countdown + "s");
        } else {
          tvSendCode.setText("重新获取");
          countdown = 60;
          canClick = true;
          mTimer.cancel();
        }
      }
    }
  };

  /**
   * Only the "manySendCode" request re-enables sending; a cancelled change request leaves the
   * state unchanged.
   */
  @Override
	public void onCancelled(org.xutils.common.Callback.CancelledException e, String requestCode) {
		LogUtils.i(TAG, "onCancelled:");
		if ("manySendCode".equals(requestCode)) {
			canClick = true;
		}
		
	}

	@Override
	public void onFailure(String errorMsg, String requestCode){
		LogUtils.i(TAG, "onFailure:  " + errorMsg);
		if ("manySendCode".equals(requestCode)) {
			canClick = true;
		}
		
	}

	/**
	 * A 200 reply on "changeMobile" shows a message and hides the frame through the host
	 * activity's accountContext. Every other code, not just 1001, is passed to ResponseCodeUtil.
	 */
	@Override
	public void onSuccess(String response, String requestCode) {
		JSONObject json = null;
		if(requestCode.equals("changeMobile")){
			
			try {
				json = new JSONObject(response);
				int code = json.optInt("code");
				if(code == 200){
					JSONObject user_info = json.optJSONObject("userInfo");
					ToastUtil.show(mContext, "换绑成功");
					activity.accountContext.hideFrameLayout();
				}else{
					String msg = json.optString("msg");
					ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtils.e(TAG, requestCode + ": 数据解析异常");
			}
		}
		
		if(requestCode.equals("manySendCode")){
			analyzeSendCodeResponse(response);
		}
	}
  private void analyzeSendCodeResponse(String response) {
    try {
      JSONObject json = new JSONObject(response);
      int code = json.optInt("code");
      if (code == 200) {
        JSONObject data = json.optJSONObject("data");
        int status = data.optInt("status");
        int verify = data.optInt("verify");
        if (status == 1) {
          ToastUtil.show(mContext, "发送验证成功");
        }
        verificationCode = verify;
        // Each tick posts message 0 before decrementing, and the decrement stops at 0, so
        // countdown stays at 0 until the handler resets it. Starting from 60, the first tick fires
        // after 1 s, and countdown reaches 0 after about 60 ticks.
        TimerTask task = new TimerTask() {
          @Override
          public void run() {
            mHandler.sendEmptyMessage(0);
            if (0 != countdown) {
              countdown--;
            }
          }
        };
        mTimer = new Timer();
        mTimer.schedule(task, 1000, 1000);
        // Sending stays blocked for the whole countdown; only the handler's reset at 0 lifts it.
        canClick = false;
      } else {
        String msg = json.optString("msg");
        ToastUtil.show(mContext, msg);
        // The error and parse-failure paths reopen sending because getSendCode closed it before
        // posting.
        canClick = true;
      }
    } catch (JSONException e) {
      canClick = true;
      LogUtils.e(TAG, "SendCode 数据解析异常");
      e.printStackTrace();
    }
  }

  /**
   * canClick is cleared before the POST so taps during the request are ignored; the callbacks or
   * analyzeSendCodeResponse reopen it.
   */
  private void getSendCode(String account) {
    String token = LoginUserModel.getInstance().getToken();
    if (TextUtils.isEmpty(token)) {
      ToastUtil.show(mContext, "请登录");
    } else {
      HashMap<String, String> map = new HashMap<>();
      map.put("mobile", account);
      map.put("type", "changeMobile");
      canClick = false;
      HttpCom.POST(NetRequestURL.manySendCode, this, map, "manySendCode");
    }
  }

  private void initListener() {
    tvSendCode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (canClick) {
          sendCode();
        }
      }
    });

    tvSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submit();
      }
    });

    etCode.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // code is assigned only here, so submit reads the last text this watcher saw rather than
        // the view.
        code = etCode.getText().toString().trim();
      }
    });
  }

  /**
   * canClick is checked here as well as in the click listener.
   */
  private void sendCode() {
    String account = etPhone.getText().toString().trim();
    if (canClick) {
      if (TextUtils.isEmpty(account)) {
        ToastUtil.show(mContext, "请输入手机号码");
      } else if (!Utils.isMobileNO(account)) {
        ToastUtil.show(mContext, "请输入正确的手机号码");
      } else {
        getSendCode(account);
      }
    }
  }

  /**
   * Reads the phone straight from the view but the code from the watcher-cached field. Checks run
   * in this order: empty phone, number format, then empty code.
   */
  private void submit() {
    String phone = etPhone.getText().toString().trim();
    if (TextUtils.isEmpty(phone)) {
        ToastUtil.show(mContext, "请输入手机号码");
    } else if (!Utils.isMobileNO(phone)) {
        ToastUtil.show(mContext, "请输入正确的手机号码");
    } else if (TextUtils.isEmpty(code)) {
      ToastUtil.show(mContext, "请输入短信验证码");
    } else {
      updataBindPhone(phone, code);
    }
  }

  /**
   * Posted under the "changeMobile" tag that onSuccess matches.
   */
  private void updataBindPhone(String phone, String code) {
    String token = LoginUserModel.getInstance().getToken();
    if (TextUtils.isEmpty(token)) {
      ToastUtil.show(mContext, "请登录");
    } else {
      Map<String, String> map = new HashMap<>();
      map.put("mobile", phone);
      map.put("sms_code", code);
      map.put("token", token);
      HttpCom.POST(NetRequestURL.changeMobile, this, map, "changeMobile");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(getLayout("xt_fragment_bind_phone_four"), container, false);
    // The host is cast to BindPhoneActivity here; onSuccess later uses it to reach accountContext.
    mContext = getActivity();
    activity = (BindPhoneActivity) getActivity();
    etPhone = (EditText) view.findViewById(getId("xt_et_phone"));
    etCode = (EditText) view.findViewById(getId("xt_et_code"));
    tvSendCode = (TextView) view.findViewById(getId("xt_tv_send"));
    tvSubmit = (TextView) view.findViewById(getId("xt_tv_submit"));

    initListener();

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LogUtils.e(TAG, "onDestroy");
    // Cancelling the timer stops further ticks, and the handler reference is then dropped.
    if (mTimer != null) {
      mTimer.cancel();
    }
    if (mHandler != null) {
      mHandler = null;
    }
  }
}
