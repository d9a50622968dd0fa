/*
 * Presents a rebate application form for the current game and submits it to the server. On create
 * or a new intent, initData reads the GameRebateActivityBean extra, builds the date picker and
 * requests the user's sub-account list. The list response fills list and shows the first nickname
 * in txtTrumpet. Picking a date requests the recharge amount for the sub-account at
 * curTrumpetIndex and shows it in txtRechargeMoney. Submitting checks the required fields and
 * posts the form. All three requests share mNetWorkCallback, which dispatches on the tag string
 * passed to HttpCom.POST, and finishView restores whichever host was registered through
 * setActivity.
 */
package com.cylanex.paysdk.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.GameRebateActivityBean;
import com.cylanex.paysdk.bean.SdkDomain;
import com.cylanex.paysdk.bean.SubAccountBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.dialog.TrumpetListDialog;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.ResponseCodeUtil;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.XTInflaterUtils;
import com.cylanex.paysdk.view.CustomDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 申请返利的界面
 */
public class RebateApplyActivity extends XTBaseActivity implements View.OnClickListener {


    public static final String TAG = "RebateApplyActivity";
    private FrameLayout imgBack;
    private TextView txtTitle, txtTopHint, txtTrumpet, txtRechargeTime, txtRechargeMoney, txtGameName, xt_et_remarks;
    private EditText editGameZone, editRoleName, editRoleId;
    /**
     * responseTrumpet keeps the last raw sub-list response; curDate is the time of the latest
     * initDatePicker call, used both as the picker's upper bound and as the value it first shows.
     */
    private String responseTrumpet, curDate;
    /**
     * Index into list of the sub-account whose uid is sent with the recharge-amount and submit
     * requests; 0 matches the first nickname that analyzeSubListResponse shows.
     */
    private int curTrumpetIndex = 0;
    private Button btnNowApply;
    private LoginUserModel userInfo;
    private CustomDatePickerDialog customDatePickerDialog;
    private TrumpetListDialog trumpetListDialog;
    /**
     * Sub-accounts parsed from the GetSubList reply, in server order; each successful reply
     * replaces the previous entries.
     */
    private List<SubAccountBean> list = new ArrayList<>();
    /**
     * Static host set through setActivity; finishView checks its runtime type to decide how to
     * dismiss this screen.
     */
    private static Activity mActivity;
    private GameRebateActivityBean gameRebateActivityBean;
    /**
     * Created in single mode with this activity as its parent; onCreate forwards the saved state
     * to it.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_rebate_apply"));
        localActivityManager.dispatchCreate(savedInstanceState);
        // initView must run before initData, because initData writes to txtTitle and txtGameName,
        // which are only assigned here.
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent in initData return the new extras rather
        // than those the activity was first started with.
        setIntent(intent);
        initData();
    }

    private void initData() {
        txtTitle.setText(XTInflaterUtils.getString(this, "xt_txt_rebate_apply"));
        userInfo = LoginUserModel.getInstance();
        initDatePicker();
        /********************************* 接收返利申请 *************************************/
        Intent intent = getIntent();
        gameRebateActivityBean = (GameRebateActivityBean) intent.getSerializableExtra("gameRebateActivityBean");
        // The game name shown comes from SdkDomain, not from the bean; the bean only gates whether
        // it is shown, and its id is later sent as bt_id.
        if (gameRebateActivityBean != null) {
            txtGameName.setText(SdkDomain.getInstance().getGame_name());
        }
        getTrumpeList();
    }

    private void initDatePicker() {
        // Formatted to the minute with a fixed locale so the string has the same "yyyy-MM-dd
        // HH:mm" shape as the picker's lower bound.
        curDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        // The picker is owned by the grandparent activity, so this screen must be hosted two
        // levels deep; a chosen time fills txtRechargeTime and at once requests the recharge
        // amount from that time.
        customDatePickerDialog = new CustomDatePickerDialog(this.getParent().getParent(), new CustomDatePickerDialog.ResultHandler() {
            @Override
            public void handle(String time) {
                txtRechargeTime.setText(time);
                requestRechargeMoney(time);
            }
        }, "1990-01-01 00:00", curDate);
        customDatePickerDialog.showSpecificTime(false);
        customDatePickerDialog.setIsLoop(false);
    }


    private void initView() {
        txtTitle = (TextView) findViewById(getId("txtTitle"));
        txtTopHint = (TextView) findViewById(getId("txtTopHint"));
        txtTrumpet = (TextView) findViewById(getId("txtTrumpet"));
        txtRechargeTime = (TextView) findViewById(getId("txtRechargeTime"));
        txtRechargeMoney = (TextView) findViewById(getId("txtRechargeMoney"));
        txtGameName = (TextView) findViewById(getId("txtGameName"));
        editGameZone = (EditText) findViewById(getId("editGameZone"));
        editRoleName = (EditText) findViewById(getId("editRoleName"));
        editRoleId = (EditText) findViewById(getId("editRoleId"));
        xt_et_remarks = (TextView) findViewById(getId("xt_et_remarks"));
        btnNowApply = (Button) findViewById(getId("btnNowApply"));

        imgBack = (FrameLayout) findViewById(getId("imgBack"));
        imgBack.setOnClickListener(this);
        btnNowApply.setOnClickListener(this);
        txtTrumpet.setOnClickListener(this);
        txtRechargeTime.setOnClickListener(this);

    }


    private void getTrumpeList() {
        // With no user model or an empty token nothing is requested, so list stays empty and
        // txtTrumpet keeps its layout text.
        if (null == userInfo || TextUtils.isEmpty(userInfo.getToken())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", userInfo.getToken());
        // The tag "GetSubList" is what onSuccess matches to route the reply to
        // analyzeSubListResponse.
        HttpCom.POST(NetRequestURL.getSubList, mNetWorkCallback, map, "GetSubList");
    }

    private void requestRechargeMoney(String time) {
        if (curTrumpetIndex >= list.size()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", userInfo.getToken());
        // Uses the sub-account at curTrumpetIndex, so nothing is sent before the sub-list loads; the
        // reply comes back under the tag "getRechargeMoney" and is parsed by getRechargeMoney.
        map.put("uid", list.get(curTrumpetIndex).getUid());
        map.put("game_id", SdkDomain.getInstance().getGame_id() + "");
        map.put("starttime", time);
        HttpCom.POST(NetRequestURL.getRechargeMoney, mNetWorkCallback, map, "getRechargeMoney");
    }


    @Override
    public void onClick(View view) {
        // Compares the clicked view's id with ids resolved by name, covering the four views given
        // this listener in initView.
        if (view.getId() == getId("imgBack")) {
            finishView();
        } else if (view.getId() == getId("txtRechargeTime")) {
            customDatePickerDialog.show(curDate);
        } else if (view.getId() == getId("btnNowApply")) {
            submitRebateApply();
        } else if (view.getId() == getId("txtTrumpet")) {
            showTrumpetDialog();
        }

    }


    private void showTrumpetDialog() {
        // Builds nicknames parallel to this.list, so a nickname's position equals its
        // sub-account's index.
        final List<String> list = new ArrayList<>();
        for (int i = 0; i < this.list.size(); i++) {
            list.add(this.list.get(i).getNickname());
        }
        // Resyncs curTrumpetIndex from the shown text before opening; with duplicate nicknames the
        // last match wins, e.g. [a, b, a] showing "a" gives 2.
        for (int i = 0; i < list.size(); i++) {
            if (txtTrumpet.getText().equals(list.get(i))) {
                curTrumpetIndex = i;
            }
        }
        // The dialog is shown through the parent activity's fragment manager with curTrumpetIndex
        // preselected.
        trumpetListDialog = new TrumpetListDialog.Builder()
                .setOnSelectListener(new TrumpetListDialog.OnSelectListener() {
                    @Override
                    public void onSelect(String nickName) {
                        txtTrumpet.setText(nickName);
                        // keep the selected sub-account in sync with the shown nickname
                        int index = list.indexOf(nickName);
                        // indexOf returns the first match, so in [a, b, a] choosing "a" sets the
                        // index to 0.
                        if (index >= 0) {
                            curTrumpetIndex = index;
                            txtRechargeMoney.setText("");
                            String time = txtRechargeTime.getText().toString();
                            if (!android.text.TextUtils.isEmpty(time)) {
                                requestRechargeMoney(time);
                            }
                        }
                    }
                }).setList(list).setSelectIndex(curTrumpetIndex).show(getParent(), getParent().getFragmentManager());
    }


    private void submitRebateApply() {
        String gameTitle = SdkDomain.getInstance().getGame_name();
        String trumpet = txtTrumpet.getText().toString();
        String gameZone = editGameZone.getText().toString().trim();
        String roleName = editRoleName.getText().toString().trim();
        String roleId = editRoleId.getText().toString().trim();
        String rechargeTime = txtRechargeTime.getText().toString();
        String rechargeMoney = txtRechargeMoney.getText().toString();
        String remarks = xt_et_remarks.getText().toString();
        // Role id and remarks are optional; if any of the other six values is empty a toast asks
        // for the required fields and nothing is sent.
        if (android.text.TextUtils.isEmpty(gameTitle) || android.text.TextUtils.isEmpty(trumpet) || android.text.TextUtils.isEmpty(gameZone) || android.text.TextUtils.isEmpty(roleName) || android.text.TextUtils.isEmpty(rechargeTime) || android.text.TextUtils.isEmpty(rechargeMoney)) {
            ToastUtil.show(this, "请把必填项填写完整~~");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("bt_status", "1");
            map.put("game_id", "" + SdkDomain.getInstance().getGame_id());
            map.put("token", "" + userInfo.getToken());
            map.put("uid", "" + list.get(curTrumpetIndex).getUid());
            map.put("game_server", "" + gameZone);
            map.put("role_id", "" + roleId);
            map.put("role_name", "" + roleName);
            map.put("recharge_money", "" + rechargeMoney);
            map.put("remarks", "" + remarks);
            // bt_id comes from the bean received in initData, identifying which rebate activity
            // the application is for.
            map.put("bt_id", gameRebateActivityBean != null ? gameRebateActivityBean.getId() : "");
            map.put("starttime", "" + rechargeTime);

            // The amount text is parsed as a double, so "0.0" from getRechargeMoney is refused
            // with a toast while "12.5" is sent.
            if (Double.parseDouble(rechargeMoney) > 0) {
                HttpCom.POST(NetRequestURL.submitRebateApply, mNetWorkCallback, map, "submitRebateApply");
            } else {
                ToastUtil.show(this, "充值金额不能为0~");
            }
        }
    }


    /**
     * The tag argument equals the fourth argument each request passed to HttpCom.POST, which is
     * how one callback serves all three requests.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }

        @Override
        public void onFailure(String s, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure:  " + s);
            // Every failure shows the same network-error toast, whichever request failed.
            ToastUtil.show(RebateApplyActivity.this, "网络异常");
            if (s.equals("Login")) {

            } else if (s.equals("GetSubList")) {
            }
        }

        @Override
        public void onSuccess(String responseJson, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + responseJson);

            if (tag.equals("getRechargeMoney")) {
                getRechargeMoney(responseJson);
            } else if (tag.equals("submitRebateApply")) {
                LogUtils.d(TAG, responseJson);
                // msg stays null if the body is not JSON; the toast shows whatever msg came back
                // and the screen is dismissed whatever the response code.
                String msg = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    msg = jsonObject.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtil.show(RebateApplyActivity.this, msg);
                finishView();
            } else if (tag.equals("GetSubList")) {
                analyzeSubListResponse(responseJson);
            }
        }
    };


    private void analyzeSubListResponse(String responseJson) {
        responseTrumpet = responseJson;
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            int statusCode = jsonObject.optInt("code");
            // Only code 200 fills the list; 1001 hands the message to ResponseCodeUtil and removes
            // "auto_login_token" from mConfig before the toast; any other code only shows msg.
            if (statusCode == 200) {
                JSONObject dataJson = jsonObject.optJSONObject("data");
                JSONArray subList = dataJson.optJSONArray("subList");
                list.clear();
                curTrumpetIndex = 0;
                if (subList != null && subList.length() > 0) {
                    for (int i = 0; i < subList.length(); i++) {
                        JSONObject jsonObject1 = subList.optJSONObject(i);
                        SubAccountBean subAccountBean = new SubAccountBean();
                        subAccountBean.setGame_id(jsonObject1.optInt("game_id"));
                        subAccountBean.setNickname(jsonObject1.optString("nickname"));
                        subAccountBean.setId(jsonObject1.optInt("id"));
                        subAccountBean.setUser_id(jsonObject1.optInt("user_id"));
                        subAccountBean.setUid(jsonObject1.optString("uid"));
                        subAccountBean.setCreatetime(jsonObject1.optString("createtime"));
                        subAccountBean.setIs_default(jsonObject1.optInt("is_default"));
                        subAccountBean.setStatus(jsonObject1.optInt("status"));
                        if (subAccountBean.getIs_default() == 1) {
                        }
                        if (subAccountBean.getStatus() == 1) {
                        }
                        list.add(subAccountBean);
                    }
                    // Shows the first sub-account, which matches curTrumpetIndex's starting value
                    // of 0.
                    txtTrumpet.setText(list.get(0).getNickname());
                }
            } else if (statusCode == 1001) {
                ResponseCodeUtil.getInstance().responseDealWith(RebateApplyActivity.this, statusCode, jsonObject.optString("msg"));
                mConfig.remove("auto_login_token");
                ToastUtil.show(RebateApplyActivity.this, jsonObject.optString("msg"));
            } else {
                ToastUtil.show(RebateApplyActivity.this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "GetSubList 数据解析异常");
        }
    }

    private void getRechargeMoney(String responseJson) {
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            int statusCode = jsonObject.optInt("code");
            String message = jsonObject.optString("msg");
            // Only code 200 updates the amount; any other code leaves the previous amount in
            // place.
            if (statusCode == 200) {
                JSONObject data = jsonObject.optJSONObject("data");
                Object money = data.opt("money");//通过小号获取充值金额
                // Going through toString accepts a numeric or string value alike: 100 or "100"
                // both become 100.0, shown as "100.0".
                double moneyDouble = Double.parseDouble(money.toString());
                txtRechargeMoney.setText(moneyDouble + "");
                LogUtils.d(TAG, "通过小号获取的double类型的充值金额：" + moneyDouble);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void finishView() {
        // A GameActivity host hides its full-screen frame and shows its normal one; a
        // RebateActivityDetailActivity host hides its frame and turns off its detail view; any
        // other host, or none, makes this a no-op.
        if (mActivity instanceof GameActivity) {
            GameActivity.hideFrameLayoutFull();
            ((GameActivity) mActivity).showFrameLayout();
        } else if (mActivity instanceof RebateActivityDetailActivity) {
            ((RebateActivityDetailActivity) mActivity).hideFrameLayout();
            ((RebateActivityDetailActivity) mActivity).setShowDetailView(false);
        }
    }

    /**
     * Must be called before the screen is dismissed for finishView to act; the field is static, so
     * the last call applies to every instance.
     */
    public static void setActivity(Activity mActivity) {
        RebateApplyActivity.mActivity = mActivity;
    }

}
