/*
 * Lets a logged-in user pay an existing spend order by mixing voucher-based pay methods with
 * non-voucher (third-party) methods. onCreate reads the OrderInfoBean passed in the intent, and
 * initData posts paySubOrder; analyzeMakeUp turns the reply into payTypeBeans and the list
 * adapter. Tapping a row either opens XTChooseVoucherActivity (has_choose 1) or toggles a
 * non-voucher method (has_choose 0). These choices fill mapVoucherforcoupon and
 * mapVoucherforthird, which are merged into mapVoucher after every change. The pay button
 * validates mapVoucher, asks for the password first when needed, and then payProcess posts
 * payOrder. analyzePayOrder either opens XTPayActivity or reports "1" or "0" through XTPayModel's
 * callback, and all three request replies reach mNetWorkCallback, which routes them by tag string.
 */
package com.cylanex.paysdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylanex.paysdk.adapter.PayTypeListAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.OrderInfoBean;
import com.cylanex.paysdk.bean.PayTypeBean;
import com.cylanex.paysdk.bean.VoucherBean;
import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.bean.pay.PayInfo;
import com.cylanex.paysdk.bean.pay.XTPayModel;
import com.cylanex.paysdk.callback.InputPasswordCallback;
import com.cylanex.paysdk.dialog.ConfirmDialog;
import com.cylanex.paysdk.dialog.InputPasswordDialog;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.ProgressUtils;
import com.cylanex.paysdk.utils.ResponseCodeUtil;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * @desc  补单界面
 * <p>
 *  补单:
 *   1 显示支付方式 (区分免密和需要密码的)
 *   2 选择支付方式
 *   3 点击支付
 *      如果选择的支付方式不需要密码 直接发送接口 进行支付
 *      如果选择的支付方式里面有需要密码的支付方式, 先获取个人信息 判断手机号绑定状态
 *          判断支付密码的设置状态 如果都已经设置 提示用户输入支付密码 用户输入密码 进行支付请求
 * </p>
 */
public class XTChoosePayActivityRecharge extends XTBaseActivity implements Serializable {

    private TextView tvBack;
    private TextView tvOrderId;
    private TextView tvCommodityId;
    private TextView tvPrice;
    private TextView tvGameName;
    private ListView payTypeListView;
    private TextView tvPay;
    /**
     * Holds this activity; listeners, dialogs and toasts use it as their context.
     */
    private Context mContext;
    /**
     * Read from the "orderBean" intent extra in initView and dereferenced there at once, so the
     * starting intent must carry it.
     */
    private OrderInfoBean orderBean;
    private InputPasswordDialog inputPasswordDialog;
    /**
     * Filled only by analyzeMakeUp from the paySubOrder reply; until then it keeps its empty
     * initial value, which is what payProcess and the voucher screen would receive.
     */
    private String orderNumber = "";
    /**
     * Rebuilt after every selection change as the union of the two maps below; the pay button and
     * payProcess read only this map.
     */
    private ConcurrentHashMap<PayTypeBean, List<VoucherBean>> mapVoucher = new ConcurrentHashMap<>();// 存储支付方式和选选中的券
    /**
     * Non-voucher methods (has_choose 0) the user has ticked, each mapped to an empty voucher
     * list.
     */
    private ConcurrentHashMap<PayTypeBean, List<VoucherBean>> mapVoucherforthird = new ConcurrentHashMap<>();// 存储非券的支付方式
    /**
     * Voucher methods mapped to the vouchers returned by the voucher screen; a method is removed
     * when that screen returns no vouchers.
     */
    private ConcurrentHashMap<PayTypeBean, List<VoucherBean>> mapVoucherforcoupon = new ConcurrentHashMap<>();// 存储券支付方式
    /**
     * Built by analyzeMakeUp and null until then; its indexes match the ListView positions, which
     * is how row clicks and the voucher screen's echoed "position" find their bean.
     */
    private List<PayTypeBean> payTypeBeans;

    /**
     * Starts as the order's payamount and is lowered by the money of the chosen vouchers in
     * onActivityResult, with a floor of 0. Non-voucher methods are given this value as their
     * pay_amount.
     */
    private double payPrice;// 待支付的价格

