/*
 * Shows the signed-in user's account screen and hosts each sub-screen in an embedded frame rather
 * than as a separate activity. onCreate binds views, attaches listeners, then requests user info
 * and totals. Both replies reach mNetWorkCallback, which tells them apart by tag and refreshes
 * LoginUserModel and the views. A row click starts a child through localActivityManager, puts its
 * window into frameLayout_account_group and calls showFrameLayout to swap it in for the scroll
 * view. A new portrait is cropped, rounded and saved to disk, then uploaded once
 * UploadConfigCallback has fetched credentials and OssClientInitTask has built the client; its URL
 * is then posted back to the server.
 */
package com.cylanex.paysdk.activity;

import android.Manifest;
import android.app.LocalActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.cylanex.open.XTApiFactory;
import com.cylanex.open.XTExitObsv;
import com.cylanex.open.XTExitResult;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.callback.AccountSetSuccessCallback;
import com.cylanex.paysdk.callback.ChangeNicknameCallback;
import com.cylanex.paysdk.dialog.ChangeNickNameDialog;
import com.cylanex.paysdk.dialog.ConfirmDialog;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.popupwindow.PopupWindow_Paizhao;
import com.cylanex.paysdk.utils.CallbackUtil;
import com.cylanex.paysdk.utils.LQRPhotoSelectUtils;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.ResponseCodeUtil;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.view.CircleImageView;
import com.cylanex.paysdk.view.NotifyingScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 登录后账号信息活动
 *
 */

public class AccountActivity extends XTBaseActivity {
    /**
     * Shows the server portrait, the bundled default icon when none is set, or the rounded bitmap
     * the user just picked; clicking it starts the portrait flow.
     */
    private CircleImageView headIcon;//头像

    /**
     * One field is reused by the savings-navigation dialog and the switch-account dialog, so the
     * shared cancel and confirm listeners dismiss whichever dialog was shown last.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Static so that the static showFrameLayout and hideFrameLayout can swap views without an
     * instance; it holds the frame of the most recently created AccountActivity, and every row
     * click clears it before adding the next child window.
     */
    public static FrameLayout frameLayout_account_group;
    private static final String TAG = "AccountActivity";
    /**
     * Runs the embedded child activities; the true flag keeps at most one of them resumed at a
     * time. Lifecycle is forwarded to it from onCreate, onResume and onStop.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    private RelativeLayout rlMoneySavingNavigation;//省钱导航
    private RelativeLayout xt_head_icon_rl;//头像旁边的布局
    /**
     * Filled from the getUserInfo reply; username also gets a long-press copy handler there, and
     * sub_account shows the nickname held by LoginSubUserModel rather than a value from the reply.
     */
    private TextView nickname, username, sub_account;//用户昵称  用户名  子用户名
    private ImageView change_sub_account;//切换账号按钮
    /**
     * Static for the same reason as frameLayout_account_group: showFrameLayout hides it while a
     * child is shown, and hideFrameLayout brings it back.
     */
    private static NotifyingScrollView xt_sv_account;//主界面
    private RelativeLayout xt_rl_gift_over, xt_rl_act_record_over, xt_ll_order_over;
    private LinearLayout xt_ll_ticket_over, xt_ll_welfare_currency, xt_ll_wallet_over;
    private TextView tvTicketCount;//折扣券数量
    private TextView tvOverage;//账户余额
    private TextView tvGiftCount;//礼包数量
    private TextView xt_tv_fuli_count;//福利币数量
    private RelativeLayout rlUpdatePassword;//修改密码
    private RelativeLayout rlBindingPhone;//绑定手机
    private RelativeLayout rlTrumpetManage;//小号管理
    private RelativeLayout rlVerified;//去认证
    private RelativeLayout rlSetLevel2Password;//二级密码设置
    private ChangeNickNameDialog changeNickNameDialog;//修改昵称dialog
    /**
     * Mirrors a per-username boolean in mConfig; its listener writes every toggle back under the
     * current username.
     */
    private Switch swAutoLogin;//自动登陆开关
    /**
     * Bottom sheet offering camera or album; its buttons go to itemsOnClick, which dismisses it
     * before acting.
     */
    private PopupWindow_Paizhao menuWindow;//底部上传头像选择弹窗
    /**
     * Created anew on each head icon click, so takePhoto, selectPhoto, handleActivityResult and
     * onRequestPermissionsResult all require that click to have happened first.
     */
    private LQRPhotoSelectUtils mLqrPhotoSelectUtils;

    private TextView tvVersionCode;//版本号

    private TextView tvIsSetLevel2Password;//判断二级密码有没有设置
    private TextView tvVerifiedFlag;//判断有没有实名认证
    private TextView tvIsBindPhone;//判断手机号

