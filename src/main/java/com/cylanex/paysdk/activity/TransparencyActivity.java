/*
 * Runs the transparent host activity for the SDK's account flows. It first chooses between a timed
 * auto-login and the login dialog, then drives password login, phone-code login, registration,
 * password reset and sub-account selection through chained dialogs and POST requests. Each request
 * carries a string tag, and the shared callbacks branch on that tag to the matching analyze
 * method, which parses the JSON reply and starts the next step. A successful login or broadcast
 * authorization stores the user in LoginUserModel and under the auto_login_* keys of mConfig, then
 * fetches the sub-account list. A sub-account login finally reports an XTUserResult through
 * XTApiFactory's login callback and finishes the activity.
 */
package com.cylanex.paysdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cylanex.open.XTApiFactory;
import com.cylanex.open.XTUserResult;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.SubAccountBean;
import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.callback.AddSubAccountCallback;
import com.cylanex.paysdk.callback.ChangeAccountCallback;
import com.cylanex.paysdk.callback.CheckVerificationCodeCallback;
import com.cylanex.paysdk.callback.ForgetPasswordCallback;
import com.cylanex.paysdk.callback.GetVerificationCodeCallback;
import com.cylanex.paysdk.callback.PhoneLoginCallback;
import com.cylanex.paysdk.callback.PlatforLoginCallback;
import com.cylanex.paysdk.callback.PlatforRegisterCallback;
import com.cylanex.paysdk.callback.SettingPasswordCallback;
import com.cylanex.paysdk.dialog.AddSubAccountDialog;
import com.cylanex.paysdk.dialog.AutoLoginDialog;
import com.cylanex.paysdk.dialog.ForgetPasswordDialog;
import com.cylanex.paysdk.dialog.LoginDialog;
import com.cylanex.paysdk.dialog.PhoneRegisterDialog;
import com.cylanex.paysdk.dialog.PlatformRegisterDialog;
import com.cylanex.paysdk.dialog.SetPhoneRegisterPasswordDialog;
import com.cylanex.paysdk.dialog.SettingPasswordDialog;
import com.cylanex.paysdk.dialog.SubAccountDialog;
import com.cylanex.paysdk.dialog.UnopenedServiceDialog;
import com.cylanex.paysdk.dialog.VerificationCodeDialog;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.ChannelUtil;
import com.cylanex.paysdk.utils.CrashHandler;
import com.cylanex.paysdk.utils.DeviceInfoUtils;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.PermissionsUtils;
import com.cylanex.paysdk.utils.ProgressUtils;
import com.cylanex.paysdk.utils.ResponseCodeUtil;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.VerificationCountDownTimer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/*
 *  透明的 Activity  主要负责登录 注册  忘记密码  修改密码
 */
public class TransparencyActivity extends XTBaseActivity {


    public static final String TAG = "TransparencyActivity";

    /**
     * Stays null until showLoginDialog first runs. The switch-account listeners and the code 1001
     * branch of analyzeSubListResponse test it for null to decide whether a login dialog still has
     * to be opened.
     */
    private LoginDialog loginDialog;

    private ForgetPasswordDialog forgetPasswordDialog;
    private SetPhoneRegisterPasswordDialog setPasswordDialog;
    private VerificationCodeDialog verificationCodeDialog;
    private PhoneRegisterDialog phoneRegisterDialog;
    private PlatformRegisterDialog registerDialog;
    private SettingPasswordDialog settingPasswordDialog;
    private AutoLoginDialog autoLoginDialog;
    private AddSubAccountDialog addSubAccountDialog;
    private SubAccountDialog subAccountDialog;

    /**
     * First key of the saved login record, taken in showLoginDialog. It is passed on as the
     * account to the forget-password dialog and stays empty when no record exists.
     */
    private String oneKey = "";
    /**
     * Gate for sending verification codes. sendCode clears it before posting.
     * analyzeSendCodeResponse, the timer's onFinish and the back and reset paths set it again, so
     * getYanzheng ignores a second tap while a send request is still in flight.
     */
    private Boolean canClick = true;
    /**
     * Countdown for the send-code button. initCountDownTimerl and setCountDownTimer replace it,
     * and analyzeSendCodeResponse starts or cancels it once the server answers.
     */
    private VerificationCountDownTimer downTimer;
    /**
     * Send-code view handed in by the dialog that asked for a code. The countdown writes its
     * seconds into it, so it must be set before any timer ticks.
     */
    private TextView tvSendCode;


    /**
     * Spinner shown while a login request runs and closed by mNetLoginCallback on success, failure
     * and cancel.
     */
    private ProgressUtils progressUtils;
    /**
     * Static handle to the live instance. It is set in onCreate and cleared in onDestroy only if
     * it still points to this instance, so a newer instance created before the old one is
     * destroyed keeps its reference.
     */
    public static TransparencyActivity transparencyActivity;
    /**
     * Password of the latest registration attempt, kept so the Register reply can log in with the
     * same credentials once the account exists.
     */
    private String password = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transparencyActivity = this;
        progressUtils = new ProgressUtils(this);
        // Decides between the auto-login dialog and the normal login dialog before the receiver is
        // registered.
        initAutoLogin();
        //注册广播
        mReceiver = new AuthorizationReceiver();
        // The receiver is registered here and unregistered in onDestroy, so the two calls stay
        // paired for each instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youcsy.gameapp.authorization");
        registerReceiver(mReceiver,filter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // Drops a pending auto-login message so the 3 s timer cannot request the sub-account list
        // after the activity is gone.
        autoLoginTimingHandler.removeMessages(1001);
        if (transparencyActivity == this) {
            transparencyActivity = null;
        }

    }

    /**
     * Reports a failed login to the host with error code -1 and an empty uid, but only if a login
     * callback is registered, and then finishes the activity. The network failure paths of the
     * login and register callbacks end here.
     */
    public void loginFail(){
        XTUserResult xtUserResult = new XTUserResult();
        xtUserResult.setmErrCode(-1);
        xtUserResult.setUid("");
        if (XTApiFactory.getInstance().getLoginCallback()!=null){
            XTApiFactory.getInstance().getLoginCallback().onFinish(xtUserResult);
        }

        exitThisActivity();
    }

    //退出当前窗口
    private void exitThisActivity(){
        finish();
        LogUtils.w(TAG,"退出当前页面");
    }

    /**
     * 初始化login
     */
    private void initAutoLogin() {
        //获取最后一次登录的账号
        String lastAccount = mConfig.getString("auto_login_account", "");
        //判断是不是第一次进来
        if (TextUtils.isEmpty(lastAccount) || !mConfig.getBoolean(lastAccount, true)
                || getIntent().getIntExtra("type",0) == 8888) {
            // The login dialog is shown when no account was saved, when that account's own boolean
            // flag in mConfig is false (a missing flag counts as true), or when the launching
            // intent carries type 8888. Otherwise auto-login is tried.
            showLoginDialog();
        } else {
            showAutoLogin();
        }
    }

