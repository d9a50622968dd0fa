/*
 * Lets a logged-in user bind a phone number in two steps: request an SMS code for the number, then
 * submit the number and the typed code. Text watchers keep account and inputVerifyCode in step
 * with the two inputs, and the click handlers read those cached strings rather than the views.
 * Both requests are sent with mNetWorkCallback, which chooses its branch by the request tag:
 * "SendCode" is parsed in analyzeSendCodeResponse, and "bindPhone" hands the result to the host
 * BindPhoneActivity. canClick and downTimer are shared across these paths and stop a second code
 * request while one is pending or counting down.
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

import com.cylanex.paysdk.activity.AccountActivity;
import com.cylanex.paysdk.activity.BindPhoneActivity;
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
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.VerificationCountDownTimer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 绑定手机
 */
public class BindPhoneFirstFragment extends XTBaseFragment {

	public static final String TAG = "BindPhoneFirstFragment";

	private EditText etAccount;
	private EditText etCode;
	private TextView tvGetCode;
	private TextView tvNext;
	private String account;
	private String inputVerifyCode;
	private int verificationCode;
	/**
	 * Replaced each time a number passes the format check, and again when a 60 s run finishes;
	 * onDestroy cancels whichever instance is current.
	 */
	private VerificationCountDownTimer downTimer; //验证码时间提示类
	/**
	 * Guards the send-code button. It is cleared when a request goes out and set again when the
	 * reply arrives, fails or is cancelled, or when the countdown ends.
	 */
	private Boolean canClick = true;
	 

	private void analyzeSendCodeResponse(String response) {
		// Reset before parsing, so a malformed reply still re-enables sending; this also means
		// timerStart below always receives true.
		canClick = true;
		try {
			JSONObject json = new JSONObject(response);
			int code = json.optInt("code");
			if (code == 200) {
				JSONObject data = json.optJSONObject("data");
				int status = data.optInt("status");
				int verify = data.optInt("verify");
				if (status == 1) {
					downTimer.timerStart(canClick);
					ToastUtil.show(getActivity(), "发送验证成功");

				}
				canClick = true;
				// The server's verify value is kept here and later passed to the activity through
				// setYanZheng after a successful bind.
				verificationCode = verify;
			} else {
				String msg = json.optString("msg");
				ToastUtil.show(getActivity(), msg);

			}

		} catch (JSONException e) {
			LogUtils.e(TAG, "SendCode 数据解析异常");
			e.printStackTrace();
		}
	}

	/**
	 * The "SendCode" tag is what routes the reply in mNetWorkCallback to analyzeSendCodeResponse.
	 */
	private void sendCode(String phone) {
		HashMap<String, String> map = new HashMap<>();
		map.put("mobile", phone);
		map.put("type", "bindMobile");

		HttpCom.POST(NetRequestURL.manySendCode, mNetWorkCallback, map, "SendCode");

	}

	/**
	 * 获取验证码
	 */
	public void getYanzheng(String account) {

		// Does nothing while canClick is false. An empty account only shows a prompt. A number
		// that passes Utils.isMobileNO gets a fresh timer, and clicks are blocked before the
		// request is posted, so a second tap cannot send twice.
		LogUtils.e(TAG, "getYanzheng:" + account);
		if (canClick) {
			if ("".equals(account)) {
				ToastUtil.show(getActivity(), "请输入手机号");
			}

			// 检测格式是否正确
			else if (Utils.isMobileNO(account)) {

				initCountDownTimerl();
				canClick = false;
				// 通过网络发送验证
				sendCode(account);
			} else {
				ToastUtil.show(getActivity(), "手机号码格式不正确");

			}
		}

	}
	/**
	 * The plain timer built first is replaced at once by setCountDownTimer, so downTimer ends up
	 * as the instance whose callbacks update tvGetCode.
	 */
	public void initCountDownTimerl(){
		downTimer = new VerificationCountDownTimer(60 * 1000, 1000);
	    setCountDownTimer(60 * 1000);
	}
	