    private PayTypeListAdapter payTypeAdapter;
    private static String TAG = "XTChoosePayActivityRecharge";
    /**
     * The voucher screen must answer with resultCode 1 for its result to be used.
     */
    private static int START_ACTIVITY_CODE = 101; // 选券界面请求码
    /**
     * The pay screen must answer with resultCode 666 for its result to be used.
     */
    private static int START_PAY_ACTIVITY_CODE = 201;// 跳转支持的结果
    private String token = "";
    private String uid = "";
    private ProgressUtils progressUtils;
    private ConfirmDialog confirmDialog;
    /**
     * Time of the last accepted pay click, used to ignore clicks that come within 1000 ms of it.
     */
    private long lastTiem = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_choose_pay_recharge"));
        mContext = this;
        progressUtils = new ProgressUtils(this);
        // initView must run before initData, because initData reads orderBean, which initView
        // sets.
        initView();

        initListener();
        initData();
    }

    /**
     * Stops with a toast if the token or uid is missing. Otherwise it posts paySubOrder under the
     * tag "paySubOrder", and the reply is parsed by analyzeMakeUp.
     */
    private void initData() {
        token = LoginUserModel.getInstance().getToken();
        uid = LoginSubUserModel.getInstance().getUid();
        if (token == null || uid == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            ToastUtil.show(this, "用户未登录");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("order_type", "spend");
        params.put("ordernumber", orderBean.getOrdernumber());
        HttpCom.POST(NetRequestURL.paySubOrder, mNetWorkCallback, params, "paySubOrder");
    }

    /**
     * Binds views through getId using layout resource names, then fills the header from orderBean.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        tvBack = (TextView) findViewById(getId("xt_order_tv_back"));
        tvOrderId = (TextView) findViewById(getId("xt_order_tv_order_id"));
        tvCommodityId = (TextView) findViewById(getId("xt_order_tv_commodity_id"));
        tvPrice = (TextView) findViewById(getId("xt_order_tv_price"));
        tvGameName = (TextView) findViewById(getId("xt_order_tv_game_name"));
        payTypeListView = (ListView) findViewById(getId("xt_order_list_view"));
        tvPay = (TextView) findViewById(getId("xt_order_tv_pay"));

        orderBean = (OrderInfoBean) getIntent().getSerializableExtra("orderBean");// 获取订单bean
        // payamount is a string that must parse as a decimal; for example "12.50" gives payPrice
        // 12.5, and the button then reads ￥12.5去支付.
        payPrice = Double.parseDouble(orderBean.getPayamount());
        tvOrderId.setText("订单号：" + orderBean.getOrdernumber());
        // Only the first entry of order_goods is shown, so that list must not be empty.
        tvCommodityId.setText(orderBean.getOrder_goods().get(0).getName());
        tvPrice.setText("￥" + orderBean.getPayamount());
        tvGameName.setText(orderBean.getGame_name());
        tvPay.setText("￥" + payPrice + "去支付");
    }

    private void initListener() {
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a click at 5000 ms is accepted, one at 5600 ms is ignored, and one at
                // 6100 ms is accepted again.
                if (System.currentTimeMillis() - lastTiem > 1000) {
                    lastTiem = System.currentTimeMillis();
                    if (mapVoucher == null || mapVoucher.size() <= 0) {
                        ToastUtil.show(mContext, "请选择至少一种支付方式");
                        return;
                    }
                    boolean isSecurityCode = false;// 选择的支付方式类型是否不重复
                    boolean isBack = false;
                    // checkPayType returns false, and shows its own toast, when two selected
                    // methods share a pay_type; in that case the isSecurityCode test below skips
                    // paying.
                    isSecurityCode = checkPayType(mapVoucher);
                    // 券不足以抵扣时必须选择第三方支付
                    if (payPrice > 0) {
                        isBack = checkPrice(mapVoucher);
                        if (!isBack) {
                            ToastUtil.show(mContext, "抵用券金额不足,请选择第三方支付");
                            return;
                        }
                    }

                    if (isSecurityCode) {
                        // 存在需要输入密码的支付方式 进行个人信息获取
                        if (securityCode(mapVoucher)) {
                            getUserInfo();// 获取个人信息
                        } else {
                            payProcess(mapVoucher);
                        }
                    }
                }

            }
        });
        payTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view's tag holds the adapter's holder, which lets this listener flip the
                // checkbox directly.
                PayTypeListAdapter.PayTypeListHolder holder = (PayTypeListAdapter.PayTypeListHolder) view.getTag();

                PayTypeBean payTypeBean = payTypeBeans.get(position);
                // has_choose arrives as a string and is parsed on every use, so it must be
                // numeric.
                int has_Choose = Integer.parseInt(payTypeBean.getHas_choose());
                // Passes the vouchers already chosen for this method so the voucher screen can
                // show them. The result comes back in onActivityResult under START_ACTIVITY_CODE,
                // with the position echoed.
                if (has_Choose == 1) { // 跳转到券界面
                    List<VoucherBean> voucherBeans = mapVoucherforcoupon.get(payTypeBean);
                    startActivityForResult(new Intent(XTChoosePayActivityRecharge.this, XTChooseVoucherActivity.class)
                                    .putExtra("position", position)
                                    .putExtra("orderNumber", orderNumber) // 订单号
                                    .putExtra("payTypeBean", payTypeBean) // 支付bean
                                    .putExtra("max_choose_num", payTypeBean.getMax_choose_num()) // 最大一起
                                    .putExtra("voucherBeans", (Serializable) voucherBeans)// 选中的券
                                    .putExtra("sub_type", payTypeBean.getPay_code())
                            , START_ACTIVITY_CODE);

                } else if (has_Choose == 0) { //直接进行选中操作 待验证
                    // When payPrice is 0, vouchers already cover the order, so the tapped row is
                    // unchecked and disabled instead.
                    if (payPrice > 0) {
                        // With no non-voucher method chosen yet, the tap is a plain toggle. A
                        // checked row is unchecked and removed; an unchecked row is checked,
                        // assigned the whole remaining payPrice, and added.
                        if (mapVoucherforthird.size() == 0) {
                            if (holder.cbPayTypeCheckBox.isChecked()) {
                                holder.cbPayTypeCheckBox.setChecked(false);
                                mapVoucherforthird.remove(payTypeBean);
                            } else {
                                holder.cbPayTypeCheckBox.setChecked(true);
                                // Example: a payPrice of 7.0 is stored as the string "7.0".
                                payTypeBean.setPay_amount(payPrice + "");
                                mapVoucherforthird.put(payTypeBean, new ArrayList<VoucherBean>());
                            }
                        } else {
                            // Compares the tapped method with each method already chosen, by
                            // pay_type. A checked row is unchecked and removed; an unchecked row
                            // only shows a warning when a chosen method has the same type, and is
                            // otherwise checked and added as above.
                            Set<PayTypeBean> payTypeBeanSet = mapVoucherforthird.keySet();
                            Iterator<PayTypeBean> iterator = payTypeBeanSet.iterator();
                            boolean sameType = false;
                            while (iterator.hasNext()) {
                                PayTypeBean setPayTypeBean = iterator.next();
                                String setPayType = setPayTypeBean.getPay_type();
                                if (payTypeBean.getPay_type().equals(setPayType)) {
                                    sameType = true;
                                }
                            }
                            if (holder.cbPayTypeCheckBox.isChecked()) {
                                holder.cbPayTypeCheckBox.setChecked(false);
                                mapVoucherforthird.remove(payTypeBean);
                            } else if (sameType) {
                                holder.cbPayTypeCheckBox.setChecked(false);
                                ToastUtil.show(XTChoosePayActivityRecharge.this, "请先取消同类型的支付方式");
                            } else {
                                holder.cbPayTypeCheckBox.setChecked(true);
                                payTypeBean.setPay_amount(payPrice + "");
                                mapVoucherforthird.put(payTypeBean, new ArrayList<VoucherBean>());
                            }
                        }
                    } else {
                        holder.cbPayTypeCheckBox.setChecked(false);
                        holder.cbPayTypeCheckBox.setEnabled(false);
                    }

                    // Rebuilding the union, rather than editing mapVoucher in place, keeps it
                    // matching both source maps after every toggle.
                    mapVoucher.clear();
                    mapVoucher.putAll(mapVoucherforthird);
                    mapVoucher.putAll(mapVoucherforcoupon);
                }

            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen and reports "0" through XTPayModel's callback.
                finish();
                failCallback();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The voucher screen returns "position" and "voucher_info" with resultCode 1.
        if (requestCode == START_ACTIVITY_CODE && resultCode == 1) {// 选券界面返回
            // The voucher screen must echo the position it was given; the -1 default is not a
            // valid index into payTypeBeans.
            int position = data.getIntExtra("position", -1);
            ArrayList<VoucherBean> voucherBeans = (ArrayList<VoucherBean>) data.getSerializableExtra("voucher_info");
            PayTypeBean payTypeBean;
            payTypeBean = payTypeBeans.get(position);
            // A non-empty list is stored and the row reads "选中N张劵". A null or empty list removes
            // the method and restores the "N张可使用劵" label from total.
            if (null != voucherBeans && voucherBeans.size() > 0) {
                payTypeBean.setStrSelect("选中" + voucherBeans.size() + "张劵");
                mapVoucherforcoupon.put(payTypeBean, voucherBeans);
            } else {
                payTypeBean.setStrSelect(payTypeBean.getTotal() + "张可使用劵");
                mapVoucherforcoupon.remove(payTypeBean);
            }


            // The remainder is recomputed each time from the original payamount, not from the
            // previous payPrice, so repeated visits do not subtract twice. Example: a payamount of
            // 10 with vouchers of 3 and 2.5 gives 4.5, which passes through Utils.getFormat before
            // the sign test.
            double allVoucherCount = totalAmount(mapVoucherforcoupon);
            double newPayamount = Double.parseDouble(orderBean.getPayamount()) - allVoucherCount;
            newPayamount = Utils.getFormat(newPayamount);
            if (newPayamount > 0) {
                payPrice = newPayamount;
                // With a positive remainder, beans whose has_choose is 0 or below are enabled again
                // and given the new payPrice as their pay_amount.
                for (int i = 0; i < payTypeBeans.size(); i++) {
                    PayTypeBean bean = payTypeBeans.get(i);
                    if (Integer.parseInt(bean.getHas_choose()) <= 0) {
                        bean.setEnabled(true);
                        bean.setPay_amount(payPrice + "");
                    }
                }
            } else {
                payPrice = 0;//小于0的情况
                // With a remainder of 0 or less, every bean with has_choose 0 or below is disabled
                // and removed from mapVoucherforthird.
                for (int i = 0; i < payTypeBeans.size(); i++) {
                    PayTypeBean bean = payTypeBeans.get(i);
                    if (Integer.parseInt(bean.getHas_choose()) <= 0) {
                        bean.setEnabled(false);
                        mapVoucherforthird.remove(bean);
                    }
                }
            }

            // Merges the maps again, then updates the button text and the list so both show the
            // new payPrice.
            mapVoucher.clear();
            mapVoucher.putAll(mapVoucherforcoupon);
            mapVoucher.putAll(mapVoucherforthird);
            tvPay.setText("￥" + payPrice + "去支付");
            payTypeAdapter.refreshData(payTypeBeans); // 刷新列表
        } else if (requestCode == START_PAY_ACTIVITY_CODE && resultCode == 666) { // 支付界面返回
            // pay_result must be present. Only "1" closes this screen; any other value leaves it
            // open so the user can try again.
            String resultPay = data.getStringExtra("pay_result");
            if (resultPay.equals("1")) { // 支付成功返回
                finish();
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Uses the token and uid cached by initData or by the last payProcess, without reading
        // them again; if either is missing, it logs, shows a toast and returns.
        if (token == null || uid == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            LogUtils.e(TAG, "用户未登录");
            ToastUtil.show(mContext, "用户未登录");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // The reply is routed by the tag "GetUserInfo" to analyzeUserInfor.
        HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, params, "GetUserInfo");

    }

    /**
     * 返回结果
     */
    private void successCallback() {
        // Reports the outcome through the getPck() callback of the XTPayModel singleton: "1" for
        // success and "0" in failCallback.
        XTPayModel.Instance().getPck().callback("1");
    }

    /**
     * Called on back, and when the pay request returns a non-200 code or a 200 with no data.
     */
    private void failCallback() {
        XTPayModel.Instance().getPck().callback("0");
    }

    /**
     * @ 解析用户信息
     */
    private void analyzeUserInfor(String json) {
        LogUtils.i(TAG, "用户信息数据:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // data is read before the code check but is only dereferenced when code is 200.
            JSONObject data = jsonObject.optJSONObject("data");
            int code = jsonObject.optInt("code");
            if (code == 200) {// 获取成功 判断密码与手机信息的设置信息
                JSONObject userInfo = data.optJSONObject("userInfo");
                // optString returns "" for a missing mobile, and optInt returns 0 for a missing
                // has_password, so missing fields lead to the bind or set prompts.
                String mobile = userInfo.optString("mobile");
                int has_password = userInfo.optInt("has_password");
                if (TextUtils.isEmpty(mobile)) { // 手机号为空
                    showConfirmDialog("还未绑定手机号，现在去绑定？");
                } else { // 手机号不为空
                    // Only the value 1 counts as a password being set.
                    if (has_password == 1) { // 支付密码已设置 1,设置了，0，为设置
                        showInpurSecondaryPwd();
                    } else {
                        showConfirmDialog("还未设置安全密码，现在去设置？");

                    }
                }

            } else {
                String msg = jsonObject.optString("msg");
                // Only code 1001 is handed to ResponseCodeUtil; other failure codes are only
                // logged.
                if (code == 1001) {
                    ResponseCodeUtil.getInstance().responseDealWith(this, code, msg);
                }

                LogUtils.e(TAG, "个人信息获取失败" + msg);
            }
        } catch (JSONException e) {
            // A parse error is only logged, so no dialog appears and the user stays on this
            // screen.
            LogUtils.e(TAG, "个人信息获取异常");
            e.printStackTrace();
        }
    }

    /**
     * 显示输入二次密码界面
     */
    private void showInpurSecondaryPwd() {
        inputPasswordDialog = new InputPasswordDialog.Builder()
                .setInputPasswordCallback(new InputPasswordCallback() {
                    @Override
                    public void inptuPassword(String password) {

                        // Input shorter than 6 characters is rejected with a toast, and the dialog
                        // stays open.
                        if (TextUtils.isEmpty(password) || password.length() < 6) {
                            ToastUtil.show(mContext, "安全密码格式错误");
                            return;
                        }
                        // 输入密码逻辑完成后续的支付
                        Set<PayTypeBean> keySet = mapVoucher.keySet();
                        Iterator<PayTypeBean> iterator = keySet.iterator();
                        while (iterator.hasNext()) {
                            PayTypeBean payTypeBean = iterator.next();
                            int has_choose = Integer.parseInt(payTypeBean.getHas_choose());
                            if (has_choose > 0) { // 支付方式存在需要密码的支付方式
                                payTypeBean.setSecondaryPwd(password);
                            }
                        }
                        // The dialog is dismissed only after payProcess has posted the request.
                        payProcess(mapVoucher);
                        if (inputPasswordDialog != null) {
                            inputPasswordDialog.dismiss();
                        }
                    }
                }).show(mContext, getFragmentManager());
    }

    /**
     * @param msg 提示的消息
     * @ 弹出提示框
     */
    private void showConfirmDialog(String msg) {
        // Serves both the missing-mobile and missing-password prompts. Cancel only dismisses the
        // dialog, while confirm opens MenuActivity, closes this screen and calls failCallback.
        confirmDialog = new ConfirmDialog.Builder()
                .setContent(msg).setTtile("提示")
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

                        Intent intent = new Intent(mContext, MenuActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        finish();
                        failCallback();
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                })
                .show(mContext, getFragmentManager());
    }

    /**
     * 支付请求过程
     */
    private void payProcess(Map<PayTypeBean, List<VoucherBean>> mapVoucher) {
        // Reads the token and uid again from the login singletons and overwrites the cached fields
        // before checking them.
        LoginUserModel model = LoginUserModel.getInstance();
        token = model.getToken();
        uid = LoginSubUserModel.getInstance().getUid();
        if (token == null || uid == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            ToastUtil.show(XTChoosePayActivityRecharge.this, "用户未登录");
            return;
        }
        String secondaryPwd = "";

        // An empty selection is only logged; nothing is sent.
        if (mapVoucher == null || mapVoucher.size() <= 0) {
            LogUtils.i(TAG, "请选择支付方式");
            return;
        }
        // Top-level form fields: the order number taken from the paySubOrder reply, the token, and
        // the order type.
        Map<String, String> params = new HashMap<>();
        params.put("ordernumber", orderNumber);
        params.put("token", model.getToken());
        params.put("order_type", "spend");
        Set<PayTypeBean> keySet = mapVoucher.keySet();
        Iterator<PayTypeBean> iterator = keySet.iterator();
        List<Map<String, String>> list = new ArrayList<>();
        while (iterator.hasNext()) {
            PayTypeBean payTypeBean = iterator.next();
            int has_choose = Integer.parseInt(payTypeBean.getHas_choose());
            // pay_password is added only for beans with has_choose 1; if several such beans are
            // selected, the last one visited sets the value.
            if (has_choose == 1) { // 存在支付方式
                secondaryPwd = payTypeBean.getSecondaryPwd();
                params.put("pay_password", secondaryPwd);
            }
            List<VoucherBean> voucherBeans = mapVoucher.get(payTypeBean);
            // Voucher ids are joined with commas, so ids 11, 12 and 15 become "11,12,15".
            // Non-voucher methods send an empty string.
            String voucherIds = "";
            if (voucherBeans != null && voucherBeans.size() > 0) {
                voucherIds = "";
                for (int i = 0; i < voucherBeans.size(); i++) {
                    if (i == 0) {
                        voucherIds += voucherBeans.get(i).getId();
                    } else {
                        voucherIds += "," + voucherBeans.get(i).getId();
                    }
                }
            }
            Map<String, String> map = new HashMap<>();
            map.put("pay_code", payTypeBean.getPay_code());
            // For non-voucher methods this is the payPrice stored when the row was ticked or when
            // the vouchers changed.
            map.put("pay_amount", payTypeBean.getPay_amount() + ""); // 金额
            map.put("pay_extend_id", voucherIds); // 优惠券ID
            list.add(map);
        }
        // Gson turns the list into a JSON array of objects with the keys pay_code, pay_amount and
        // pay_extend_id, and the whole array is sent as the single form field payList.
        String payList = new Gson().toJson(list);
        params.put("payList", payList);

        HttpCom.POST(NetRequestURL.payOrder, mNetWorkCallback, params, "PayOrder");
        // The progress dialog is closed in both onSuccess and onFailure for the tag PayOrder.
        if (progressUtils != null) {
            progressUtils.showProgressDialog();
        }
    }


    /**
     * @return 判断选择的支付方式是否需要密码
     */
    private boolean securityCode(Map<PayTypeBean, List<VoucherBean>> mapVoucher) {
        // Returns true as soon as any selected method has has_choose above 0, meaning the password
        // flow is needed.
        boolean has_password = false;
        PayTypeBean payTypeBean;
        for (PayTypeBean bean : mapVoucher.keySet()) {
            payTypeBean = bean;
            int has_choose = Integer.parseInt(payTypeBean.getHas_choose());
            if (has_choose > 0) {
                has_password = true;
                break;
            }

        }
        return has_password;
    }

    /**
     * 选中的支付方式中get存在第三方支付
     */
    private boolean checkPrice(Map<PayTypeBean, List<VoucherBean>> mapVoucher) {
        // Returns true when any selected method has has_choose exactly 0, that is, a non-voucher
        // method that can cover the remainder.
        boolean has_Choose = false;
        PayTypeBean payTypeBean;
        for (PayTypeBean bean : mapVoucher.keySet()) {
            payTypeBean = bean;
            int ischeck = Integer.parseInt(payTypeBean.getHas_choose());
            if (ischeck == 0) {
                has_Choose = true;
                break;
            }

        }
        return has_Choose;
    }

    /**
     * Collects pay_type values and returns false, with a toast, at the first repeat. Example:
     * types A, B, A fail when the second A is reached; an empty map returns true.
     */
    private boolean checkPayType(Map<PayTypeBean, List<VoucherBean>> mapVoucher) {
        boolean has_Choose = true;
        List<String> listType = new ArrayList<>();
        for (PayTypeBean bean : mapVoucher.keySet()) {
            String payType = bean.getPay_type();
            if (!listType.contains(payType)) {
                listType.add(payType);
            } else {
                has_Choose = false;
                ToastUtil.show(mContext, "同一类型支付方式只能选一种");
                break;
            }
        }
        return has_Choose;
    }

    /**
     * 获取所有的券的支付总价格
     */
    private double totalAmount(ConcurrentHashMap<PayTypeBean, List<VoucherBean>> curMap) {
        // Adds up getMoney of every voucher under keys with has_choose above 0. Example: vouchers
        // of 3 and 2.5 give 5.5, and an empty map gives 0.
        double allPrice = 0;
        PayTypeBean payTypeBean;
        for (PayTypeBean bean : curMap.keySet()) {//遍历所有的券支付方式
            payTypeBean = bean;
            int ischeck = Integer.parseInt(payTypeBean.getHas_choose());
            if (ischeck > 0) { // 存在需要加载券的支付方式
                List<VoucherBean> voucherBeans = curMap.get(payTypeBean);
                if (voucherBeans != null && voucherBeans.size() > 0) {
                    for (int i = 0; i < voucherBeans.size(); i++) {
                        allPrice = allPrice + voucherBeans.get(i).getMoney();
                    }
                }
            }
        }
        return allPrice;
    }

    /**
     * 网络访问返回
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        // Every request on this screen shares this callback. The last argument of HttpCom.POST
        // comes back as requestTag and selects the parser, so the tag strings must match exactly
        // in both places.
        @Override
        public void onSuccess(final String result, final String requestTag) {
            LogUtils.i(TAG, requestTag + ":请求成功:" + result);
            if (requestTag.equals("paySubOrder")) { // 查询后的补单
                analyzeMakeUp(result);
            }
            if (requestTag.equals("GetUserInfo")) { // 获取用户信息
                analyzeUserInfor(result);
            }
            if (requestTag.equals("PayOrder")) { // 订单支付
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }

                analyzePayOrder(result);
            }
        }

        @Override
        public void onFailure(final String msg, final String requestTag) {
            if (requestTag.equals("paySubOrder")) { //查询后的补单
                ToastUtil.show(mContext, "网络异常");
                LogUtils.i(TAG, "onFailure:  补单失败:" + msg);
            }
            if (requestTag.equals("GetUserInfo")) { // 获取用户信息
                ToastUtil.show(mContext, "网络异常");
                LogUtils.i(TAG, "onFailure:  获取个人信息失败:" + msg);
            }
            if (requestTag.equals("PayOrder")) { // 订单支付
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
                ToastUtil.show(mContext, "网络异常");
                LogUtils.i(TAG, "onFailure:  支付失败:" + msg);

            }
        }

        @Override
        public void onCancelled(final Callback.CancelledException cex,final String requestTag) {
            LogUtils.i(TAG, requestTag+ "---onCancelled:");
        }
    };

    /**
     * 订单支付请求结果解析
     */
    private void analyzePayOrder(String result) {
        LogUtils.i(TAG, "订单支付请求返回数据:" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            // On success, data is expected to be an array with one entry per pay method.
            JSONArray data = jsonObject.optJSONArray("data");
            if (code == 200) { // 成功
                if (data != null && data.length() > 0) {
                    List<PayInfo> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject dataJSONObject = data.optJSONObject(i);
                        if (dataJSONObject != null) {
                            String name = dataJSONObject.optString("name");
                            // Entries whose result is exactly "true" need no further step; every
                            // other entry's name and result are passed to XTPayActivity.
                            String result1 = dataJSONObject.optString("result"); // 如果为true 不拉起
                            if (!result1.equals("true")) {
                                PayInfo PayInfo = new PayInfo();
                                PayInfo.setName(name);
                                PayInfo.setResult(result1);
                                list.add(PayInfo);
                            }
                        }
                    }
                    // Any remaining entries open XTPayActivity under "payUrlList", and its answer
                    // returns under START_PAY_ACTIVITY_CODE. When none remain, payment is
                    // complete, so success is reported and the screen closes.
                    if (!list.isEmpty() && list.size() > 0) { // 判断是否存在第三方需要跳转的
                        Intent intent = new Intent(this, XTPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("payUrlList", (Serializable) list);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, START_PAY_ACTIVITY_CODE);
                    } else {
                        successCallback();
                        finish();
                    }
                } else {
                    // A 200 reply with a missing or empty data array is treated as a failure: "0"
                    // is reported and the server's msg is shown.
                    failCallback();

                    ToastUtil.show(mContext, jsonObject.optString("msg"));
                }
            } else {
                failCallback();
                ToastUtil.show(mContext, jsonObject.optString("msg"));
            }

        } catch (JSONException e) {
            // A parse error is only logged, and neither callback is called.
            e.printStackTrace();
            LogUtils.e(TAG, "支付结果解析异常");
        }
    }

    /**
     * 解析请求返回
     */
    private void analyzeMakeUp(String successString) {
        LogUtils.i(TAG, "补单返回数据 :" + successString);
        try {
            JSONObject jsonObject = new JSONObject(successString);
            int code = jsonObject.optInt("code");
            if (code == 200) { // 成功

                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject order = data.optJSONObject("order");
                // This order number replaces the empty initial value; payProcess and the voucher
                // screen use it rather than the one in orderBean.
                orderNumber = order.optString("ordernumber");
                JSONArray payList = data.optJSONArray("payList");
                // Each entry becomes a PayTypeBean. has_choose and max_choose_num stay strings,
                // and has_choose is parsed wherever it is used.
                if (payList != null && payList.length() > 0) {
                    payTypeBeans = new ArrayList<>();
                    for (int i = 0; i < payList.length(); i++) {
                        JSONObject payTypeJson = payList.optJSONObject(i);
                        PayTypeBean payTypeBean = new PayTypeBean();
                        payTypeBean.setPay_code(payTypeJson.optString("pay_code"));
                        payTypeBean.setPay_code_name(payTypeJson.optString("pay_code_name"));
                        payTypeBean.setPay_type(payTypeJson.optString("pay_type"));
                        payTypeBean.setMust_pwd(payTypeJson.optString("must_pwd"));
                        payTypeBean.setHas_choose(payTypeJson.optString("has_choose"));
                        payTypeBean.setMax_choose_num(payTypeJson.optString("max_choose_num"));
                        payTypeBean.setIcon(payTypeJson.optString("icon"));
                        payTypeBean.setTotal(payTypeJson.optInt("total"));
                        // Initial row label taken from total, so a total of 3 gives "3张可使用劵".
                        payTypeBean.setStrSelect(payTypeBean.getTotal() + "张可使用劵");
                        payTypeBeans.add(payTypeBean);
                    }
                    // The adapter is created only here, so the list refresh in onActivityResult
                    // depends on this reply having arrived.
                    payTypeAdapter = new PayTypeListAdapter(this, payTypeBeans, orderNumber);
                    payTypeListView.setAdapter(payTypeAdapter);
                } else {
                    // With an empty payList, payTypeBeans and the adapter stay unset and the list
                    // stays empty.
                    ToastUtil.show(this, "没有可支付方式");
                }
            } else {
                // A non-200 code shows the server's msg, and the list stays empty.
                ToastUtil.show(this, jsonObject.optString("msg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "补单数据解析异常");
        }
    }

}
