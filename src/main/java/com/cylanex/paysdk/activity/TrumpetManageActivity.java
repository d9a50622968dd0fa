/*
 * Shows the logged-in user's sub-accounts in a list and lets the user add, rename, delete or
 * switch to one. initView builds the list and its footer buttons, initListener wires the adapter
 * callbacks and buttons, and initData requests the list. All server replies come back through
 * mNetWorkCallback, which routes on the category string given to each POST. Add and rename screens
 * are started as embedded activities through localActivityManager, and their views replace the
 * list inside frameLayoutGroup until hideFrameLayout restores it. Switching clears the login,
 * stores the chosen uid in mConfig and restarts login through XTApiFactory.
 */
package com.cylanex.paysdk.activity;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.open.XTApiFactory;
import com.cylanex.open.XTExitObsv;
import com.cylanex.open.XTExitResult;
import com.cylanex.paysdk.adapter.PCenterSubListAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.SubAccountBean;
import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.callback.AddSubAccountCallback;
import com.cylanex.paysdk.callback.SmallManagerDeleteCallback;
import com.cylanex.paysdk.callback.SmallManagerUpdateCallback;
import com.cylanex.paysdk.callback.SwitchTrumpetCallBack;
import com.cylanex.paysdk.dialog.ConfirmDialog;
import com.cylanex.paysdk.dialog.DeleteTrumpetVerificationDialog;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.DeviceInfoUtils;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

//小号管理
public class TrumpetManageActivity extends XTBaseActivity {

    private static final String TAG = "TrumpetManageActivity";
    /**
     * Hosts the embedded add and rename activities inside this activity. It is created with single
     * mode on, so it keeps one embedded activity running at a time.
     */
    private final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    /**
     * Static, like frameLayoutGroup, so the static hideFrameLayout can reach these views without
     * an instance; both hold the views of the most recently created instance.
     */
    private static RelativeLayout xt_rl_trumpet_list;//小号管理页面布局
    private static FrameLayout frameLayoutGroup;//子页面容器
    private LinearLayout ll_back;//返回
    private TextView xt_tv_title;//标题
    private ListView pcenter_sublist;//小号列表
    private AccountActivity accountContext;

    private PCenterSubListAdapter pCenterSubListAdapter;

    /**
     * Uid of the sub-account last picked in the list, reported by the adapter through
     * SwitchTrumpetCallBack; it stays empty until a row is picked.
     */
    private String SwitchTrumpetUid = "";
    private TextView cotover_account;
    private TextView addAccount;

    //弹窗
    private AlertDialog alertDialog;//切换小号确认弹窗
    private TextView dialogSubmit;//确定按钮
    private TextView dialogCancle;//取消按钮

    private ConfirmDialog confirmDialog;//删除小号提示弹窗
    private DeleteTrumpetVerificationDialog deleteTrumpetVerificationDialog;//删除验证小号的弹窗。