    /**
     * 弹出自动登录页面
     */
    private void showAutoLogin() {
        // Auto-login needs a stored token, not just an account name. This reads auto_login_token,
        // and without it the login dialog is shown instead.
        String lastAccount = mConfig.getString("auto_login_token", "");
        if(TextUtils.isEmpty(lastAccount)){
            showLoginDialog();
        }else {
            // The change-account button removes the pending 1001 message before opening the login
            // dialog, so the timed login does not run after the user picks another account.
            autoLoginDialog=new AutoLoginDialog.Builder()
                    .setmChangeAccountCallback(new ChangeAccountCallback() {
                        @Override
                        public void changeAccount() {
                            autoLoginTimingHandler.removeMessages(1001);
                            if (autoLoginDialog!=null){
                                autoLoginDialog.dismiss();
                            }
                            showLoginDialog();
                        }
                    })
                    .show(this,getFragmentManager());
            // Passing null loads LoginUserModel from the auto_login_* values in mConfig, so the
            // model holds the saved session while the countdown runs.
            saveUserInfoMode(null);
            //设置自动登录倒计时
            autoLoginTiming();
        }

    }

    /**
     * 自动登录倒计时
     */
    private void autoLoginTiming(){
        Message msg =new Message();
        msg.what = 1;
        // Posts message 1001 with a 3000 ms delay. autoLoginTimingHandler then closes the
        // auto-login dialog and requests the sub-account list with the stored token.
        autoLoginTimingHandler.sendEmptyMessageDelayed(1001,3000);
    }
    private void showSubAccountDialog(final String subAccountData) {
        LogUtils.e(TAG,"list："+subAccountData);
        // Shows the picker for the raw sub-list JSON, or for an empty string when the list is
        // empty. A double click reports success and finishes. The switch button only closes this
        // picker when a login dialog already exists, and opens one otherwise.
        subAccountDialog=new SubAccountDialog.Builder()
                .setSubAccountData(subAccountData)
                .setmAddSubAccountLister(addSubAccount)
                .setDoubleClickLister(doubleSubAccount)
                .setLongClickLister(longClickSubAccount)
                .setSwitchClickLister(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loginDialog!=null){
                            if (subAccountDialog!=null){
                                subAccountDialog.dismiss();
                            }
                        }else {
                            showLoginDialog();
                        }
                    }
                })
                .show(this,getFragmentManager());
    }
    /**
     * 获取子账户列表
     * @param token
     */
    private void getSubAccountData(String token) {
        // Posts the token with tag GetSubList. The reply reaches analyzeSubListResponse through
        // mNetWorkCallback, and a network failure for this tag ends the login with loginFail.
        HashMap<String, String> map=new HashMap<>();
        map.put("token",token);
        HttpCom.POST(NetRequestURL.getSubList,mNetWorkCallback,map,"GetSubList");
    }

    private void startPhoneLoglin(String phone,String yanzhengma) {
        // The spinner appears at once, but the request is only built after READ_PHONE_STATE is
        // granted, because the body carries device info and the MAC value. The callback is stored
        // in the shared permissionsResult field before the check starts.
        progressUtils.showProgressDialog();
        //动态申请权限
        permissionsResult=new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                //申请权限通过
                mConfig.put("login_phone",phone);
                Map<String, String> map = new HashMap<>();
                map.put("mobile", phone);
                map.put("sms_code", yanzhengma);
                map.put("mobileconfig",""+ DeviceInfoUtils.getDeviceAllInfo(getApplicationContext()));
                map.put("mac",DeviceInfoUtils.getMacDefault(TransparencyActivity.this));
                String promoteId = ChannelUtil.getChannelId(TransparencyActivity.this, "default");
                LogUtils.d(TAG,"注册渠道c："+promoteId);
                // The channel id is split on underscores into an id and a kind. For example,
                // 12_promote sends promote_id=12 and 34_mp sends mp_id=34. Any value that does not
                // split into exactly two parts, such as default, leaves both fields at 0.
                String[] strings = promoteId.split("_");
                map.put("promote_id", "0");
                map.put("mp_id", "0");
                if (strings.length==2){
                    if (strings[1].equals("promote")){
                        map.put("promote_id", strings[0]);
                    }else if (strings[1].equals("mp")){
                        map.put("mp_id", strings[0]);
                    }
                }
                LogUtils.d(TAG,"注册渠道："+map.toString());
                HttpCom.POST(NetRequestURL.phoneLogin, mNetLoginCallback, map, "phoneLogin");
            }

            @Override
            public void forbitPermissons() {
                //申请权限不通过
                LogUtils.d(TAG,"权限：权限不通过!");

            }
        };
        // Starts the permission check. The result comes back through onRequestPermissionsResult
        // and PermissionsUtils.
        PermissionsUtils.getInstance().chekPermissions(TransparencyActivity.this, permissions, permissionsResult);
    }
    /**
     * Time of the last accepted login tap. Phone and password login share it, so two taps within
     * 1000 ms start only one request.
     */
    private long lastTiem = 0;
    private void startUserLogin(String acount, String password1) {
        // Saves the credentials to mConfig before posting so saveLoginRecord can read user_name
        // after success. The reply is tagged Login and goes to mNetLoginCallback.
        progressUtils.showProgressDialog();
        mConfig.put("user_name", acount);
        mConfig.put("password", password1);
        Map<String, String> map = new HashMap<>();
        map.put("username", acount);
        map.put("password", password1);
        HttpCom.POST(NetRequestURL.login, mNetLoginCallback, map, "Login");
    }

    private void sendCode(String userName, String account, String pageCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", account);
        map.put("type", pageCode);
        // A username is only added when it is non-empty, so phone-only pages send just mobile and
        // type.
        if (!TextUtils.isEmpty(userName)){
            map.put("username", userName);
        }
        canClick=false;
        HttpCom.POST(NetRequestURL.manySendCode, mNetWorkCallback, map, "SendCode");
    }

    //登陆
    PhoneLoginCallback phoneLoginCallback = new PhoneLoginCallback() {
        @Override
        public void phoneLoglin(String phone, String yanzhen) {
            // Debounce: a tap within 1000 ms of the last accepted one is ignored. lastTiem is
            // updated before validation, so even a tap rejected for a bad number starts a new 1 s
            // window.
            if (System.currentTimeMillis() - lastTiem > 1000) {
                lastTiem = System.currentTimeMillis();
                // Checks run in order: empty phone, phone format, empty code. The first failure
                // shows its toast and nothing is sent.
                if (phone.isEmpty()) {
                    ToastUtil.show(TransparencyActivity.this, "请输入手机号码");
                    return;
                }
                if (!Utils.isMobileNO(phone)) {
                    ToastUtil.show(TransparencyActivity.this, "手机号码格式不正确");
                    return;
                }
                if (yanzhen.isEmpty()) {
                    ToastUtil.show(TransparencyActivity.this, "请输入验证码");
                    return;
                }
                startPhoneLoglin(phone,yanzhen);
            }
        }
    };
    PlatforLoginCallback mLoginCallback=new PlatforLoginCallback() {
        @Override
        public void platformLogin(String account, String password1, boolean rememberPwd) {
            LogUtils.w(TAG, "登录");
            // Only the shared 1 s debounce is applied here; no field checks are made before
            // startUserLogin.
            if (System.currentTimeMillis() - lastTiem > 1000) {
                lastTiem = System.currentTimeMillis();
                startUserLogin(account, password1);
            }
        }
    };

    //忘记密码  下一步
    View.OnClickListener forgetPasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtils.w(TAG, "忘记密码");
            // Opens the verification dialog of the forgot-password flow. Its next step is
            // checkVerificationCodeCallback, and its back button is backLoginClick.
            showVerificationDialog();
        }
    };

    //注册用户
    PlatforRegisterCallback registerCallback=new PlatforRegisterCallback() {
        @Override
        public void platforRegister(String account, String password1) {
            // Checks run in order: empty name, name format through Utils.verifyAccount, empty
            // password, then password format. The first failure shows its toast and stops. Passing
            // all four starts a platform registration (type 1) with no SMS code.
            if (TextUtils.isEmpty(account)) {
                ToastUtil.show(TransparencyActivity.this, "用户名不能为空");
            } else {
                if (!Utils.verifyAccount(account)) {
                    ToastUtil.show(TransparencyActivity.this, "用户名为字母开头的6-15位数字、字母组合");
                } else if (TextUtils.isEmpty(password1)) {
                    ToastUtil.show(TransparencyActivity.this, "请设置密码");
                } else if (!Utils.verifyPassword(password1)) {
                    ToastUtil.show(TransparencyActivity.this, getResources().getString(getString("xt_string_pwd_format_tips")));
                } else {
                    startUserRegister(account, password1, "", 1);
                }
            }
        }
    };
    //获取验证码
    GetVerificationCodeCallback getVerificationCodeCallback=new GetVerificationCodeCallback() {
        @Override
        public void verificationCodeCallback(String userId,String account, TextView tvSendCode1, String pageCode) {
            // Keeps the requesting dialog's send-code view so the countdown created in getYanzheng
            // updates that dialog.
            tvSendCode=tvSendCode1;
            getYanzheng(userId,account, pageCode);
        }
    };

    //验证手机号码   下一步
    CheckVerificationCodeCallback checkVerificationCodeCallback=new CheckVerificationCodeCallback() {
        @Override
        public void checkCodeCallback(final String phone, final String code) {
            if (phone.isEmpty()) {
                ToastUtil.show(TransparencyActivity.this, "请输入手机号码");
                return;
            }
            if (!Utils.isMobileNO(phone)) {
                ToastUtil.show(TransparencyActivity.this, "手机号码格式不正确");
                return;
            }
            if (code.isEmpty()) {
                ToastUtil.show(TransparencyActivity.this, "请输入验证码");
                return;
            }
            // After the local checks, the phone and code are posted for verification. On code 200
            // the returned token opens the new-password dialog, together with oneKey as the
            // account. Any other code shows the server message.
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phone);
            map.put("sms_code", code);
            HttpCom.POST(NetRequestURL.forgetCode, new NetWorkCallback() {
                @Override
                public void onSuccess(String result, String tag) {
                    // The tag check ties this one-off callback to the forgetCode request.
                    if (tag.equals("forgetCode")) {
                        //获取验证码
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("code") == 200) {
                                JSONObject verification = jsonObject.optJSONObject("data");
                                String token = verification.optString("token");  //获取token
                                showForgetPasswordDialog(phone, code, oneKey, token);
                            } else {
                                ToastUtil.show(TransparencyActivity.this, jsonObject.optString("msg"));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(TransparencyActivity.this, "数据格式异常");
                        }
                    }
                }

                @Override
                public void onFailure(String result, String tag) {
                    if (tag.equals("forgetCode")) {
                        ToastUtil.show(TransparencyActivity.this, "网络异常");
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException ex, String tag) {

                }
            }, map, "forgetCode");
        }
    };
    View.OnClickListener backLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared back action of the verification, phone-register, forget-password and
            // set-password dialogs. It dismisses whichever of them exist and cancels the
            // countdown, setting canClick so a code can be requested again.
            if (verificationCodeDialog != null) {
                verificationCodeDialog.dismiss();
                if (downTimer != null) {
                    downTimer.cancel();
                    canClick = true;
                }

            }
            if (phoneRegisterDialog!=null){
                if (downTimer != null) {
                    downTimer.cancel();
                    canClick = true;
                }
                phoneRegisterDialog.dismiss();
            }
            if (forgetPasswordDialog != null) {
                forgetPasswordDialog.dismiss();
            }
            if (setPasswordDialog != null) {
                setPasswordDialog.dismiss();
            }
        }
    };
    ForgetPasswordCallback completeClick=new ForgetPasswordCallback() {
        @Override
        public void forgetPassword(String newPassword, String sure, String phone, String code, String accountCode, String tokenCode) {
            // If both fields are empty, the new-password prompt is shown. If exactly one is empty,
            // or the texts differ, the mismatch toast is shown; for example, abc123 and abc124
            // stop at the equals check. Only matching passwords that pass verifyPassword reach
            // resetPassword.
            if (TextUtils.isEmpty(newPassword) && TextUtils.isEmpty(sure)) {
                ToastUtil.show(TransparencyActivity.this, "请输入新密码");
                return;
            }
            if (TextUtils.isEmpty(sure) || TextUtils.isEmpty(newPassword)) {
                ToastUtil.show(TransparencyActivity.this, "两次密码输入不一致");
                return;
            }
            if (!newPassword.equals(sure)) {
                ToastUtil.show(TransparencyActivity.this, "两次密码输入不一致");
                return;
            }
            if (Utils.verifyPassword(newPassword) && Utils.verifyPassword(sure)) {
                resetPassword(newPassword, sure, phone, code, accountCode, tokenCode);
            } else {
                ToastUtil.show(TransparencyActivity.this, "密码格式不正确");
                return;
            }
        }
    };

    View.OnClickListener addSubAccount=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.i(TAG,"添加小号");
            // Opens the add-sub-account dialog. Its confirm action comes back through
            // addSubAccountCallback into addSubList.
            showAddSubAccountDialog();
        }
    };
    View.OnClickListener doubleSubAccount=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //关闭当前activity  开启悬浮窗  回调登录结果
            exitThisActivity();
            XTApiFactory.getInstance().startFloating();
            XTUserResult xtUserResult = new XTUserResult();
            // Error code 1 is the success value also used by analyzeSubLoginResponse, while
            // loginFail reports -1.
            xtUserResult.setmErrCode(1);
            xtUserResult.setUid("");
            XTApiFactory.getInstance().getLoginCallback().onFinish(xtUserResult);
        }
    };

    View.OnClickListener longClickSubAccount=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    AddSubAccountCallback addSubAccountCallback=new AddSubAccountCallback() {
        @Override
        public void addSubAccountCallback(String nickname) {
            // Forwards the typed nickname, which addSubList replaces with a generated one when it
            // is empty.
            addSubList(nickname);
        }
    };

    /**
     * 添加小号
     * @param nickname
     */
    private void addSubList(String nickname) {
        // Needs a logged-in token; without one nothing is sent. A null or empty nickname becomes
        // xh followed by Utils.getRandomCode(8). The reply is tagged UserPlayRegister, which
        // closes the dialogs and refetches the list.
        LoginUserModel loginUserModel=LoginUserModel.getInstance();
        if (loginUserModel!=null&&!TextUtils.isEmpty(loginUserModel.getToken())){
            Map xParams = new HashMap();
            xParams.put("token", loginUserModel.getToken());
            if (nickname!=null&&!nickname.equals("")){
                xParams.put("nickname", nickname);
            }else {
                xParams.put("nickname", "xh"+ Utils.getRandomCode(8));
            }
            String mac = DeviceInfoUtils.getMacDefault(TransparencyActivity.this);
            xParams.put("mac", mac);
            LogUtils.d(TAG,"获取mac信息："+mac);
            HttpCom.POST(NetRequestURL.userPlayRegister,mNetWorkCallback, xParams, "UserPlayRegister");
        }
    }
    private void showAddSubAccountDialog() {
        // The switch button follows the same rule as in the picker: it closes the picker when a
        // login dialog exists and opens the login dialog otherwise.
        addSubAccountDialog=new AddSubAccountDialog.Builder()
                .setAddSubAccountCallback(addSubAccountCallback)
                .setSwitchAccountCallback(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loginDialog!=null){
                            if (subAccountDialog!=null){
                                subAccountDialog.dismiss();
                            }
                        }else {
                            showLoginDialog();
                        }
                    }
                })
                .show(this,getFragmentManager());
    }

    SettingPasswordCallback settingPasswordCallback=new SettingPasswordCallback() {
        @Override
        public void settingPassword(String PassWord) {
            // Sends the new password with the current token. Without a token nothing is sent. A
            // setPassword reply with code 200 closes this dialog and continues to the sub-account
            // list.
            String token= LoginUserModel.getInstance().getToken();
            if (!TextUtils.isEmpty(token)){
                Map<String, String> xParams = new HashMap<>();
                xParams.put("token", token);
                xParams.put("password", PassWord);
                HttpCom.POST(NetRequestURL.setPassword, mNetWorkCallback, xParams, "setPassword");
            }
        }
    };

    /**
     * 弹出设置密码对话框
     */
    private void setLoginPassword() {
        // Reached from analyzeLoginResponse when the server reports is_password as 1.
        shouSetPasswordDialog();
    }

    private void shouSetPasswordDialog() {
        settingPasswordDialog=new SettingPasswordDialog.Builder()
                .setSettingPasswordCallback(settingPasswordCallback)
                .show(this,getFragmentManager());
    }

    /**
     * 登录dialog
     */
    private void showLoginDialog() {
        // oneKey takes the first key the saved record's key set yields. An empty or null record
        // leaves the earlier value in place.
        Map<String, String> record = Utils.getLoginRecord(mConfig);

        if (record != null && !record.isEmpty()) {
            oneKey = record.keySet().iterator().next();
        }
        // Wires every login-dialog action to the callbacks above and passes login_phone as the
        // dialog type.
        loginDialog = new LoginDialog.Builder()
                .setType("login_phone")
                .setPhoneLoginCallback(phoneLoginCallback)
                .setGetVerificationCodeCallback(getVerificationCodeCallback)
                .setLoginCallback(mLoginCallback)
                .setForgmentPwdClick(forgetPasswordClick)
                .setPlatforRegisterCallback(registerCallback)
                .show(this, getFragmentManager());

        // When the dialog reports it is shown as a dialog, the crash handler is initialised with
        // the SDK context. Any exception from this is only printed, so it does not stop the login
        // dialog.
        try {
            if (loginDialog!=null&&loginDialog.getShowsDialog()){
                LogUtils.e(TAG,"loginDialog is showing");
                CrashHandler.getInstance().init(XTApiFactory.getInstance().getContext());
            }
        }catch (Exception e){
           e.printStackTrace();
        }



    }

    private void showForgetPasswordDialog(String phone, String code, String accountCode, String tokenCode) {
        // Carries the phone, SMS code, account and token through the dialog so completeClick can
        // receive them for resetPassword.
        forgetPasswordDialog = new ForgetPasswordDialog.Builder()
                .setForgetPasswordListener(completeClick)
                .setBcakLoginClick(backLoginClick)
                .setPhone(phone)
                .setAccount(accountCode)
                .setCode(code)
                .setTokenCode(tokenCode)
                .show(this, getFragmentManager());

    }


    private void showVerificationDialog() {
        // Uses type forgetcode. Its send-code button reaches getYanzheng through
        // getVerificationCodeCallback.
        verificationCodeDialog = new VerificationCodeDialog.Builder()
                .setGetVerificationCodeClick(getVerificationCodeCallback)
                .setCheckVerificationCodeClick(checkVerificationCodeCallback)
                .setBackLoginClick(backLoginClick)
                .setType("forgetcode")
                .show(this, getFragmentManager());
    }

    public void getYanzheng(String userName,String acount, String pageCode) {    //获取验证码
        // Only acts while canClick is true. An empty number or one that Utils.isMobileNO rejects
        // gets a toast. Otherwise the code request is posted and the countdown is prepared; it
        // starts only when the reply arrives.
        if (canClick) {
            if ("".equals(acount)) {
                ToastUtil.show(this, "请输入手机号");
                return;
            }

            if (Utils.isMobileNO(acount)) {
                sendCode(userName,acount, pageCode);   //发送短信
                initCountDownTimerl();
            } else {
                ToastUtil.show(this, "手机号码格式不正确");
            }
        }

    }

    public void initCountDownTimerl() {
        downTimer = new VerificationCountDownTimer(60000, 1000);
        // Works out how long the button stays locked. On the first entry, or when 60 s or more
        // have passed since VerificationCountDownTimer.curMillis, a full 60000 ms timer is built.
        // Otherwise the remainder is used and started at once with timerStart(false); for example,
        // curMillis 20 s ago gives 40000 ms. In both branches setCountDownTimer replaces the timer
        // made on the first line.
        if (VerificationCountDownTimer.FLAG_FIRST_IN || !(VerificationCountDownTimer.curMillis + 60000 > System.currentTimeMillis())) {
            setCountDownTimer(60000);
        } else {
            setCountDownTimer(VerificationCountDownTimer.curMillis + 60000 - System.currentTimeMillis());
            downTimer.timerStart(false);
        }
    }

    public void setCountDownTimer(final long timeMillis) {
        // Each tick disables tvSendCode and shows the whole seconds left; for example, 42999 ms
        // shows 42s. On finish the button is re-enabled and canClick is set. Unless this timer was
        // the 6000 ms one, downTimer is then replaced by a new 6000 ms timer that is not started
        // here.
        downTimer = new VerificationCountDownTimer(timeMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCode.setEnabled(false);
                tvSendCode.setText(millisUntilFinished / 1000 + "s");

            }

            @Override
            public void onFinish() {
                tvSendCode.setEnabled(true);
                tvSendCode.setText("重新获取");
                canClick = true;
                if (timeMillis != 6000) {
                    setCountDownTimer(6000);
                }
            }
        };
    }


    /**
     * 注册
     *
     * @param acount
     * @param password
     * @param yanzhen
     * @param type     1 游戏平台注册   2 手机注册
     */
    private void startUserRegister(final String acount, final String password, final String yanzhen, final int type) {
        // Waits for READ_PHONE_STATE like phone login. On grant it stores the password for the
        // Register reply and fills mobile, sms_code and username by type: type 1 uses the account
        // as username, type 2 as mobile, and any other value sets none of the three. It then adds
        // the channel and device fields and posts to mNetRegisterCallback. A denial is only
        // logged.
        permissionsResult=new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                //申请权限通过
                LogUtils.d(TAG,"权限：权限通过，可以做其他事情!");
                TransparencyActivity.this.password = password;
                LogUtils.w(TAG, "string_name = " + acount);
                Map<String, String> xParams = new HashMap<>();
                if (type == 1) {   //1游戏平台注册
                    xParams.put("mobile", "");
                    xParams.put("sms_code", "");
                    xParams.put("username", acount);
                } else if (type == 2) {  //手机注册
                    xParams.put("mobile", acount);
                    xParams.put("sms_code", yanzhen);
                    xParams.put("username", "");
                }
                xParams.put("password", password);
                xParams.put("email", "");
                String promoteId = ChannelUtil.getChannelId(TransparencyActivity.this, "default");
                LogUtils.d(TAG,"注册渠道c："+promoteId);
                String[] strings = promoteId.split("_");
                xParams.put("promote_id", "0");
                xParams.put("mp_id", "0");
                // Same id and kind split as phone login. Here the two checks are separate ifs,
                // with the same result because the kind cannot equal both values.
                if (strings.length==2){
                    if (strings[1].equals("promote")){
                        xParams.put("promote_id", strings[0]);
                    }
                    if (strings[1].equals("mp")){
                        xParams.put("mp_id", strings[0]);
                    }
                }
                LogUtils.d(TAG,"注册渠道："+xParams.toString());
                JSONObject JsonObj= DeviceInfoUtils.getDeviceAllInfo(getApplicationContext());
                xParams.put("mobileconfig",""+JsonObj);
                LogUtils.d(TAG,"设备信息获取的："+JsonObj);
                HttpCom.POST(NetRequestURL.register, mNetRegisterCallback, xParams, "Register");
            }

            @Override
            public void forbitPermissons() {
                //申请权限不通过
                LogUtils.d(TAG,"权限：权限不通过!");
            }
        };
        PermissionsUtils.getInstance().chekPermissions(TransparencyActivity.this, permissions, permissionsResult);
    }

    /**
     * 修改密码
     *
     * @param newPassword
     * @param sure
     * @param phone
     * @param code
     * @param accountCode
     * @param tokenCode
     */
    private void resetPassword(String newPassword, String sure, String phone, String code, String accountCode, String tokenCode) {
        // sure is checked by the caller but not sent. The server gets the verified phone and code,
        // the account taken from oneKey, and the token from the forgetCode step. The reply is
        // tagged ChangePassword.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("sms_code", code);
        map.put("password", newPassword);
        map.put("username", accountCode);
        map.put("token", tokenCode);
        HttpCom.POST(NetRequestURL.forgetPasswordNew, mNetWorkCallback, map, "ChangePassword");
    }

    private void saveLoginRecord() {
        // Records the user_name saved by startUserLogin, with an empty second value.
        String name = mConfig.getString("user_name", "");
        Utils.saveLoginRecord(mConfig, name, "");
    }

    private void savePhoneLoginRecord() {
        // Records the phone saved in startPhoneLoglin before its request was sent.
        String name = mConfig.getString("login_phone", "");
        Utils.savePhoneLoginRecord(mConfig,name);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils mPermissionsUtils = PermissionsUtils.getInstance();
        // Forwards the result to PermissionsUtils, the same helper that received permissionsResult
        // in chekPermissions.
        mPermissionsUtils.onRequestPermissionsResult(this,requestCode,permissions,grantResults,true);
    }