    /**
     * Shared by both requests, with requestCode choosing the branch. Only the "SendCode" request
     * touches canClick on failure or cancellation.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
		@Override
		public void onSuccess(String response, String requestCode) {
			LogUtils.i(TAG, requestCode + ":请求成功:" + response);

			if (requestCode.equals("SendCode")) {
				analyzeSendCodeResponse(response);
			}

			if("bindPhone".equals(requestCode)){
				JSONObject json = null;
				try {
					json = new JSONObject(response);
					JSONObject data = json.optJSONObject("data");

					int code = json.optInt("code");
					// On success the activity receives the number, the stored verify value and
					// page 1. The shared frame is hidden, both inputs are cleared, and the
					// registered success callback fires. The cast requires the host to be a
					// BindPhoneActivity, and a detached fragment returns early.
					if (code == 200) {
						BindPhoneActivity activity = (BindPhoneActivity) getActivity();
						if (activity == null) {
							return;
						}
						activity.setAccount(account);
						activity.setYanZheng(verificationCode);
						activity.setNumberPages(1);
						ToastUtil.show(getActivity(), "绑定成功");
						AccountActivity.hideFrameLayout();
						BindPhoneFirstFragment.this.etAccount.setText("");
						BindPhoneFirstFragment.this.etCode.setText("");
						CallbackUtil.getInstance().getSuccessCallback().setOnSuccessCallback();
					} else {
						String msg = json.optString("msg");
						// Code 1001 goes to ResponseCodeUtil for shared handling; any other
						// non-200 code only shows the server message.
						if (code == 1001) {
							ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
						} else {
							ToastUtil.show(getActivity(), msg);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		}

		@Override
		public void onFailure(String errorMsg, String requestCode) {
			LogUtils.i(TAG, requestCode + "--->onFailure:  " + errorMsg);
			if ("SendCode".equals(requestCode)) {
				canClick = true;
			}
		}

		@Override
		public void onCancelled(Callback.CancelledException e, String requestCode) {
			LogUtils.i(TAG, "onCancelled:");
			if ("SendCode".equals(requestCode)) {
				canClick = true;
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayout("xt_fragment_bind_phone_first"), container, false);
		etAccount = (EditText) view.findViewById(getId("xt_et_account"));
		etCode = (EditText) view.findViewById(getId("xt_et_code"));
		tvGetCode = (TextView) view.findViewById(getId("xt_tv_send"));
		tvNext = (TextView) view.findViewById(getId("xt_tv_next"));
		
		// Seeds the cached strings from the freshly inflated fields; the watchers below keep them
		// current.
		account = etAccount.getText().toString().trim();
		inputVerifyCode = etCode.getText().toString().trim();
		
		etCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				inputVerifyCode = etCode.getText().toString().trim();
			}
		});
		
		etAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				account = etAccount.getText().toString().trim();
			}
		});
		
		tvGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getYanzheng(account);
			}
		});
		tvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				LogUtils.e(TAG, "tvNext:" + account);
				if ("".equals(account)) {
					ToastUtil.show(getActivity(), "请输入手机号");
				} else if (!Utils.isMobileNO(account)) {
					ToastUtil.show(getActivity(), "手机号码格式不正确");

				} else if (inputVerifyCode.equals("")) {
					ToastUtil.show(getActivity(), "请输入验证码");
					
				} else {
					// With no model instance or an empty token, nothing is sent and no message is
					// shown. type is sent as an empty string, unlike "bindMobile" in the code
					// request.
					LoginUserModel loginUserModel = LoginUserModel.getInstance();
					if(loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())){
						HashMap<String, String> map= new HashMap<>();
						map.put("mobile",account);
						map.put("sms_code",inputVerifyCode+"");
						map.put("token",loginUserModel.getToken());
						map.put("type","");
						HttpCom.POST(NetRequestURL.bindPhone, mNetWorkCallback, map,"bindPhone");
					}
				}

			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.e(TAG, "onDestroy");
		if(downTimer != null){
			downTimer.cancel();
		}
	}

	/**
	 * The timer length is always 60 s with 1 s ticks; millis only decides whether onFinish builds
	 * a successor.
	 */
	public void setCountDownTimer(long  millis) {
		downTimer = new VerificationCountDownTimer(60 * 1000, 1000){
			@Override
            public void onTick(long millisUntilFinished) {
                try {
                    if (tvGetCode != null){
                    	tvGetCode.setEnabled(false);
                    	// The remaining time is shown in whole seconds; for example, 42,500 ms
                    	// becomes "42s".
                    	tvGetCode.setText((millisUntilFinished / 1000) + "s" );
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
			
			@Override
			public void onFinish() {
	            try {
					if (tvGetCode != null){
						tvGetCode.setEnabled(true);
						tvGetCode.setText("重新获取");
						// canClick is restored only when the button view still exists.
						canClick = true;
					}
	            }catch (Exception e){
                    e.printStackTrace();
                }
	            // A run created with 60,000 ms replaces downTimer on finishing with a new,
	            // unstarted instance created with 6000. That instance's onFinish skips this step,
	            // so the chain stops after one replacement.
	            if(millis != 6000){
	            	setCountDownTimer(6000);
	            }
	        }
		};
	}
}