    /**
     * Cancel on the switch dialog only closes it, leaving SwitchTrumpetUid and the login
     * untouched.
     */
    private View.OnClickListener onCancleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };

    private View.OnClickListener onConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The switch runs only if the dialog exists, which holds once showAddSubAccountDialog
            // has run.
            if (alertDialog != null) {
                alertDialog.dismiss();
                //清除登录信息并存储切换小号的uid
                LoginUserModel instance = LoginUserModel.getInstance();
                // Login info is cleared only when a token is present, so a repeat tap with no
                // token skips the clear.
                if (instance != null && !TextUtils.isEmpty(instance.getToken())) {
                    instance.clearUserLoginInfo(TrumpetManageActivity.this);
                }
                // An empty uid is not written, so mConfig keeps any earlier value under this key
                // when nothing was picked.
                if (!android.text.TextUtils.isEmpty(SwitchTrumpetUid)) {
                    mConfig.put("xt_is_switch_trumpet", SwitchTrumpetUid);
                }
                //返回登录界面
                XTExitObsv switchSmallCallback = XTApiFactory.getInstance().getSwitchSmallCallback();
                // The observer is told the session ended with code -7 before login starts again,
                // so the host sees the exit before the new login flow.
                XTExitResult xtExitResult = new XTExitResult();
                xtExitResult.mResultCode = -7;//代表切换小号操作
                switchSmallCallback.onExitFinish(xtExitResult);
                XTApiFactory.getInstance().startLogin(XTApiFactory.getInstance().getContext(), XTApiFactory.getInstance().getLoginCallback());
                // Finishing closes this screen so it does not stay behind the login flow.
                finish();
            }
        }
    };

    /*
     *注册成功之后添加小号回调
     * */
    AddSubAccountCallback addSubAccountCallback = new AddSubAccountCallback() {
        @Override
        public void addSubAccountCallback(String result) {
            addSubList(result);
        }
    };

    /*
     * 添加小号接口
     * */
    private void addSubList(String result) {
        // Nothing is sent without a token; the request needs it to name the owning account.
        LoginUserModel instance = LoginUserModel.getInstance();
        if (instance != null && !TextUtils.isEmpty(instance.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", instance.getToken());
            // A null or empty nickname is replaced with "Youcsy" plus six digits of the current
            // time in milliseconds, skipping the last digit. For example, if the time string ends
            // in "8901234", substring(length-7, length-1) gives "890123".
            if (result == null || result.equals("")) {
                String str = System.currentTimeMillis() + "";
                String substring = str.substring(str.length() - 7, str.length() - 1);
                params.put("nickname", "Youcsy" + substring);
            } else {
                params.put("nickname", result);
            }
            String macDefault = DeviceInfoUtils.getMacDefault(this);
            params.put("mac", macDefault);
            LogUtils.d(TAG, "获取mac信息：" + macDefault);
            // The category "PCenterUserPlayRegister" must match the branch in
            // mNetWorkCallback.onSuccess, which refreshes the list on code 200.
            HttpCom.POST(NetRequestURL.userPlayRegister, mNetWorkCallback, params, "PCenterUserPlayRegister");
        }
    }

    /**
     * Backing list handed to the adapter; initData empties it before each request and
     * analyzeSubListResponse refills it.
     */
    List<SubAccountBean> listAll = new ArrayList<>();

    /**
     * 初始化界面
     */
    private void initView() {
        xt_rl_trumpet_list = (RelativeLayout) findViewById(getId("xt_rl_trumpet_list"));
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        xt_tv_title = (TextView) findViewById(getId("xt_tv_title"));
        pcenter_sublist = (ListView) findViewById(getId("pcenter_sublist"));
        xt_tv_title.setText("小号管理");
        // The frame that holds the embedded add and rename views; showFrameLayout and
        // hideFrameLayout switch between it and xt_rl_trumpet_list.
        frameLayoutGroup = (FrameLayout) findViewById(getId("xt_frame_layout_trumpet_manage"));

        // The footer holds the switch and add buttons, so they scroll at the end of the list
        // rather than sitting in the page layout.
        View inflate = getLayoutInflater().inflate(getLayout("xt_sub_account_footview"), null);
        cotover_account = (TextView) inflate.findViewById(getId("xt_tv_cutover_sub_account"));
        addAccount = (TextView) inflate.findViewById(getId("xt_tv_add_sub_account"));

        //创建处理切换小号的回调对象
        SwitchTrumpetCallBack switchTrumpetCallBack = new SwitchTrumpetCallBack() {
            @Override
            public void getUID(String uid) {
                // Only records the picked uid; the switch itself waits for the dialog's confirm
                // button.
                SwitchTrumpetUid = uid;
            }
        };
        // The adapter gets the hosting activity from getParent(), since this activity runs
        // embedded in another window.
        pCenterSubListAdapter = new PCenterSubListAdapter(getParent(), switchTrumpetCallBack);
        // The footer is added before setAdapter, the order ListView requires on older platform
        // versions.
        pcenter_sublist.addFooterView(inflate);
        pcenter_sublist.setAdapter(pCenterSubListAdapter);
    }

    /*
     * 初始化监听事件
     * */
    private void initListener() {
        //点击删除按钮的监听事件
        pCenterSubListAdapter.setSmallManagerDeleteCallback(new SmallManagerDeleteCallback() {
            @Override
            public void deleteSmall(final SubAccountBean bean) {
                // Deleting takes two confirmations: this warning dialog, then a verification
                // dialog that asks the user to type the code shown in an image.
                confirmDialog = new ConfirmDialog.Builder()
                        .setTtile("删除小号提示")
                        .setContent("小号一旦删除不可恢复,是否删除当前小号?")
                        .setOnCancleListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (confirmDialog != null) {
                                    confirmDialog.dismiss();
                                }
                            }
                        })
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteTrumpetVerificationDialog = new DeleteTrumpetVerificationDialog.Builder()
                                        .setTtile("验证信息")
                                        .setOnCancleListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (deleteTrumpetVerificationDialog != null) {
                                                    deleteTrumpetVerificationDialog.dismiss();
                                                }
                                            }
                                        })
                                        .setOnConfirmListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String mCode = deleteTrumpetVerificationDialog.getmCode();
                                                String mEdit = deleteTrumpetVerificationDialog.getmEdit();
                                                LogUtils.d(TAG, "打印的删除小号的信息-- 图片" + mCode + "用户输入" + mEdit);
                                                // The typed text is compared with the image code
                                                // ignoring case, so "aB3" matches "AB3".
                                                if (mCode.equalsIgnoreCase(mEdit)) {
                                                    //请求删除小号接口
                                                    LoginUserModel instance = LoginUserModel.getInstance();
                                                    if (instance != null && !TextUtils.isEmpty(instance.getToken())) {
                                                        Map<String, String> params = new HashMap<>();
                                                        params.put("token", instance.getToken());
                                                        // Both the record id and the owning user_id of the
                                                        // bean are sent; the "userPlayDel" category routes
                                                        // the reply to the branch that closes both dialogs
                                                        // and reloads.
                                                        params.put("id", bean.getId() + "");
                                                        params.put("user_id", bean.getUser_id() + "");
                                                        HttpCom.POST(NetRequestURL.userPlayDel, mNetWorkCallback, params, "userPlayDel");
                                                    }

                                                } else {
                                                    ToastUtil.show(TrumpetManageActivity.this, "验证码错误");
                                                    // On a wrong code the dialog stays open with a fresh
                                                    // image, so the user retries without going back
                                                    // through the warning.
                                                    deleteTrumpetVerificationDialog.refreshBitMap();
                                                }
                                            }
                                        })
                                        .show(getParent(), getParent().getFragmentManager());
                            }
                        })
                        .show(getParent(), getParent().getFragmentManager());
            }
        });
        //更新小号点击事件
        pCenterSubListAdapter.setSmallManagerUpdateCallback(new SmallManagerUpdateCallback() {
            @Override
            public void updateSmall(SubAccountBean bean) {
                // Views from any earlier embedded screen are removed first, so only one child view
                // sits in the frame.
                frameLayoutGroup.removeAllViews();
                Intent intent = new Intent(TrumpetManageActivity.this, SmallUpdateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("subAccountBean", bean);
                // The id "SmallUpdateActivity" names the embedded activity; in single mode
                // starting it ends any other embedded activity, and its decor view is what gets
                // shown here.
                View decorView = localActivityManager.startActivity("SmallUpdateActivity", intent).getDecorView();
                frameLayoutGroup.addView(decorView);
                //隐藏listview
                showFrameLayout();
                // Gives the embedded rename screen a reference to this activity, set after it has
                // started.
                SmallUpdateActivity.setContext(TrumpetManageActivity.this);
            }

            @Override
            public void doubleClick(SubAccountBean bean) {

            }
        });
        //添加小号点击事件
        addAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as rename: clear the frame, start the embedded activity under its
                // own id, show its decor view, hide the list.
                frameLayoutGroup.removeAllViews();
                Intent intent = new Intent(TrumpetManageActivity.this, SmallAddActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                View decorView = localActivityManager.startActivity("SmallAddActivity", intent).getDecorView();
                frameLayoutGroup.addView(decorView);
                //隐藏listview
                showFrameLayout();
                // Gives the embedded add screen this activity, through which it can call back, for
                // example via addSubAccountCallback or hideFrameLayout.
                SmallAddActivity.setContext(TrumpetManageActivity.this);
            }
        });
        //切换小号
        cotover_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddSubAccountDialog();

            }
        });
        //返回事件
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not finish this activity; it asks the static
                // AccountActivity.hideFrameLayout to remove this page from its host.
                AccountActivity.hideFrameLayout();
            }
        });
    }


    /**
     * 显示切换小号弹窗提示
     */
    private void showAddSubAccountDialog() {
        View inflate = View.inflate(TrumpetManageActivity.this, getLayout("xt_dialog_change_sub_alert_confirm"), null);
        // Built on the parent activity for the same window reason as the other dialogs; show()
        // must run before getWindow() sizing so the attributes apply to a live window.
        alertDialog = new AlertDialog.Builder(getParent()).setView(inflate).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Size is taken from the shorter screen side. In landscape 1920x1080 the dialog gets about
        // 831 by 648 (0.77 and 0.6 of 1080); in portrait 1080x1920 about 756 by 648 (0.7 and 0.6
        // of 1080).
        if (point.x >= point.y) {
            window.getAttributes().width = (int) (point.y * 0.7f * 1.1);
            window.getAttributes().height = (int) (point.y * 0.6f);
        } else {
            window.getAttributes().width = (int) (point.x * 0.7f);
            window.getAttributes().height = (int) (point.x * 0.6f);
        }
        window.setGravity(Gravity.CENTER);
        // A clear window background lets the layout's own shape show instead of the default dialog
        // frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Buttons are looked up in the new layout each time, since every call inflates a fresh
        // view and replaces alertDialog.
        dialogSubmit = (TextView) inflate.findViewById(getId("xt_alert_dialog_tv_confirm_submit"));
        dialogCancle = (TextView) inflate.findViewById(getId("xt_alert_dialog_tv_confirm_cancel"));
        //初始化监听事件
        dialogSubmit.setOnClickListener(onConfirmListener);
        dialogCancle.setOnClickListener(onCancleListener);
    }

    /**
     * 隐藏小号管理页面布局，用后面的Activity填充
     */
    public void showFrameLayout() {
        // Does nothing until initView has set frameLayoutGroup.
        if (frameLayoutGroup != null) {
            xt_rl_trumpet_list.setVisibility(View.GONE);
            frameLayoutGroup.setVisibility(View.VISIBLE);
            frameLayoutGroup.setClickable(true);
        }
    }

    /**
     * 展示小号管理页面布局，FrameLayout 覆盖在布局上面不可点击
     */
    public static void hideFrameLayout() {
        if (frameLayoutGroup != null) {
            xt_rl_trumpet_list.setVisibility(View.VISIBLE);
            // The frame is made invisible and unclickable rather than gone, so it keeps its place
            // over the list without taking its touches.
            frameLayoutGroup.setVisibility(View.INVISIBLE);
            frameLayoutGroup.setClickable(false);
        }
    }

    /**
     * 初始化数据刷新子号列表
     */
    protected void initData() {
        // The list is refreshed only with a token; listAll is emptied before the request, so the
        // reply replaces rather than adds to the old entries.
        LoginUserModel instance = LoginUserModel.getInstance();
        if (instance != null && !TextUtils.isEmpty(instance.getToken())) {
            listAll.clear();
            Map<String, String> params = new HashMap<>();
            params.put("token", instance.getToken());
            // The "PersonCenterGetSubList" category sends the reply to analyzeSubListResponse.
            HttpCom.POST(NetRequestURL.getSubList, mNetWorkCallback, params, "PersonCenterGetSubList");
        }
    }

    /*
     * 获取小号列表
     * */
    private void analyzeSubListResponse(String result) {
        // Uid of the sub-account now in use, used below to mark which row is selected.
        String uid = LoginSubUserModel.getInstance().getUid();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only code 200 is parsed; any other code shows the server's msg in a toast.
            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONObject objData = jsonObject.optJSONObject("data");
                JSONArray subList = objData.optJSONArray("subList");
                if (subList != null && subList.length() > 0) {
                    List<SubAccountBean> list = new ArrayList<>();
                    LogUtils.e(TAG, list.toArray().toString());
                    for (int i = 0; i < subList.length(); i++) {
                        JSONObject objData1 = subList.optJSONObject(i);
                        SubAccountBean subAccountBean = new SubAccountBean();
                        subAccountBean.setGame_id(objData1.optInt("game_id"));
                        subAccountBean.setNickname(objData1.optString("nickname"));
                        subAccountBean.setId(objData1.optInt("id"));
                        subAccountBean.setUser_id(objData1.optInt("user_id"));
                        subAccountBean.setUid(objData1.optString("uid"));
                        subAccountBean.setCreatetime(objData1.optString("createtime"));
                        subAccountBean.setIs_default(objData1.optInt("is_default"));
                        //设置响应小号中选定的item
                        if (uid.equals(subAccountBean.getUid())) {
                            subAccountBean.setIs_selected(true);
                        } else {
                            subAccountBean.setIs_selected(false);
                        }
                        list.add(subAccountBean);
                    }
                    listAll.addAll(list);
                    LogUtils.e(TAG, listAll.size() + "");
                }
                // The adapter copies the whole listAll, so an empty reply clears the old rows too.
                pCenterSubListAdapter.setList(listAll);
            } else {
                ToastUtil.show(this, "获取小号列表失败:" + jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "GetSubList 数据解析异常");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_trumpet_manage"));
        // The embedded activity manager must be told of creation before initListener's handlers
        // start any embedded activity.
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();//初始化页面
        initListener();//初始化监听事件
        // Order matters: initListener uses the adapter and footer views that initView creates, and
        // initData's reply goes to that adapter.
        initData();//请求数据
        LogUtils.e(TAG, "onCreate");
    }

    /**
     * 网络请求回调
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String categroy) {
            LogUtils.i(TAG, categroy + ":请求成功:" + result);
            // Categories are checked one by one with exact string matches; a reply whose category
            // matches none is only logged.
            if (categroy.equals("userPlayDel")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // Both delete dialogs are closed only on success, so after a server error
                        // the user stays in the verification dialog.
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        if (deleteTrumpetVerificationDialog != null) {
                            deleteTrumpetVerificationDialog.dismiss();
                        }
                        // Reloading the list is the only way the deleted entry leaves the display;
                        // nothing is removed locally.
                        initData();
                        ToastUtil.show(TrumpetManageActivity.this, "删除成功");
                    } else {
                        ToastUtil.show(TrumpetManageActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (categroy.equals("PersonCenterGetSubList")) {
                //个人中心--小号列表
                analyzeSubListResponse(result);
            }
            if (categroy.equals("PCenterUserPlayRegister")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        //刷新小号列表
                        initData();
                    } else {
                        ToastUtil.show(TrumpetManageActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "PCenterUserPlayRegister 数据解析异常");
                }
            }

        }

        @Override
        public void onFailure(String msg, String category) {
            // Failures are only logged; no dialog is closed and the list is not touched.
            LogUtils.i(TAG, category + "--->onFailure:  " + msg);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String category) {
            // Cancelled requests are only logged as well.
            LogUtils.i(TAG, "onCancelled:");
        }

    };

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.e(TAG, "onStart");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e(TAG, "onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause");
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        localActivityManager.dispatchDestroy(isFinishing());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.e(TAG, "onRestart");
    }
}