    /**
     * Set from the latest getUserInfo reply and read when the level-2 password row is clicked: 0
     * opens the set screen with flag false, 1 opens it with flag true.
     */
    public int has_password;//有没有二级密码

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayout("xt_activity_account"));
        // The isRegistered guard prevents a second registration, which EventBus rejects; onDestroy
        // unregisters the subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Passing savedInstanceState lets the manager restore the state of embedded children along
        // with this activity.
        localActivityManager.dispatchCreate(savedInstanceState);

        // Registers successCallback in the shared CallbackUtil singleton, so a child screen that
        // reports a successful account change makes this screen fetch user info again.
        CallbackUtil.getInstance().setSuccessCallback(successCallback);

        // Order matters: initView must find the views before initListener attaches handlers, and
        // initData comes last because its network replies write into those views.
        initView();
        initListener();
        initData();

    }

    /**
     * Sets the auto-login switch from the stored preference. Then, only when a token exists, it
     * sends two requests with the same token map. Both replies land in mNetWorkCallback and are
     * handled by tag, so neither depends on the other.
     */
    private void initData() {
        LoginUserModel model = LoginUserModel.getInstance();
        final String username = model.getUsername();
        LogUtils.logerI(TAG, "用户信息：" + model.getNickname() + "  " + model.getIdcard() + "  " + model.getMobile());
        // A missing key defaults to true, so a user who has never toggled the switch sees
        // auto-login on. Because initListener has already attached the switch listener, a state
        // change here fires it and writes the same value back to mConfig.
        if (mConfig.getBoolean(username, true)) {
            swAutoLogin.setChecked(true);
        } else {
            swAutoLogin.setChecked(false);
        }

        // Without a token no request is sent, and the names, counts and flags keep their layout
        // defaults.
        if (model != null && !TextUtils.isEmpty(model.getToken())) {
            try {
                Map<String, String> tmpMap = new HashMap<String, String>();
                tmpMap.put("token", model.getToken());
                // The tag string, not the URL, is what routes each reply inside
                // mNetWorkCallback.onSuccess.
                HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, tmpMap, "getUserInfo");
                HttpCom.POST(NetRequestURL.getTotal, mNetWorkCallback, tmpMap, "getTotal");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Wires every clickable on the screen. Most rows follow one pattern: clear the frame, start
     * the child under a fixed id through localActivityManager, add its decor view, then call
     * showFrameLayout.
     */
    private void initListener() {
        rlMoneySavingNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks before leaving for the external app: cancel only dismisses, while confirm
                // dismisses and then calls JumpAppCylanex.
                confirmDialog = new ConfirmDialog.Builder()
                        .setTtile("提示")
                        .setContent("跳转APP内进行开通")
                        .setOnCancleListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (confirmDialog != null) {
                                    confirmDialog.dismiss();
                                }
                            }
                        }).setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (confirmDialog != null) {
                                    confirmDialog.dismiss();
                                }
                                JumpAppCylanex();

                            }
                        })
                        .show(AccountActivity.this, getFragmentManager());
            }
        });
        change_sub_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the shared onCancleListener and onConfirmListener; confirming logs out on
                // the server and restarts the login flow.
                confirmDialog = new ConfirmDialog.Builder()
                        .setTtile("切换账号")
                        .setContent("是否退出当前账号")
                        .setOnCancleListener(onCancleListener)
                        .setOnConfirmListener(onConfirmListener)
                        .show(AccountActivity.this, getFragmentManager());

            }
        });
        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "ChangeNickNameDialog");
                //修改昵称
                changeNickNameDialog = new ChangeNickNameDialog.Builder().setChangeNicknameback(changeNicknameCallback)
                        .show(AccountActivity.this, getFragmentManager());
            }
        });

        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a fresh photo selector and a fresh popup. The popup uses
                // getParent(), the activity hosting this one, as its context and is anchored at
                // the bottom over xt_head_icon_rl. Its two buttons go to itemsOnClick.
                LogUtils.e(TAG, "头像点击事件");
                // onFinish gets the cropped file, decodes it, rounds it, shows it at once, and
                // then hands it to Savetolocal for saving and upload.
                mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(AccountActivity.this, new LQRPhotoSelectUtils.PhotoSelectListener() {
                    @Override
                    public void onFinish(File outputFile, Uri outputUri) {//参数分别是已裁剪好的图片文件和Uri
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(outputFile));

                           // Rounding happens before display and before saving, so the stored and
                           // uploaded file holds the image with transparent corners, not the
                           // original crop.
                           Bitmap bm= toRoundBitmap(bitmap);

                            headIcon.setImageDrawable(new BitmapDrawable(bm));

                            // Saving and upload run only when a token exists, a check made inside
                            // Savetolocal; the displayed icon changes either way.
                            Savetolocal(bm);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
                // 实例化底部选择弹窗
                menuWindow = new PopupWindow_Paizhao(getParent(), itemsOnClick);
                // 显示窗口
                menuWindow.showAtLocation((View) findViewById(getId("xt_head_icon_rl")), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

            }
        });

        xt_ll_ticket_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first keeps exactly one child window in the frame; without it the new
                // decor view would stack on top of the previous one.
                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, TicketListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The fixed id names this child inside localActivityManager, so reopening the same
                // row addresses the same entry instead of adding a new one;
                // FLAG_ACTIVITY_CLEAR_TOP governs how the manager treats that existing entry.
                frameLayout_account_group.addView(localActivityManager.startActivity("TicketListActivity", intent).getDecorView());
                // Swaps the frame in for the scroll view; the way back is hideFrameLayout, which
                // is static and needs no instance.
                showFrameLayout();
            }
        });
        xt_ll_welfare_currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, WelfareCurrencyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("WelfareCurrencyActivity", intent).getDecorView());
                showFrameLayout();
            }
        });

        xt_ll_wallet_over.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, WalletActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("WalletActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        xt_rl_gift_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, MyGiftListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("MyGiftListActivity", intent).getDecorView());
                showFrameLayout();
            }
        });

        xt_rl_act_record_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, ApplyRecordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("ApplyRecordActivity", intent).getDecorView());
                // Unlike the other rows, this one also passes this activity to
                // ApplyRecordActivity's static setActivity, after the child has been started.
                ApplyRecordActivity.setActivity(AccountActivity.this, AccountActivity.this);
                showFrameLayout();

            }
        });
        xt_ll_order_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, MyOrderListdActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("MyOrderListdActivity", intent).getDecorView());
                showFrameLayout();
            }
        });

        rlUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, ChangePwdActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("ChangePwdActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        rlBindingPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameLayout_account_group.removeAllViews();
                Intent intentt = new Intent(AccountActivity.this, BindPhoneActivity.class);
                intentt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("BindPhoneActivity", intentt).getDecorView());
                showFrameLayout();
            }
        });
        rlTrumpetManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, TrumpetManageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("TrumpetManageActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        rlVerified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout_account_group.removeAllViews();
                Intent intent = new Intent(AccountActivity.this, VerifiedActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout_account_group.addView(localActivityManager.startActivity("VerifiedActivity", intent).getDecorView());
                showFrameLayout();
            }
        });
        // Writes the new state under whatever username LoginUserModel holds at toggle time, so
        // each account keeps its own auto-login setting.
        swAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String username = LoginUserModel.getInstance().getUsername();
                if (isChecked) {
                    mConfig.put(username, true);
                } else {
                    mConfig.put(username, false);
                }
            }
        });
    }

    /**
     * Looks up every view by resource name through getId. It must run before initListener and
     * before any reply reaches mNetWorkCallback, because both use these fields.
     */
    private void initView() {
        //初始化主界面
        xt_sv_account = (NotifyingScrollView) findViewById(getId("xt_sv_account"));
        xt_head_icon_rl = (RelativeLayout) findViewById(getId("xt_head_icon_rl"));
        //主界面中间分布模块的承载布局
        frameLayout_account_group = (FrameLayout) findViewById(getId("frameLayout_account_group"));
        rlMoneySavingNavigation = (RelativeLayout) findViewById(getId("xt_rl_money_saving_navigation"));
        nickname = (TextView) findViewById(getId("xt_tv_nick_name"));
        username = (TextView) findViewById(getId("xt_tv_username"));
        sub_account = (TextView) findViewById(getId("xt_tv_sub_account"));
        change_sub_account = (ImageView) findViewById(getId("xt_iv_change_sub_account"));
        xt_tv_fuli_count = (TextView) findViewById(getId("xt_tv_fuli_count"));

        headIcon = (CircleImageView) findViewById(getId("xt_iv_head_icon"));
        xt_ll_ticket_over = (LinearLayout) findViewById(getId("xt_ll_ticket_over"));
        tvTicketCount = (TextView) findViewById(getId("xt_tv_ticket_count"));//折扣券
        xt_ll_wallet_over = (LinearLayout) findViewById(getId("xt_ll_wallet_over"));//钱包
        tvOverage = (TextView) findViewById(getId("xt_tv_overage"));//钱包里的余额
        xt_rl_gift_over = (RelativeLayout) findViewById(getId("xt_rl_gift_over"));
        xt_rl_act_record_over = (RelativeLayout) findViewById(getId("xt_rl_act_record_over"));
        tvGiftCount = (TextView) findViewById(getId("xt_tv_gift_count"));//礼包数
        xt_ll_welfare_currency = (LinearLayout) findViewById(getId("xt_ll_welfare_currency"));
        xt_ll_order_over = (RelativeLayout) findViewById(getId("xt_ll_order_over"));

        rlUpdatePassword = (RelativeLayout) findViewById(getId("xt_rl_update_password"));//修改密码
        rlBindingPhone = (RelativeLayout) findViewById(getId("xt_rl_binding_phone"));//绑定手机
        rlTrumpetManage = (RelativeLayout) findViewById(getId("xt_rl_trumpet_manage"));//小号管理
        rlVerified = (RelativeLayout) findViewById(getId("xt_rl_verified"));//去认证
        rlSetLevel2Password = (RelativeLayout) findViewById(getId("xt_rl_set_level2_password"));//设置二级密码

        tvIsBindPhone = (TextView) findViewById(getId("tv_bind_flag"));//绑定手机的标志
        tvVerifiedFlag = (TextView) findViewById(getId("tv_verified_flag"));//认证的标志
        tvIsSetLevel2Password = (TextView) findViewById(getId("tv_set_level2_password_flag"));//判断二级密码有没有设置

        tvVersionCode = (TextView) findViewById(getId("xt_account_tv_version_code"));//版本号展示
        swAutoLogin = (Switch) findViewById(getId("xt_sw_auto_login"));//自动登录开关
        // The version text comes from Utils.getVersion with the "sdk_version" key and is set once
        // at startup.
        tvVersionCode.setText("版本号 " + Utils.getVersion(this, "sdk_version"));
    }

    /**
     * 判断是否安装了sd卡
     */
    public static boolean isSDAvailable() {
        // True only when the external storage state is exactly MEDIA_MOUNTED; read-only mounts and
        // every other state return false, which makes getDir fall back to the cache directory.
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Cancel handler for the switch-account dialog; it only dismisses and leaves the session
     * untouched.
     */
    private View.OnClickListener onCancleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
        }
    };


    /**
     * Confirm handler for switching account: it dismisses, then, only with a token, posts logout.
     * Success and failure both report to the exit observer and finish this activity, so the screen
     * closes either way.
     */
    private View.OnClickListener onConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                LoginUserModel model = LoginUserModel.getInstance();
                if (model != null && !TextUtils.isEmpty(model.getToken())) {
                    Map<String, String> tmpMap = new HashMap<String, String>();
                    tmpMap.put("token", model.getToken());
                    HttpCom.POST(NetRequestURL.logout, new NetWorkCallback() {
                        @Override
                        public void onCancelled(Callback.CancelledException cex, String tag) {

                        }

                        @Override
                        public void onSuccess(String data, String tag) {
                            Log.e(TAG, "切换账号注销成功");
                            // Teardown order on success: stop the floating widget, clear stored
                            // login data, notify the exit observer, open login again, and finish
                            // last.
                            XTApiFactory.getInstance().stopFloating();
                            LoginUserModel model = LoginUserModel.getInstance();
                            // Re-reads the singleton and clears it only if a token is still
                            // present, so a session already cleared elsewhere is left alone.
                            if (model != null && !TextUtils.isEmpty(model.getToken())) {
                                model.clearUserLoginInfo(AccountActivity.this);
                            }
                            ToastUtil.show(AccountActivity.this, "退出成功，请重新登陆");


                            XTExitObsv callback = XTApiFactory.getInstance().getExitFromPersonInfo();
                            XTExitResult result = new XTExitResult();
                            // Success reports result code -5 and failure reports -6 to the same
                            // exit observer obtained from XTApiFactory.
                            result.mResultCode = -5;
                            callback.onExitFinish(result);

                            // Reuses the context and login callback stored in XTApiFactory; 8888
                            // is passed through as the request code.
                            XTApiFactory.getInstance().startLogin(XTApiFactory.getInstance().getContext(), XTApiFactory.getInstance().getLoginCallback(), 8888);

                            finish();

                        }

                        @Override
                        public void onFailure(String exMsg, String tag) {

                            //退出失败的回调
                            XTExitResult result = new XTExitResult();
                            // On failure the local session is kept. Only the observer gets result
                            // code -6, the user sees a toast, and the screen still finishes.
                            result.mResultCode = -6;
                            XTApiFactory.getInstance().getExitFromPersonInfo().onExitFinish(result);

                            ToastUtil.show(AccountActivity.this, "退出失败");
                            Log.e(TAG, "切换账号注销失败");
                            finish();
                        }
                    }, tmpMap, "ChangeUserLogout");

                }
            }
        }
    };

    // 点击事件监听器
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Dismisses the popup, then branches on the clicked view id: camera or album. On Android M
        // and later, a denied storage permission triggers a runtime request through the parent
        // activity instead of opening the picker.
        public void onClick(View v) {
            menuWindow.dismiss();
            // Stays 0 below M, where permissions are granted at install time, so both branches go
            // straight to the picker there.
            int perm = 0;
            //检查权限是否被授权，0表示已授权
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // checkPermission returns 0 when every listed permission is granted and -1
                // otherwise.
                perm = checkPermission(AccountActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }

            if (v.getId() == getId("paizhao")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mLqrPhotoSelectUtils.takePhoto();
                } else {
                    // The camera also needs its own permission, which storage alone does not give.
                    if (perm != 0 || checkPermission(AccountActivity.this, new String[]{Manifest.permission.CAMERA}) != 0) {
                        // Request code 2 is the camera case in onRequestPermissionsResult, which
                        // calls takePhoto when the first result is granted.
                        AccountActivity.this.getParent().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    } else {
                        mLqrPhotoSelectUtils.takePhoto();
                    }
                }

            } else if (v.getId() == getId("xiangce")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mLqrPhotoSelectUtils.selectPhoto();
                } else {
                    if (perm != 0) {
                        // Request code 1 is the album case in onRequestPermissionsResult, which
                        // calls selectPhoto when the first result is granted.
                        AccountActivity.this.getParent().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                    } else {
                        mLqrPhotoSelectUtils.selectPhoto();
                    }
                }

            }
        }

    };

    /**
     * Returns -1 at the first permission the package manager reports as denied, logging which one,
     * and returns 0 otherwise; an empty array returns 0. Example: for CAMERA and
     * WRITE_EXTERNAL_STORAGE with CAMERA denied, it returns -1 without checking the second.
     */
    public static int checkPermission(Context context, String[] permissions) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_DENIED == pm.checkPermission(permission, packageName)) {
                Log.w(TAG, "required permission not granted . permission = " + permission);
                return -1;
            }
        }
        return 0;
    }


    /**
     * 获取文件存储的目录
     */
    public static File getDir(String path) {
        // Builds root + separator + path, where root is the external storage directory when
        // mounted and the app cache directory from x.app() otherwise. For example, path
        // "xt_head_icon" gives a folder of that name under external storage.
        StringBuilder sb = new StringBuilder();
        if (isSDAvailable()) {
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            sb.append(File.separator);
            sb.append(path);
        } else {
            sb.append(x.app().getCacheDir().getAbsolutePath());
            sb.append(File.separator);
            sb.append(path);
        }
        File file = new File(sb.toString());
        // Creates the directory, with any missing parents, when it is absent or not a directory.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Saves the rounded portrait under a random UUID name, so every pick makes a new file and
     * never reuses an earlier name. It runs only with a token, then starts the upload; an
     * IOException is logged and nothing is uploaded.
     */
    private void Savetolocal(Bitmap bitmap) {
        try {
            LoginUserModel loginUserModel = LoginUserModel.getInstance();
            if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {

                File file = new File(getDir("xt_head_icon").getAbsolutePath(), UUID.randomUUID().toString() + ".jpg");

                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                // PNG keeps the transparent corners made by toRoundBitmap; PNG is lossless, so the
                // quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // The stream is flushed and closed before Upload2Oss, so the later upload reads a
                // complete file.
                out.flush();
                out.close();

                // The upload starts only after the file is written, and the file's name becomes
                // the last segment of the OSS object key.
                Log.e("保存头像", "成功");

                //上传至oss服务器
                Upload2Oss(file, bitmap);
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("保存头像", "失败");
        }


    }

    /**
     * Written by UploadConfigCallback from the upload-config reply and read by OssClientInitTask
     * on its worker thread, which is why they are package-private; they hold only the latest
     * config.
     */
    String accessKeySecret, accessKeyId, expiration, securityToken, bucketName, endpoint, savePath;
    /**
     * Null until OssClientInitTask assigns it, and asyncUpLoad returns without uploading while it
     * is null; each portrait upload builds a new client and replaces this one.
     */
    OSSClient ossClient;
    /**
     * Public URL of the last successful upload, set in asyncUpLoad's success callback and posted
     * to uploadPortrait.
     */
    String path;


    /**
     * 头像上传oss服务器
     */
    private void Upload2Oss(final File file, final Bitmap bitmap) {
        // First step of the upload chain: it asks the server for temporary OSS credentials, and
        // UploadConfigCallback carries this activity and the file to the next step. Nothing
        // happens without a token.
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> tmpMap = new HashMap<String, String>();
            tmpMap.put("token", loginUserModel.getToken());
            HttpCom.POST(NetRequestURL.getOssUploadConfig, new UploadConfigCallback(this, file), tmpMap, "getOssUploadConfig");
        }

    }

    /**
     * Starts an asynchronous put of filepath into the given bucket under resourceName, using
     * ossClient. On success it builds the public URL and posts it to the server; on failure it
     * only logs. OssClientInitTask calls it on its worker thread right after setting the client.
     */
    public void asyncUpLoad(String end, String backet, final String resourceName, String filepath) {


        //判断文件名，和文件路径是否为空
        if (TextUtils.isEmpty(resourceName) || TextUtils.isEmpty(filepath)) {
            // An empty key or file path ends the upload silently.
            return;
        }
        //ossClient 初始 放置在 OSS 配置成功后
        if (ossClient == null) {
            // Guards against a call made before OssClientInitTask has built the client.
            return;
        }
        // Copied into final locals so the anonymous callbacks below can read them.
        final String end_point = end;
        final String bucket = backet;
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, resourceName, filepath);
        //设置上传过程回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged; nothing on screen changes.
                LogUtils.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });


        // Nothing in either callback touches a view; the success path makes a further server call
        // and the failure path only logs.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //上传成功
                String end = end_point.substring(7, end_point.length());
                path = "http://" + bucket + "." + end + "/" + resourceName;
                LogUtils.e(TAG, "UploadSuccess：" + path);
                //回传头像地址
                LoginUserModel loginUserModel = LoginUserModel.getInstance();
                // The URL is sent back only with a token. The response is only logged, and
                // LoginUserModel's portrait is not updated here.
                if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
                    Map<String, String> tmpMap = new HashMap<>();
                    tmpMap.put("token", loginUserModel.getToken());
                    tmpMap.put("portrait", path);
                    HttpCom.POST(NetRequestURL.uploadPortrait, new NetWorkCallback() {
                        @Override
                        public void onCancelled(Callback.CancelledException cex, String tag) {
                        }

                        @Override
                        public void onSuccess(String data, String tag) {
                            // The tag check limits this handler to the uploadPortrait request, the
                            // only one sent with it.
                            if (tag.equals("uploadPortrait")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data.toString());
                                    int code = jsonObject.optInt("code");
                                    String msg = jsonObject.optString("msg");
                                    jsonObject.optJSONObject("data");
                                    // 200 is the success code checked by every reply handler in
                                    // this file; any other code just logs msg.
                                    if (code == 200) {
                                        LogUtils.e(TAG, "头像回传服务器成功");
                                    } else {
                                        LogUtils.e(TAG, "头像回传服务器失败：" + msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String exMsg, String tag) {
                            if (tag.equals("uploadPortrait")) {
                                LogUtils.e(TAG, "头像回传服务失败：" + exMsg);
                            }
                        }
                    }, tmpMap, "uploadPortrait");

                }
            }


            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // Client and service errors are reported separately and both are only logged; a
                // service error carries its error code, request id, host id and raw message.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });

    }

    /**
     * NetWorkCallback for 网络请求结果回调
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }

        // Shared reply handler for getTotal and getUserInfo, which are sent from initData,
        // successCallback and homeUnRedMsg; the tag picks the block, and both blocks write views
        // directly.
        @Override
        public void onSuccess(String data, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + data);
            // Fills balance, discount-ticket count and welfare-coin count. optInt returns 0 for a
            // missing count, and a code other than 200 leaves the views unchanged.
            if (tag.equals("getTotal")) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        String money = object.optString("money");//余额
                        tvOverage.setText(money);
                        int cardtotal = object.optInt("cardtotal");//折扣券
                        tvTicketCount.setText(cardtotal + "");

                        int welfare = object.optInt("welfare");//福利币
                        xt_tv_fuli_count.setText(String.valueOf(welfare));
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "用户资产获取异常");
                    e.printStackTrace();
                }
            }
            // On code 200 it copies userInfo into the LoginUserModel singleton, redraws name,
            // portrait and the three status flags, and installs the level-2 password handler. Code
            // 1001 goes to ResponseCodeUtil; any other code is only logged.
            if (tag.equals("getUserInfo")) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject object = jsonObject.optJSONObject("data");

                        JSONObject optJSONObject = object.optJSONObject("userInfo");


                        // Stored in the field so the level-2 password click handler reads the
                        // value from the most recent reply.
                        has_password = optJSONObject.optInt("has_password");

                        // Overwrites every field of the shared model, including the token, from
                        // the reply; optString turns a missing string field into an empty string.
                        LoginUserModel.getInstance().setUsername(optJSONObject.optString("username"));
                        LoginUserModel.getInstance().setToken(optJSONObject.optString("token"));
                        LoginUserModel.getInstance().setNickname(optJSONObject.optString("nickname"));
                        LoginUserModel.getInstance().setMobile(optJSONObject.optString("mobile"));
                        LoginUserModel.getInstance().setScore(optJSONObject.optInt("score"));
                        LoginUserModel.getInstance().setExpires_in(optJSONObject.optInt("expires_in"));
                        LoginUserModel.getInstance().setEmail(optJSONObject.optString("email"));
                        LoginUserModel.getInstance().setIdcard(optJSONObject.optString("idcard"));
                        LoginUserModel.getInstance().setPortrait(optJSONObject.optString("portrait"));

                        nickname.setText(LoginUserModel.getInstance().getNickname());
                        username.setText(LoginUserModel.getInstance().getUsername());
                        // Set again on every getUserInfo reply. It copies the model's current
                        // username, not the text shown, to the clipboard; returning false leaves
                        // the long press unconsumed.
                        username.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(LoginUserModel.getInstance().getUsername());
                                ToastUtil.show(AccountActivity.this, "成功复制账号");
                                return false;
                            }
                        });
                        sub_account.setText(LoginSubUserModel.getInstance().getNickname());

                        String portrait = LoginUserModel.getInstance().getPortrait();
                        // A non-empty portrait URL is loaded through Utils.fillImage; otherwise
                        // the bundled xt_user_icon is shown.
                        if (!TextUtils.isEmpty(portrait) && !portrait.equals("")) {
                            Utils.fillImage(headIcon, portrait);
                        } else {
                            LogUtils.e(TAG, "用户未设置头像使用默认头像");
                            headIcon.setImageResource(getDrawable("xt_user_icon"));
                        }
                        //判断具体信息有没有写完
                        //1、手机号
                        if (TextUtils.isEmpty(optJSONObject.optString("mobile"))) {
                            // Every flag uses the same pair: accent color xt_color_0FC8C8 for an
                            // unfinished step and gray xt_color_8a8a8a once it is done. Here an
                            // empty mobile means no phone is bound.
                            tvIsBindPhone.setText("未绑定");
                            tvIsBindPhone.setTextColor(getResources().getColor(getColor("xt_color_0FC8C8")));
                        } else {
                            tvIsBindPhone.setText("已绑定");
                            tvIsBindPhone.setTextColor(getResources().getColor(getColor("xt_color_8a8a8a")));
                        }
                        // 0 means no level-2 password; any other value shows it as set.
                        if (optJSONObject.optInt("has_password") == 0) {
                            tvIsSetLevel2Password.setText("未设置");
                            tvIsSetLevel2Password.setTextColor(getResources().getColor(getColor("xt_color_0FC8C8")));
                        } else {
                            tvIsSetLevel2Password.setText("已设置");
                            tvIsSetLevel2Password.setTextColor(getResources().getColor(getColor("xt_color_8a8a8a")));
                        }

                        // An empty idcard marks the account as not verified.
                        if (TextUtils.isEmpty(optJSONObject.optString("idcard"))) {
                            tvVerifiedFlag.setText("去认证");
                            tvVerifiedFlag.setTextColor(getResources().getColor(getColor("xt_color_0FC8C8")));
                        } else {
                            tvVerifiedFlag.setText("已认证");
                            tvVerifiedFlag.setTextColor(getResources().getColor(getColor("xt_color_8a8a8a")));
                        }

                        // This row gets its click handler only here, on each successful
                        // getUserInfo reply. The handler checks mobile in the reply captured at
                        // that moment, but reads has_password from the field.
                        rlSetLevel2Password.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A phone must be bound first; otherwise the click only shows a
                                // toast.
                                if (TextUtils.isEmpty(optJSONObject.optString("mobile"))) {
                                    ToastUtil.show(AccountActivity.this, "请先绑定手机号");
                                } else {
                                    // Both cases open SetLevel2PwdActivity under the same id. The
                                    // "flag" extra is false when no password exists and true when
                                    // one does, and any value other than 0 or 1 does nothing.
                                    switch (has_password) {
                                        case 0:
                                            frameLayout_account_group.removeAllViews();
                                            Intent intent = new Intent(AccountActivity.this, SetLevel2PwdActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("flag", false);
                                            frameLayout_account_group.addView(localActivityManager.startActivity("SetLevel2PwdActivity", intent).getDecorView());
                                            showFrameLayout();
                                            break;
                                        case 1:
                                            frameLayout_account_group.removeAllViews();
                                            Intent intent1 = new Intent(AccountActivity.this, SetLevel2PwdActivity.class);
                                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent1.putExtra("flag", true);
                                            frameLayout_account_group.addView(localActivityManager.startActivity("SetLevel2PwdActivity", intent1).getDecorView());
                                            showFrameLayout();
                                            break;
                                    }
                                }
                            }
                        });


                        LogUtils.e(TAG, "个人信息获取成功");
                    } else {
                        String msg = jsonObject.optString("msg");
                        LogUtils.e(TAG, "个人信息获取失败" + msg);
                        // Code 1001 is handed to ResponseCodeUtil along with this activity; other
                        // failure codes are only logged.
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(AccountActivity.this, code, msg);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "个人信息获取异常");
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String exMsg, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure:  " + exMsg);
        }
    };


    /**
     * Receives the nickname typed in ChangeNickNameDialog and posts it with the token; nothing is
     * sent without a token. The reply goes to changeNickNameCallback.
     */
    ChangeNicknameCallback changeNicknameCallback = new ChangeNicknameCallback() {
        @Override
        public void addChangeNicknameCallback(String newNickname) {
            LoginUserModel model = LoginUserModel.getInstance();
            if (model != null && !TextUtils.isEmpty(model.getToken())) {
                Map<String, String> tpmMap = new HashMap<String, String>();
                tpmMap.put("nickname", newNickname);
                tpmMap.put("token", model.getToken());

                HttpCom.POST(NetRequestURL.changeNickName, changeNickNameCallback, tpmMap, "changeNickName");


            }
        }
    };

    /**
     * Handles the changeNickName reply. On 200 it refreshes the model from the returned userInfo
     * and shows the new name; otherwise it closes the dialog and either routes code 1001 to
     * ResponseCodeUtil or toasts msg.
     */
    NetWorkCallback changeNickNameCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }

        @Override
        public void onSuccess(String data, String tag) {
            if (tag.equals("changeNickName")) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        JSONObject optJSONObject = object.optJSONObject("userInfo");
                        String newNickname = optJSONObject.optString("nickname");
                        optJSONObject.optString("username");

                        // Same full model refresh as in getUserInfo, so the token and the other
                        // fields also take the server's latest values.
                        LoginUserModel.getInstance().setUsername(optJSONObject.optString("username"));
                        LoginUserModel.getInstance().setToken(optJSONObject.optString("token"));
                        LoginUserModel.getInstance().setNickname(optJSONObject.optString("nickname"));
                        LoginUserModel.getInstance().setMobile(optJSONObject.optString("mobile"));
                        LoginUserModel.getInstance().setScore(optJSONObject.optInt("score"));
                        LoginUserModel.getInstance().setExpires_in(optJSONObject.optInt("expires_in"));
                        LoginUserModel.getInstance().setEmail(optJSONObject.optString("email"));
                        LoginUserModel.getInstance().setIdcard(optJSONObject.optString("idcard"));
                        LoginUserModel.getInstance().setPortrait(optJSONObject.optString("portrait"));

                        // Shows the nickname the server returned rather than the typed text.
                        nickname.setText(newNickname);
                        LogUtils.i(TAG, tag + ":昵称修改成功:" + data);
                        ToastUtil.show(AccountActivity.this, "昵称修改成功");
                        // The dialog closes only after a reply that parses; a JSONException or a
                        // network failure leaves it open.
                        if (changeNickNameDialog != null) {
                            changeNickNameDialog.dismiss();
                        }
                    } else {
                        if (changeNickNameDialog != null) {
                            changeNickNameDialog.dismiss();
                        }
                        String msg = jsonObject.optString("msg");
                        LogUtils.i(TAG, tag + ":昵称修改失败:" + msg);
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(AccountActivity.this, code, msg);
                        } else {
                            ToastUtil.show(AccountActivity.this, "昵称修改失败:" + msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


        // A network failure is only logged: the dialog stays open and no toast is shown.
        @Override
        public void onFailure(String exMsg, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure" + exMsg);
        }
    };

    /**
     * Stops embedded children and shows the head icon row again, undoing what onPause hid.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG, "onStop");
        localActivityManager.dispatchStop();
        xt_head_icon_rl.setVisibility(View.VISIBLE);

    }

    /**
     * Pauses embedded children and hides the head icon row while paused; onResume and onStop show
     * it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause");
        localActivityManager.dispatchPause(isFinishing());
        xt_head_icon_rl.setVisibility(View.GONE);
    }

    /**
     * Unregisters from EventBus, matching onCreate, so homeUnRedMsg no longer receives events,
     * and destroys embedded children.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        localActivityManager.dispatchDestroy(isFinishing());
        LogUtils.e(TAG, "onDestroy");
    }

    /**
     * Replaces the stored intent so later getIntent calls see the newest one; nothing else on the
     * screen is refreshed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e(TAG, "onNewIntent");
        setIntent(intent);
    }

    /**
     * Passes a result first to this activity's onActivityResult and then to the photo selector's
     * attachToActivityForResult. mLqrPhotoSelectUtils must already exist, which means the head
     * icon has been clicked.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
        mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * Handles permission replies for code 1 (album) and code 2 (camera), the codes sent from
     * itemsOnClick. Only grantResults[0] is checked, and any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array counts as denied, so the picker stays closed and a toast
                // explains why.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLqrPhotoSelectUtils.selectPhoto();
                } else {
                    ToastUtil.show(AccountActivity.this, "没有权限无法打开相册");
                }

                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLqrPhotoSelectUtils.takePhoto();
                } else {
                    ToastUtil.show(AccountActivity.this, "没有权限无法设置头像");
                }
                break;
        }
    }


    /**
     * Called through CallbackUtil after another screen completes an account setting. It fetches
     * only getUserInfo again, so names and flags refresh but the totals do not.
     */
    AccountSetSuccessCallback successCallback = new AccountSetSuccessCallback() {
        @Override
        public void setOnSuccessCallback() {
            LoginUserModel model = LoginUserModel.getInstance();
            if (model != null && !TextUtils.isEmpty(model.getToken())) {
                try {
                    HashMap<String, String> tmpMap = new HashMap<String, String>();
                    tmpMap.put("token", model.getToken());
                    HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, tmpMap, "getUserInfo");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Resumes embedded children together with this activity and shows the head icon row that
     * onPause hid.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        localActivityManager.dispatchResume();
        xt_head_icon_rl.setVisibility(View.VISIBLE);
    }


    /**
     * 展示控制
     */
    public static void showFrameLayout() {
        // The null check covers calls made before any instance has run initView. Making the frame
        // clickable lets it take touches meant for views beneath it.
        if (frameLayout_account_group != null) {
            frameLayout_account_group.setVisibility(View.VISIBLE);
            frameLayout_account_group.setClickable(true);
            xt_sv_account.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showFrameLayout: hides the frame, stops it from taking clicks and shows the scroll
     * view again. Children stay in the frame until the next row click clears it.
     */
    public static void hideFrameLayout() {
        if (frameLayout_account_group != null) {
            frameLayout_account_group.setVisibility(View.GONE);
            frameLayout_account_group.setClickable(false);
            xt_sv_account.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread for any String posted on EventBus. Only the exact payment-success
     * text triggers a getTotal request, so balance and counts refresh after paying.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homeUnRedMsg(String s) {
        if (s.equals("支付成功了")) {
            LoginUserModel model = LoginUserModel.getInstance();
            Map<String, String> tmpMap = new HashMap<String, String>();
            tmpMap.put("token", model.getToken());

            HttpCom.POST(NetRequestURL.getTotal, mNetWorkCallback, tmpMap, "getTotal");

        }
    }

    /**
     * 跳转APP进行开通省钱服务，未安装时打开主页
     */
    private void JumpAppCylanex() {
        // Explicit component of a fixed external app. The extras carry jump type 1, the host
        // package name under both user_package_name and accesskey, and tab "0".
        ComponentName appear = new ComponentName("com.youcsy.gameapp", "com.youcsy.gameapp.ui.activity.MainActivity");
        try {
            Intent intent = new Intent();
            intent.setComponent(appear);
            intent.putExtra("jumpType", 1);
            intent.putExtra("user_package_name", Utils.getPackageName(XTApiFactory.getInstance().getContext()));
            intent.putExtra("accesskey", Utils.getPackageName(XTApiFactory.getInstance().getContext()));
            intent.putExtra("tabPosition", "0");
            // NEW_TASK starts the external activity in a task of its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // startActivity throws when that component cannot be found. The fallback formats
            // Utils.HOME_PAGE into Utils.mUri and opens the result with Utils.openApp.
            Log.i("charge app", "没有找到对应app");
            Utils.openApp(AccountActivity.this, String.format(Utils.mUri, Utils.HOME_PAGE));
        }
    }


    /**
     * 转换图形为圆形
     * @param bitmap 传入Bitmap对象
     *
     */
    public  Bitmap toRoundBitmap(Bitmap bitmap) {
        // Draws a circle, with the shorter side as its diameter, at the top-left of a transparent
        // bitmap the size of the original. It then draws the whole source into that square with
        // SRC_IN, so only pixels inside the circle keep image color. Example: a 300x200 input
        // gives a 300x200 output with a 200-pixel circle at the left and the rest transparent.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int min=width<height?width:height;
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);


        final Paint paint = new Paint();// 创建画笔
        paint.setAntiAlias(true);// 抗锯齿
        RectF rect=new RectF(0, 0, min, min);
        // A round rect with both radii at min/2 on a min-by-min square is a circle. min/2 is
        // integer division, so odd sizes round down: 201 gives radius 100.
        canvas.drawRoundRect(rect, min / 2, min / 2, paint);
        // SRC_IN keeps source pixels only where the circle was already drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rect scales the whole bitmap into the square, so a non-square input is
        // stretched to fit rather than cropped.
        canvas.drawBitmap(bitmap, null, rect, paint);

        return output;
    }
}