/*******************************************网络部分*********************************************/
    private void saveUserInfoMode(JSONObject userInfo) {
        // Null reloads the model from the auto_login_* keys, using empty strings and 0 as
        // defaults. A JSON object copies the same nine fields from the server's userInfo, and
        // missing ones become empty or 0 through optString and optInt.
        if (userInfo==null){
            LoginUserModel.getInstance().setUsername(mConfig.getString("auto_login_account",""));
            LoginUserModel.getInstance().setToken(mConfig.getString("auto_login_token", ""));
            LoginUserModel.getInstance().setNickname(mConfig.getString("auto_login_nickname", ""));
            LoginUserModel.getInstance().setMobile(mConfig.getString("auto_login_mobile", ""));
            LoginUserModel.getInstance().setScore(mConfig.getInt("auto_login_score", 0));
            LoginUserModel.getInstance().setExpires_in(mConfig.getInt("auto_login_expires_in", 0));
            LoginUserModel.getInstance().setEmail(mConfig.getString("auto_login_email", ""));
            LoginUserModel.getInstance().setIdcard(mConfig.getString("auto_login_idcard", ""));
            LoginUserModel.getInstance().setPortrait(mConfig.getString("auto_login_portrait", ""));
        }else {
            LoginUserModel.getInstance().setUsername(userInfo.optString("username"));
            LoginUserModel.getInstance().setToken(userInfo.optString("token"));
            LoginUserModel.getInstance().setNickname(userInfo.optString("nickname"));
            LoginUserModel.getInstance().setMobile(userInfo.optString("mobile"));
            LoginUserModel.getInstance().setScore(userInfo.optInt("score"));
            LoginUserModel.getInstance().setExpires_in(userInfo.optInt("expires_in"));
            LoginUserModel.getInstance().setEmail(userInfo.optString("email"));
            LoginUserModel.getInstance().setIdcard(userInfo.optString("idcard"));
            LoginUserModel.getInstance().setPortrait(userInfo.optString("portrait"));
        }
    }

    private void saveUserInfoSP(JSONObject userInfo) {
        // Persists the same nine fields under the auto_login_* keys. showAutoLogin, the 1001
        // handler and loginSubAccount read these on a later launch.
        mConfig.put("auto_login_account", userInfo.optString("username"));
        mConfig.put("auto_login_token", userInfo.optString("token"));
        mConfig.put("auto_login_nickname", userInfo.optString("nickname"));
        mConfig.put("auto_login_mobile", userInfo.optString("mobile"));
        mConfig.put("auto_login_score", userInfo.optInt("score"));
        mConfig.put("auto_login_expires_in", userInfo.optInt("expires_in"));
        mConfig.put("auto_login_email", userInfo.optString("email"));
        mConfig.put("auto_login_idcard", userInfo.optString("idcard"));
        mConfig.put("auto_login_portrait", userInfo.optString("portrait"));
    }

    /**
     * 分析   登录返回的数据
     *
     * @param s
     */
    private void analyzeLoginResponse(String s, String type) {
        // Shared by password and phone login; type picks which login record is saved. On code 200
        // the userInfo goes into mConfig and LoginUserModel. Then the set-password dialog opens
        // when is_password is 1, and otherwise the sub-account list is requested. Other codes show
        // the server message, and a parse error is only logged.
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                //保存登录返回的用户信息
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject userInfo = data.optJSONObject("userInfo");

                saveUserInfoSP(userInfo);
                saveUserInfoMode(userInfo);
                if (type.equals("Login")) {
                    saveLoginRecord();
                } else if (type.equals("phoneLogin")) {
                    savePhoneLoginRecord();
                }
                int is_password = data.optInt("is_password");  //未设置密码
                if (is_password == 1){
                    //未设置密码去 设置密码
                    setLoginPassword();
                }else {
                    getSubAccountData(LoginUserModel.getInstance().getToken());
                }
            } else {
                LogUtils.e(TAG, "Login 登录失败:" + s);
                ToastUtil.show(this, jsonObject.optString("msg"));
            }

        } catch (JSONException e) {
            LogUtils.e(TAG, "Login 数据解析异常");
            e.printStackTrace();

        }
    }

    /**
     * 分析 注册返回数据
     *
     * @param response
     * @param password
     */
    private void analyzeRegisterResponse(String response, String password) {
        // On code 200 this fills LoginUserModel from userInfo without writing it to mConfig. The
        // login then started with the returned username and the saved password runs the normal
        // login path, which persists everything.
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                ToastUtil.show(this, "注册成功");
                final JSONObject data = jsonObject.optJSONObject("data");
                JSONObject userInfo = data.optJSONObject("userInfo");

                LoginUserModel.getInstance().setUsername(userInfo.optString("username"));
                LoginUserModel.getInstance().setToken(userInfo.optString("token"));
                LoginUserModel.getInstance().setNickname(userInfo.optString("nickname"));
                LoginUserModel.getInstance().setMobile(userInfo.optString("mobile"));
                LoginUserModel.getInstance().setScore(userInfo.optInt("score"));
                LoginUserModel.getInstance().setExpires_in(userInfo.optInt("expires_in"));
                LoginUserModel.getInstance().setEmail(userInfo.optString("email"));
                LoginUserModel.getInstance().setIdcard(userInfo.optString("idcard"));
                LoginUserModel.getInstance().setPortrait(userInfo.optString("portrait"));
                String username = LoginUserModel.getInstance().getUsername();
                // The login is skipped when either the returned username or the password is empty.
                if (!username.isEmpty()) {   //注册成功  去登陆
                    if (!password.isEmpty()) {
                        startUserLogin(username, password);
                    }

                }


            } else {
                LogUtils.e(TAG, "Login 注册失败:" + response);
                ToastUtil.show(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "Register 数据解析异常");
            e.printStackTrace();
        }
    }

    /**
     * 分析 发送验证码返回的数据
     *
     * @param response
     */
    private void analyzeSendCodeResponse(String response) {
        // Code 200 starts the countdown with timerStart(true) whether or not status is 1; status 1
        // only adds the success toast. Any other code cancels the timer and calls onFinish
        // directly, which re-enables tvSendCode right away, and then shows the server message.
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONObject verification = jsonObject.optJSONObject("data");
                int status = verification.optInt("status");   //1发送成功
                verification.optInt("verify");
                if (status == 1) {
                    ToastUtil.show(TransparencyActivity.this, "发送验证成功");
                }
                canClick=true;
                downTimer.timerStart(canClick);
            } else {
                canClick=true;
                downTimer.cancel();
                downTimer.onFinish();
                ToastUtil.show(TransparencyActivity.this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "SendCode 数据解析异常");
            e.printStackTrace();

        }
    }

    /**
     * 修改密码数据
     *
     * @param response
     */
    private void analyzeResetPassword(String response) {
        // On code 200 the forget-password and verification dialogs are closed and the countdown
        // stops. Other codes show the server message after the reset-failed prefix.
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject userInfo = data.optJSONObject("userInfo");
                String token = userInfo.optString("token");
                ToastUtil.show(this, "重置密码成功");
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                if (forgetPasswordDialog!=null){
                    forgetPasswordDialog.dismiss();
                }
               if (verificationCodeDialog !=null){
                   verificationCodeDialog.dismiss();
                   if (downTimer != null) {
                       downTimer.cancel();
                       canClick = true;
                   }
               }
            } else {
                ToastUtil.show(this, "重置密码失败：" + jsonObject.optString("msg"));
            }

        } catch (JSONException e) {
            LogUtils.e(TAG, "修改密码 数据解析异常");
            e.printStackTrace();

        }
    }
    private AuthorizationReceiver mReceiver;
    /**
     * Receives an authorization result as intent extras. Code 200 puts the nine user fields into
     * LoginUserModel and the auto_login_* keys, marks the login type as phone, and requests the
     * sub-account list. Code 101 shows a cancel toast. Anything else shows msg; a missing code
     * extra reads as 0 and lands in that last branch.
     */
    private class AuthorizationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String app_pkg = intent.getStringExtra("app_pkg");
            String token = intent.getStringExtra("token");
            String username = intent.getStringExtra("username");
            String nickname = intent.getStringExtra("nickname");
            String mobile = intent.getStringExtra("mobile");
            int score = intent.getIntExtra("score", 0);
            int expires_in = intent.getIntExtra("expires_in", 0);
            String email = intent.getStringExtra("email");
            String idcard = intent.getStringExtra("idcard");
            String portrait = intent.getStringExtra("portrait");
            int code = intent.getIntExtra("code", 0);
            String msg = intent.getStringExtra("msg");
            if (200 == code) {
                    LogUtils.e(TAG,"授权成功:   app_pkg:" + app_pkg);
                    LoginUserModel.getInstance().setToken(token);
                    LoginUserModel.getInstance().setUsername(username);
                    LoginUserModel.getInstance().setNickname(nickname);
                    LoginUserModel.getInstance().setMobile(mobile);
                    LoginUserModel.getInstance().setScore(score);
                    LoginUserModel.getInstance().setExpires_in(expires_in);
                    LoginUserModel.getInstance().setEmail(email);
                    LoginUserModel.getInstance().setIdcard(idcard);
                    LoginUserModel.getInstance().setPortrait(portrait);

                    mConfig.put("auto_login_account",username);
                    mConfig.put("auto_login_token", token);
                    mConfig.put("auto_login_nickname", nickname);
                    mConfig.put("auto_login_mobile", mobile);
                    mConfig.put("auto_login_score", score);
                    mConfig.put("auto_login_expires_in", expires_in);
                    mConfig.put("auto_login_email", email);
                    mConfig.put("auto_login_idcard", idcard);
                    mConfig.put("auto_login_portrait", portrait);
                    mConfig.put("login_type", "login_type_phone");

                    getSubAccountData(token);



            } else if (101 == code) {
                LogUtils.e(TAG,"授权失败:   app_pkg:" + app_pkg);
                ToastUtil.show(TransparencyActivity.this, "取消登录!");
            } else {
                ToastUtil.show(TransparencyActivity.this, "" + msg);
            }
        }
    }

    //拿到token去登陆悬浮窗列表
    /**
     * 分析 子账户列表返回的数据
     *
     * @param data
     */
    private void analyzeSubListResponse(String data) {
        // Parses the sub-account list. An entry counts as the default only if its status and
        // is_default are both 1, and the last such entry wins. The chosen uid is, in order, the
        // one saved under xt_is_switch_trumpet, then the default; with neither, the picker opens
        // with the raw response. An empty or missing list instead creates one sub-account named xh
        // plus 8 random characters and refetches with tag GetSubList2.
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONObject jsondata = jsonObject.optJSONObject("data");
                JSONArray subList = jsondata.optJSONArray("subList");
                if (subList != null && subList.length() > 0) {   //判断返回数据是否为空
                    List<SubAccountBean> subAccountBeans = new ArrayList<>();
                    SubAccountBean defultSubAccount = null;
                    for (int i = 0; i < subList.length(); i++) {
                        JSONObject itemData = subList.optJSONObject(i);
                        SubAccountBean subAccountBean = new SubAccountBean();
                        subAccountBean.setGame_id(itemData.optInt("game_id"));
                        subAccountBean.setNickname(itemData.optString("nickname"));
                        subAccountBean.setId(itemData.optInt("id"));
                        subAccountBean.setUser_id(itemData.optInt("user_id"));
                        subAccountBean.setUid(itemData.optString("uid"));
                        subAccountBean.setCreatetime(itemData.optString("createtime"));
                        subAccountBean.setIs_default(itemData.optInt("is_default"));
                        subAccountBean.setStatus(itemData.optInt("status"));
                        int is_default = subAccountBean.getIs_default();
                        if (subAccountBean.getStatus()==1){
                            //账户状态 判断是否为默认账户
                            if (is_default==1){
                                defultSubAccount=subAccountBean;
                            }
                        }
                        subAccountBeans.add(subAccountBean);
                    }
                    if (registerDialog!=null){
                        registerDialog.dismiss();
                    }
                    // The saved uid wins even over a default entry. analyzeSubLoginResponse clears
                    // it when the reply comes back, so it applies to one sub-account login only.
                    String subAccountId = mConfig.getString("xt_is_switch_trumpet", "");
                    if (!android.text.TextUtils.isEmpty(subAccountId)){   //判断是否为小号悬浮窗登录
                        loginSubAccount(subAccountId);
                    }else {
                        if (defultSubAccount!=null){   //判断是否有默认账户
                            loginSubAccount(defultSubAccount.getUid());
                        }else {
                            showSubAccountDialog(data);
                        }
                    }
                }else {   //没有子账户创建子账户
                    LoginUserModel loginUserModel=LoginUserModel.getInstance();
                    if (loginUserModel!=null&&!TextUtils.isEmpty(loginUserModel.getToken())){
                        Map xParams = new HashMap();
                        xParams.put("token", loginUserModel.getToken());
                        xParams.put("nickname", "xh"+ Utils.getRandomCode(8));
                        String mac = DeviceInfoUtils.getMacDefault(TransparencyActivity.this);
                        xParams.put("mac", mac);
                        LogUtils.d(TAG,"获取mac信息："+mac);
                        HttpCom.POST(NetRequestURL.userPlayRegister,mNetWorkCallback, xParams, "UserPlayRegister2");
                    }
                }
            }else if (code==1001){
                // Code 1001 drops the stored token so the next launch does not auto-login with it.
                // A login dialog is opened unless one was already created.
                ResponseCodeUtil.getInstance().responseDealWith(this,code,jsonObject.optString("msg"));
                mConfig.remove("auto_login_token");
                ToastUtil.show(TransparencyActivity.this, jsonObject.optString("msg"));
                if (loginDialog == null) {
                    showLoginDialog();
                }
            }
            else {
                ToastUtil.show(TransparencyActivity.this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "GetSubList 数据解析异常");

        }
    }

    private void loginSubAccount(String uid) {
        // Uses the token in LoginUserModel when it is non-empty, and otherwise auto_login_token
        // from mConfig. With neither, no request is sent. The reply is tagged UserPlayLogin.
        String autoToken = mConfig.getString("auto_login_token", "");
        if (TextUtils.isEmpty(autoToken)){
            autoToken="";
        }
        LoginUserModel loginUserModel=LoginUserModel.getInstance();
        if (loginUserModel!=null){
            String token=loginUserModel.getToken();
            if (!TextUtils.isEmpty(token)){
                autoToken = token;
            }
        }
        if (!TextUtils.isEmpty(autoToken)){
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("token", autoToken);
            map.put("version","131");
            HttpCom.POST(NetRequestURL.userPlayLogin, mNetWorkCallback, map, "UserPlayLogin");
        }
    }
    /**
     * 子账号登录返回
     * @param data
     */
    private void analyzeSubLoginResponse(String data) {
        //清除登陆标识
        mConfig.put("xt_is_switch_trumpet", "");
        // code 状态码
        //      200：正常
        //      101：未实名
        //      102：未成年
        //      2：不开服
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.optInt("code");
            // Codes 200 and 101 both complete the login. The Info object fills LoginSubUserModel
            // and an XTUserResult with code 1, the host callback and notices run, and the activity
            // finishes; 101 also opens the real-name dialog. Code 102 shows the refusal dialog and
            // leaves the activity open. Code 2 shows the not-yet-open dialog. Other codes toast
            // and finish.
            if (code == 200||code == 101) {
                JSONObject jsonData = jsonObject.optJSONObject("data");
                JSONObject jsonInfo=jsonData.optJSONObject("Info");
                LoginSubUserModel loginSubUserModel=LoginSubUserModel.getInstance();
                loginSubUserModel.setCode(code);
                loginSubUserModel.setUid(jsonInfo.optString("uid"));
                loginSubUserModel.setNickname(jsonInfo.optString("nickname"));
                loginSubUserModel.setUser_play_token(jsonInfo.optString("user_play_token"));
                loginSubUserModel.setIdCard(jsonInfo.optString("idcard"));
                loginSubUserModel.setRealName(jsonInfo.optString("realname"));
                XTUserResult xtUserResult = new XTUserResult();
                xtUserResult.setmErrCode(1);
                xtUserResult.setUid(loginSubUserModel.getUid());
                xtUserResult.setNickname(loginSubUserModel.getNickname());
                xtUserResult.setToken(loginSubUserModel.getUser_play_token());
                xtUserResult.setIdCard(loginSubUserModel.getIdCard());
                xtUserResult.setRealName(loginSubUserModel.getRealName());

                XTApiFactory.getInstance().getLoginCallback().onFinish(xtUserResult);
                XTApiFactory.getInstance().initNotice(XTApiFactory.getInstance().getContext());
                finish();
                if (code == 101){
                    LogUtils.e(TAG, "Login 去实名认证");
                    XTApiFactory.getInstance().showNonAuthenticationDialog();
                }

            } else if (code == 102) {
                LogUtils.e(TAG, "Login 未成年 禁止登陆:" + data);
                XTApiFactory.getInstance().showRefuseLoginDialog();
            }else if (code==2){
                // The login dialog is closed only if it is currently showing, so the not-yet-open
                // dialog stands alone.
                if (loginDialog!=null&&loginDialog.getDialog().isShowing()){
                    loginDialog.dismiss();
                }
              //不开服
                String msg = jsonObject.optString("msg");
                JSONObject verification = jsonObject.optJSONObject("data");
                int first_time = verification.optInt("first_time");
                // first_time is read as seconds. Multiplying by 1000L in long arithmetic avoids
                // int overflow; for example, 1700000000 becomes 1700000000000 ms. The date is
                // formatted in the device's time zone.
                String title = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(first_time*1000L));
                UnopenedServiceDialog.Builder builder=new UnopenedServiceDialog.Builder()
                        .setTtile(title)
                        .setContent(msg)
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming sends the user to the home screen, finishes this
                                // activity and those below it with the same affinity, and ends the
                                // process.
                                Intent intent=new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                startActivity(intent);
                                finishAffinity();
                                System.exit(0);
                            }
                        });
                builder.show(TransparencyActivity.this,getFragmentManager());
            }
            else {
                ToastUtil.show(TransparencyActivity.this, jsonObject.optString("msg"));
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "GetSubList 数据解析异常");

        }
    }

    /**
     * 自动登录倒计时
     */
    @SuppressLint("HandlerLeak")
    private Handler autoLoginTimingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1001 is handled. autoLoginTiming posts it, and the change-account
            // action and onDestroy remove it. It closes the auto-login dialog and fetches the
            // sub-accounts with the stored token, and that reply decides the rest of the login.
            switch (msg.what) {
                case 1001:
                    //自动登录
                    if (autoLoginDialog!=null){
                        autoLoginDialog.dismiss();
                    }
                    String autoToken = mConfig.getString("auto_login_token", "");
                    getSubAccountData(autoToken);
                    break;
            }
        }
    };
    /**
     * Handles the Login and phoneLogin requests. The spinner is closed on every outcome. After
     * parsing, login_type is written as pwd or phone to match the tag. Any network failure reports
     * a failed login and finishes the activity.
     */
    NetWorkCallback mNetLoginCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String callBackType) {
            LogUtils.i(TAG, callBackType + ":请求成功");
            progressUtils.closeProgressDialog();
            if (callBackType.equals("Login")) {
                analyzeLoginResponse(result, callBackType);
                mConfig.put("login_type", "login_type_pwd");
            }
            if (callBackType.equals("phoneLogin")) {
                analyzeLoginResponse(result, callBackType);
                mConfig.put("login_type", "login_type_phone");
            }
        }

        @Override
        public void onFailure(String errorMessage, String result) {
            LogUtils.i(TAG, result + "--->onFailure:  " + errorMessage);
            progressUtils.closeProgressDialog();
            ToastUtil.show(TransparencyActivity.this, "网络异常");
            loginFail();
        }

        @Override
        public void onCancelled(Callback.CancelledException arg0, String result) {
            progressUtils.closeProgressDialog();
            LogUtils.i(TAG, "onCancelled:");
        }
    };

    /**
     * XUtil统一回掉接口
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        // Dispatches on the callBackType tag using separate exact string checks, so each tag
        // reaches one branch and a new request needs a matching branch here.
        @Override
        public void onSuccess(String result, String callBackType) {
            LogUtils.i(TAG, callBackType + ":请求成功");
            if (callBackType.equals("setPassword")){
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.optInt("code")==200){
                        //设置账号密码  去获取子账户
                        if (settingPasswordDialog!=null){
                            settingPasswordDialog.dismiss();
                        }
                        // Once the password is set, login continues exactly as in
                        // analyzeLoginResponse when is_password is not 1.
                        getSubAccountData(LoginUserModel.getInstance().getToken());
                    }else {
                        ToastUtil.show(TransparencyActivity.this, jsonObject.optString("msg"));
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    LogUtils.e(TAG, "setPassword 数据解析异常");
                }

            }
            if (callBackType.equals("Register")) {
                analyzeRegisterResponse(result, password);
            }

            if (callBackType.equals("SendCode")) {
                analyzeSendCodeResponse(result);
            }

            if (callBackType.equals("ChangePassword")) {
                LogUtils.e(TAG, "ChangePassword回调成功");
                analyzeResetPassword(result);
            }
            if (callBackType.equals("GetSubList")) {
                analyzeSubListResponse(result);
            }
            if (callBackType.equals("UserPlayLogin")) {
                analyzeSubLoginResponse(result);
            }
            // Follows the automatic sub-account creation. It always shows the picker instead of
            // choosing a default: with the raw response when the list has entries, and with an
            // empty string otherwise.
            if (callBackType.equals("GetSubList2")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        JSONArray subList = jsonData.optJSONArray("subList");
                        if (subList != null && subList.length() > 0) {   //判断返回数据是否为空
                            List<SubAccountBean> subAccountBeans = new ArrayList<>();
                            for (int i = 0; i < subList.length(); i++) {
                                JSONObject itemData = subList.optJSONObject(i);
                                SubAccountBean subAccountBean = new SubAccountBean();
                                subAccountBean.setGame_id(itemData.optInt("game_id"));
                                subAccountBean.setNickname(itemData.optString("nickname"));
                                subAccountBean.setUid(itemData.optString("uid"));
                                subAccountBean.setCreatetime(itemData.optString("createtime"));
                                subAccountBeans.add(subAccountBean);
                            }
                            if (registerDialog!=null){
                                registerDialog.dismiss();
                            }
                            showSubAccountDialog(result);
                        }else {
                            if (registerDialog!=null){
                                registerDialog.dismiss();
                            }
                            showSubAccountDialog("");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "GetSubList 数据解析异常");

                }
            }
            if (callBackType.equals("UserPlayRegister2")) {
                // Only a code 200 reply refetches the list with tag GetSubList2; other codes do
                // nothing here.
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.optInt("code")==200){
                        LoginUserModel loginUserModel=LoginUserModel.getInstance();
                        if (loginUserModel!=null&&!TextUtils.isEmpty(loginUserModel.getToken())){
                            HashMap<String, String> map=new HashMap<>();
                            map.put("token",loginUserModel.getToken());
                            HttpCom.POST(NetRequestURL.getSubList,mNetWorkCallback,map,"GetSubList2");
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    LogUtils.e(TAG, "UserPlayRegister2 数据解析异常");
                }
            }
            if (callBackType.equals("UserPlayRegister")) {
                // Manual add from the add dialog. On code 200 it closes that dialog and the
                // picker, then refetches with tag GetSubList, so the default-or-picker choice runs
                // again. Other codes show the server message.
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.optInt("code")==200){
                        if (addSubAccountDialog!=null){
                            addSubAccountDialog.dismiss();
                        }
                        LoginUserModel loginUserModel=LoginUserModel.getInstance();
                        if (loginUserModel!=null&&!TextUtils.isEmpty(loginUserModel.getToken())){
                            if (subAccountDialog!=null){
                                subAccountDialog.dismiss();
                            }
                            getSubAccountData(loginUserModel.getToken());
                        }
                    }else {
                        ToastUtil.show(TransparencyActivity.this, jsonObject.optString("msg"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    LogUtils.e(TAG, "UserPlayRegister 数据解析异常");
                }
            }
        }

        @Override
        public void onFailure(String errorMessage, String result) {
            // The second argument holds the request tag here. A failed GetSubList or Login ends
            // the whole login through loginFail, while other tags only get the network toast.
            LogUtils.i(TAG, result + "--->onFailure:  " + errorMessage);
            ToastUtil.show(TransparencyActivity.this, "网络异常");
            if (result.equals("Login")||result.equals("GetSubList")) {
                loginFail();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException arg0, String result) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };
    /**
     * Sends the Register reply to analyzeRegisterResponse with the password stored in
     * passPermissons. A network failure ends the login through loginFail.
     */
    NetWorkCallback mNetRegisterCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String callBackType) {
            LogUtils.i(TAG, callBackType + ":请求成功");
            if (callBackType.equals("Register")) {
                analyzeRegisterResponse(result, password);
            }
        }

        @Override
        public void onFailure(String errorMessage, String result) {
            LogUtils.i(TAG, result + "--->onFailure:  " + errorMessage);
            ToastUtil.show(TransparencyActivity.this, "网络异常");
            loginFail();
        }

        @Override
        public void onCancelled(Callback.CancelledException arg0, String result) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };
    /**
     * The only permission checked before phone login and registration; both of those requests
     * carry device info.
     */
    String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Callback for the latest permission check, set just before each chekPermissions call.
     */
    PermissionsUtils.IPermissionsResult permissionsResult;
}
