/*
 * Runs checkout for one order. On creation it posts a create-order request with the logged-in
 * token and uid, then fills a list of payment methods from the response. The user can combine
 * voucher-type methods, whose vouchers are picked in a child activity, with one direct-pay method.
 * Three maps hold the selection: mapVoucherforcoupon for voucher picks, mapVoucherforthird for
 * toggled direct methods, and mapVoucher, which is rebuilt as their union after each change and is
 * what the pay button reads. payPrice holds the price still owed after vouchers. All network
 * replies return through one callback keyed by a tag string, and the outcome goes back to the
 * caller through XTPayModel's callback as "1" or "0".
 */
package com.cylanex.paysdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylanex.open.OrderInfo;
import com.cylanex.paysdk.adapter.PayTypeListAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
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
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class XTChoosePayActivityOrder extends XTBaseActivity implements Serializable {

    private static String TAG = XTChoosePayActivityOrder.class.getSimpleName();
    /**
     * Starts as the full product price in initView. onActivityResult resets it to the price minus
     * the selected voucher value, never below zero, so 0 means vouchers cover the whole order and
     * direct rows get disabled.
     */
    private double payPrice;//判断当红包金额和小于订单金额而设定的实际支付金额
    private Context mContext;
    private OrderInfo orderInfo;
    /**
     * Request codes that onActivityResult uses to tell the voucher chooser (100) apart from the
     * pay page (200).
     */
    private static int START_ACTIVITY_CODE = 100;
    private static int START_PAY_ACTIVITY_CODE = 200;
    private TextView tvBack;
    private TextView tvOrderId;
    private TextView tvCommodityId;
    private TextView tvPrice;
    private TextView tvGameName;
    /**
     * Stays empty until the create-order reply arrives. It is then sent to the chooser, the
     * adapter and the pay request.
     */
    private String orderNumber="";
    private ListView payTypeListView;
    private TextView tvPay;
    private PayTypeListAdapter payTypeAdapter;
    private List<PayTypeBean> payTypeBeans;
    /**
     * The union of the two maps below, rebuilt after every selection change; the pay button and
     * the password dialog read only this map. Keys are the same PayTypeBean instances held in
     * payTypeBeans.
     */
    private ConcurrentHashMap<PayTypeBean, List<VoucherBean>> mapVoucher = new ConcurrentHashMap<>();
    /**
     * Direct methods toggled on in the list, each mapped to an empty voucher list.
     */
    private ConcurrentHashMap<PayTypeBean, List<VoucherBean>> mapVoucherforthird = new ConcurrentHashMap<>();
    /**
     * Voucher-type methods with the vouchers returned by the chooser; an entry exists only while
     * at least one voucher is picked for it.
     */
    private ConcurrentHashMap<PayTypeBean, List<VoucherBean>> mapVoucherforcoupon = new ConcurrentHashMap<>();
    /**
     * Re-read from the login models in initData and payProcess, so getUserInfo sees the latest
     * values.
     */
    private String token = "";
    private String uid = "";
    private ConfirmDialog confirmDialog;
    private InputPasswordDialog inputPasswordDialog;
    private ProgressUtils progressUtils;
    /**
     * Time of the last accepted pay click, used to ignore repeated taps within one second.
     */
    private long lastTiem = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_choose_pay_order"));
        mContext=this;
        progressUtils=new ProgressUtils(this);
        // initView must run first because it loads orderInfo and payPrice, which createOrder and
        // the listeners read.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        token = LoginUserModel.getInstance().getToken();
        uid = LoginSubUserModel.getInstance().getUid();
        // Both a null check and an empty check apply. Only a non-empty token and uid start order
        // creation; otherwise the list stays empty, so a later pay tap reports that no method is
        // chosen.
        if (token != null && uid != null) {
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                // The reply comes back to mNetWorkCallback under the tag "CreateSpendOrder" and
                // fills the payment list.
                createOrder(uid, token);// 先去创建订单
            } else {
                ToastUtil.show(XTChoosePayActivityOrder.this, "用户未登录");
            }
        } else {
            ToastUtil.show(XTChoosePayActivityOrder.this, "用户未登录");
        }

    }

    private void initListener() {
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An ignored tap does not move lastTiem. Example: a tap at 5000 ms is accepted, a
                // tap at 5800 is dropped, and a tap at 6100 is accepted because 6100 - 5000 >
                // 1000.
                if (System.currentTimeMillis() - lastTiem > 1000) {
                    lastTiem = System.currentTimeMillis();
                } else {
                    return;
                }

                if (mapVoucher != null && mapVoucher.size() > 0) {
                    // checkPayType shows its own toast when two selected methods share a pay_type,
                    // so a false result here only stops the flow at the later check.
                    boolean isPayTypeCheck = checkPayType(mapVoucher);
                    //在选择卡券的过程中，如果支付方式中并没有选择第三方支付，并且总的卡券金额不足以支付本次订单的金额，
                    // 应该提示需要选择第三方支付

                    if (payPrice > 0) {
                        // When vouchers do not cover the price, a has_choose 0 method must be
                        // selected. Example: price 30 with vouchers worth 20 leaves payPrice 10,
                        // so with no direct method the toast shows and nothing is sent.
                        if (!checkPrice(mapVoucher)) {//检查是否选择了第三方支付
                            ToastUtil.show(mContext, "抵用券金额不足,请选择第三方支付");
                            return;
                        }
                    }

                    // The duplicate-type result is applied only after the price check, so the
                    // price toast takes precedence when both checks fail.
                    if (isPayTypeCheck) {
                        // If any selected method has has_choose above zero, user info is fetched
                        // first. That reply leads to the secondary-password dialog, which then
                        // calls payProcess; otherwise payment is sent at once.
                        if (securityCode(mapVoucher)) {
                            getUserInfo();
                        } else {
                            payProcess(mapVoucher);
                        }
                    }
                } else {
                    ToastUtil.show(mContext, "请选择至少一种支付方式");
                }
            }
        });

        payTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row holder comes from the view's tag, which the adapter set, so the checkbox
                // toggled here is the one on the tapped row.
                PayTypeListAdapter.PayTypeListHolder holder = (PayTypeListAdapter.PayTypeListHolder) view.getTag();
                PayTypeBean payTypeBean = payTypeBeans.get(i);
                // has_choose is stored as a string and parsed on each use; a non-numeric value
                // makes Integer.parseInt throw NumberFormatException.
                int has_choose = Integer.parseInt(payTypeBean.getHas_choose());
                if (has_choose == 1) {//说明是可以点击完成选券页面的
                    // Passes the vouchers already picked for this method, or null if there are
                    // none.
                    List<VoucherBean> list = mapVoucherforcoupon.get(payTypeBean);
                    // The chooser's reply reaches onActivityResult under START_ACTIVITY_CODE, and
                    // its "position" extra finds this bean again in payTypeBeans.
                    startActivityForResult(new Intent(XTChoosePayActivityOrder.this, XTChooseVoucherActivity.class)
                            .putExtra("position", i)
                            .putExtra("orderNumber", orderNumber)
                            .putExtra("payTypeBean", payTypeBean)
                            .putExtra("max_choose_num", payTypeBean.getMax_choose_num())
                            .putExtra("voucherBeans", (Serializable) list)
                            .putExtra("sub_type", payTypeBean.getPay_code())
                            , START_ACTIVITY_CODE);
                } else if (has_choose == 0) {//第三方支付
                    //如果没有金额就不让选
                    if (payPrice > 0) {//这个金额的来源是总金额 - 抵用券总金额
                        // With no direct method selected yet, the tap simply toggles this row,
                        // adding the bean with its amount set to payPrice or removing it.
                        if (mapVoucherforthird.size() == 0) {
                            if (holder.cbPayTypeCheckBox.isChecked()) {
                                holder.cbPayTypeCheckBox.setChecked(false);
                                mapVoucherforthird.remove(payTypeBean);
                            } else {
                                holder.cbPayTypeCheckBox.setChecked(true);
                                // The amount is stored as the string form of the double, e.g.
                                // payPrice 10.0 becomes "10.0".
                                payTypeBean.setPay_amount(payPrice + "");
                                mapVoucherforthird.put(payTypeBean, new ArrayList<>());
                            }
                        } else {
                            // With a direct method already chosen, the selected keys are compared
                            // by pay_type with the tapped bean. When none has its type the tapped
                            // row toggles; otherwise it can only be unchecked.
                            boolean ispaytypesame = false;
                            Iterator<PayTypeBean> iterator = mapVoucherforthird.keySet().iterator();
                            while (iterator.hasNext()) {
                                PayTypeBean key = iterator.next();
                                String ptyp = key.getPay_type();
                                ispaytypesame = ispaytypesame || payTypeBean.getPay_type().equals(ptyp);
                            }
                            if (!ispaytypesame) {
                                if (!holder.cbPayTypeCheckBox.isChecked()) {
                                    holder.cbPayTypeCheckBox.setChecked(true);
                                    payTypeBean.setPay_amount(payPrice + "");
                                    mapVoucherforthird.put(payTypeBean, new ArrayList<>());
                                } else {
                                    holder.cbPayTypeCheckBox.setChecked(false);
                                    mapVoucherforthird.remove(payTypeBean);
                                }

                            } else {
                                // An unchecked row of a type already selected stays unchecked,
                                // and a toast asks to deselect the other first.
                                if (!holder.cbPayTypeCheckBox.isChecked()) {
                                    holder.cbPayTypeCheckBox.setChecked(false);
                                    ToastUtil.show(XTChoosePayActivityOrder.this, "请先取消同类型的支付方式");
                                } else {
                                    holder.cbPayTypeCheckBox.setChecked(false);
                                    mapVoucherforthird.remove(payTypeBean);
                                }

                            }

                        }


                    } else {
                        // When payPrice is 0, the tapped direct row is unchecked and disabled, and
                        // nothing is added.
                        holder.cbPayTypeCheckBox.setChecked(false);
                        holder.cbPayTypeCheckBox.setEnabled(false);
                    }
                    // The union is rebuilt only after a has_choose 0 tap, because voucher rows
                    // change the selection through onActivityResult instead.
                    mapVoucher.clear();
                    mapVoucher.putAll(mapVoucherforthird);
                    mapVoucher.putAll(mapVoucherforcoupon);

                }

            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through the back label reports failure to the caller after the activity
                // finishes.
                finish();
                failCallback();

            }
        });

    }

    /**
     * 判断是否选择了第三方支付 false为未选择
     */
    private boolean checkPrice(Map<PayTypeBean, List<VoucherBean>> map) {
        // Returns true as soon as any key has has_choose 0; an empty map yields false.
        boolean check = false;
        for (PayTypeBean key : map.keySet()) {
            String has_choose = key.getHas_choose();
            if (Integer.parseInt(has_choose) == 0) {
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * 检查同一类型的支付方式是否唯一
     */
    private boolean checkPayType(Map<PayTypeBean, List<VoucherBean>> map) {

        // Collects the pay_type strings seen so far. Example: keys of types A, B, A return false
        // at the third key after one toast.
        List<String> list = new ArrayList<>();
        for (PayTypeBean key : map.keySet()) {
            String type = key.getPay_type();
            if (list.contains(type)) {
                ToastUtil.show(mContext, "同一类型支付方式只能选一种");
                return false;
            } else {
                list.add(type);
            }
        }
        return true;
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        tvBack = findViewById(getId("xt_order_tv_back"));
        tvOrderId = findViewById(getId("xt_order_tv_order_id"));
        tvCommodityId = findViewById(getId("xt_order_tv_commodity_id"));
        tvPrice = findViewById(getId("xt_order_tv_price"));
        tvGameName = findViewById(getId("xt_order_tv_game_name"));
        payTypeListView = findViewById(getId("xt_order_list_view"));
        tvPay = findViewById(getId("xt_order_tv_pay"));

        // Reads the order from the XTPayModel singleton, which must already hold it; payPrice
        // starts at the full price before any vouchers.
        orderInfo = XTPayModel.Instance().order();
        payPrice = orderInfo.getProductPrice();
        tvCommodityId.setText(orderInfo.getProductName());
        // The price is shown by concatenating the raw double, e.g. 6.0 becomes "￥6.0".
        tvPrice.setText("￥" + orderInfo.getProductPrice());
        tvGameName.setText(orderInfo.getGameName());
        tvPay.setText("￥" + payPrice + "去支付");
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        // The same login check as initData, using the token and uid fields, which payProcess may
        // have refreshed.
        if (token == null || uid == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            LogUtils.e(TAG, "用户未登录");
            ToastUtil.show(mContext, "用户未登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // The reply is handled under the tag "GetUserInfo" by analyzeUserInfor, which decides
        // between the password dialog and a setup prompt.
        HttpCom.POST(NetRequestURL.getUserInfo,
                mNetWorkCallback, map, "GetUserInfo");

    }

    /**
     * 弹出二级密码输入框
     */
    private void showInpurSecondaryPwd() {
        // A new dialog is built on each call and kept in a field so the callback can dismiss it
        // after a valid entry.
        inputPasswordDialog = new InputPasswordDialog.Builder()
                .setInputPasswordCallback(new InputPasswordCallback() {
                                              @Override
                                              public void inptuPassword(String password) {
                                                  // A password is accepted when it is non-empty and at
                                                  // least 6 characters long; shorter input keeps the
                                                  // dialog open and shows a toast.
                                                  if (!TextUtils.isEmpty(password) && password.length() >= 6) {
                                                      // The password is attached to every selected bean
                                                      // with has_choose above zero; payProcess later reads
                                                      // it from has_choose 1 beans into pay_password.
                                                      for (PayTypeBean key : mapVoucher.keySet()) {
                                                          int has_choose = Integer.parseInt(key.getHas_choose());
                                                          if (has_choose > 0) {
                                                              key.setSecondaryPwd(password);
                                                          }
                                                      }
                                                      // The pay request is sent before the dialog closes,
                                                      // and payProcess shows the progress dialog.
                                                      payProcess(mapVoucher);
                                                      if (inputPasswordDialog != null) {
                                                          inputPasswordDialog.dismiss();
                                                      }
                                                  } else {
                                                      ToastUtil.show(mContext, "安全密码格式错误");
                                                  }
                                              }
                                          }

                ).show(mContext, getFragmentManager());
    }

    /**
     * 先创建订单
     */
    private void createOrder(String uid, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("cpnumber", orderInfo.getCpNumber());
        // The amount is sent as the string form of the double price.
        map.put("orderamount", orderInfo.getProductPrice() + "");
        map.put("goods_name", orderInfo.getProductName());
        map.put("goods_desc", orderInfo.getProductDesc());
        map.put("uid", uid);
        map.put("token", token);
        // The last argument is a tag, not a URL; the shared callback receives it back as its url
        // parameter.
        HttpCom.POST(NetRequestURL.createSpendOrder, mNetWorkCallback, map, "CreateSpendOrder");
    }

    /**
     * One callback serves all three requests and branches on the tag. Only "PayOrder" closes the
     * progress dialog, because only payProcess opens it.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException ex, String url) {
            LogUtils.i(TAG, url + "---onCancelled:");
        }

        @Override
        public void onFailure(String msg, String url) {
            // A failed order creation leaves the payment list empty, and no failure callback is
            // sent to the caller here.
            if (url.equals("CreateSpendOrder")) {
                ToastUtil.show(mContext, "网络异常");
                LogUtils.i(TAG, "onFailure:  创建预支付订单失败:" + msg);
            }

            if (url.equals("GetUserInfo")) {
                ToastUtil.show(mContext, "网络异常");
                LogUtils.i(TAG, "onFailure:  获取个人信息失败:" + msg);
            }
            if (url.equals("PayOrder")) {
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
                ToastUtil.show(mContext, "网络异常");
                LogUtils.i(TAG, "onFailure:  支付失败:" + msg);
            }

        }

        @Override
        public void onSuccess(String msg, String url) {
            LogUtils.i(TAG, url + ":请求成功:" + msg);
            if (url.equals("CreateSpendOrder")) {
                analyzeCreateOrder(msg);
            }
            if (url.equals("GetUserInfo")) {
                analyzeUserInfor(msg);
            }
            if (url.equals("PayOrder")) {
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
                analyzePayOrder(msg);
            }
        }
    };

    /**
     * 解析订单支付结果
     */
    private void analyzePayOrder(String msg) {
        LogUtils.i(TAG, "订单支付请求返回数据:" + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // Success needs code 200 and a non-empty data array; anything else reports failure to
            // the caller and shows the server msg.
            int code = jsonObject.optInt("code");
            JSONArray array = jsonObject.optJSONArray("data");
            if (code == 200) {
                if (array != null && array.length() > 0) {
                    List<PayInfo> payUrlList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObjectUrl = array.optJSONObject(i);
                        if (jsonObjectUrl != null) {
                            String name = jsonObjectUrl.optString("name");
                            String result = jsonObjectUrl.optString("result");
                            // Entries whose result is not the string "true" are kept with their
                            // name and result for the pay page; if every entry is "true", payment
                            // is treated as complete.
                            if (!result.equals("true")) {
                                PayInfo payInfo = new PayInfo();
                                payInfo.setName(name);
                                payInfo.setResult(result);
                                payUrlList.add(payInfo);
                            }
                        }
                    }
                    if (!payUrlList.isEmpty() && payUrlList.size() > 0) {
                        Intent intent = new Intent(XTChoosePayActivityOrder.this, XTPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("payUrlList", (Serializable) payUrlList);
                        intent.putExtras(bundle);
                        // The pay page's reply is checked in onActivityResult under
                        // START_PAY_ACTIVITY_CODE, and no success callback is sent on this path.
                        startActivityForResult(intent, START_PAY_ACTIVITY_CODE);
                        return;
                    } else {
                        // Success is reported to the caller before the activity closes.
                        successCallback();
                        finish();
                    }
                } else {
                    failCallback();
                    ToastUtil.show(mContext, jsonObject.optString("msg"));
                }

            } else {
                failCallback();
                ToastUtil.show(mContext, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            // A parse error is only logged, with no callback to the caller and no toast.
            e.printStackTrace();
            LogUtils.e(TAG, "支付结果解析异常");
        }


    }

    /**
     * 解析用户信息
     */
    private void analyzeUserInfor(String msg) {
        LogUtils.i(TAG, "用户信息数据:" + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject data = jsonObject.optJSONObject("data");
            int code = jsonObject.optInt("code");
            if (code == 200) {
                // On code 200, the mobile number and has_password are read from data.userInfo.
                JSONObject userInfo = data.optJSONObject("userInfo");
                String mobile = userInfo.optString("mobile");
                int has_password = userInfo.optInt("has_password");
                // Checks run in order: a bound mobile is required first, then has_password 1 opens
                // the password dialog, and any other value prompts to set one. Either prompt ends
                // the flow without paying.
                if (TextUtils.isEmpty(mobile)) {
                    showConfirmDialog("还未绑定手机号，现在去绑定？");
                    return;
                }

                if (has_password == 1) {
                    showInpurSecondaryPwd();
                    return;
                } else {
                    showConfirmDialog("还未设置安全密码，现在去设置？");
                    return;
                }
            } else {
                String message = jsonObject.optString("msg");
                // Only code 1001 is passed to ResponseCodeUtil; other error codes are only logged.
                if (code == 1001) {
                    ResponseCodeUtil.getInstance().responseDealWith(this, code, message);
                }
                LogUtils.e(TAG, "个人信息获取失败" + message);
            }


        } catch (JSONException e) {
            LogUtils.e(TAG, "个人信息获取异常");
            e.printStackTrace();
        }
    }

    /**
     * 提示去个人中心完成设置
     */
    private void showConfirmDialog(String msg) {
        // Confirm opens MenuActivity in a new task, closes this page and reports failure to the
        // caller; cancel only dismisses the dialog.
        confirmDialog = new ConfirmDialog.Builder()
                .setContent(msg)
                .setTtile("提示")
                .setOnCancleListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             if (confirmDialog != null) {
                                                 confirmDialog.dismiss();
                                             }
                                         }
                                     }

                ).setOnConfirmListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               //跳转到个人中心页面
                                               Intent intent = new Intent(mContext, MenuActivity.class);
                                               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                               mContext.startActivity(intent);
                                               finish();
                                               failCallback();
                                               if (confirmDialog != null) {
                                                   confirmDialog.dismiss();
                                               }

                                           }

                                       }

        ).show(mContext, getFragmentManager());

    }

    /**
     * 解析创建预支付订单
     */
    private void analyzeCreateOrder(String msg) {
        LogUtils.i(TAG, "创建预支付订单返回数据:" + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONObject data = jsonObject.optJSONObject("data");
                // Stored for the adapter, the voucher chooser and the pay request.
                orderNumber = data.optString("ordernumber");
                tvOrderId.setText("订单号：" + orderNumber);
                JSONArray payList = data.optJSONArray("payList");
                if (payList != null && payList.length() > 0) {
                    payTypeBeans = new ArrayList<>();
                    for (int i = 0; i < payList.length(); i++) {
                        JSONObject payType = payList.optJSONObject(i);
                        PayTypeBean payTypeBean = new PayTypeBean();
                        payTypeBean.setPay_code(payType.optString("pay_code"));
                        payTypeBean.setPay_code_name(payType.optString("pay_code_name"));
                        payTypeBean.setPay_type(payType.optString("pay_type"));
                        payTypeBean.setMust_pwd(payType.optString("must_pwd"));
                        // has_choose and max_choose_num stay strings; has_choose is parsed
                        // wherever it is tested.
                        payTypeBean.setHas_choose(payType.optString("has_choose"));
                        payTypeBean.setMax_choose_num(payType.optString("max_choose_num"));
                        payTypeBean.setIcon(payType.optString("icon"));
                        payTypeBean.setTotal(payType.optInt("total"));
                        // Example: total 3 gives the label "3张可使用劵", which onActivityResult
                        // restores when the vouchers are cleared.
                        payTypeBean.setStrSelect(payTypeBean.getTotal() + "张可使用劵");//一定不能为空
                        payTypeBeans.add(payTypeBean);
                    }
                    // The adapter receives orderNumber as well as the beans; the row holders it
                    // tags are read in the item click handler.
                    payTypeAdapter = new PayTypeListAdapter(XTChoosePayActivityOrder.this, payTypeBeans, orderNumber);
                    payTypeListView.setAdapter(payTypeAdapter);
                } else {
                    ToastUtil.show(this, "没有可用支付方式");
                }

            } else {
                // Non-200 codes are handled entirely by ResponseCodeUtil with the server msg.
                ResponseCodeUtil.getInstance().responseDealWith(this, code, jsonObject.optString("msg"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "创建预支付订单返回数据解析异常");
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 from the chooser is handled, and data must carry the position that was
        // sent.
        if (requestCode == START_ACTIVITY_CODE && resultCode == 1) {
            int position = data.getIntExtra("position", -1);
            // A non-empty list records the pick with a "选中N张劵" label; a null or empty list removes
            // the method from the selection.
            ArrayList<VoucherBean> voucherBeans = (ArrayList<VoucherBean>) data.getSerializableExtra("voucher_info");
            PayTypeBean payTypeBean = payTypeBeans.get(position);
            if (voucherBeans != null && voucherBeans.size() > 0) {//选中了卡券
                payTypeBean.setStrSelect("选中" + voucherBeans.size() + "张劵");
                mapVoucherforcoupon.put(payTypeBean, voucherBeans);
            } else {
                payTypeBean.setStrSelect(payTypeBean.getTotal() + "张可使用劵");//此处是玩家没有勾选卡券
                mapVoucherforcoupon.remove(payTypeBean);
            }


            // Recomputed from all voucher picks. Example: price 50 with vouchers 20 and 15 gives
            // 15, which becomes payPrice and the amount on the matching rows; price 30 with the
            // same vouchers gives -5, so payPrice becomes 0.
            double totalamount = totalAmount(mapVoucherforcoupon);
            //修改支付方式 价格受到影响的支付方式
            double finalPrice = Utils.getFormat(orderInfo.getProductPrice() - totalamount);//判断应该钱是否够用，并且无需第三方
            if (finalPrice > 0) {
                payPrice = finalPrice;
                for (int j = 0; j < payTypeBeans.size(); j++) {
                    PayTypeBean payTypeBeanChange = payTypeBeans.get(j);
                    int has_choose = Integer.parseInt(payTypeBeanChange.getHas_choose());
                    // Rows with has_choose zero or below are enabled again and get the new amount
                    // as a string.
                    if (has_choose <= 0) {
                        payTypeBeanChange.setEnabled(true);
                        payTypeBeanChange.setPay_amount("" + payPrice);

                    }
                }
            } else {
                payPrice = 0;
                for (int i = 0; i < payTypeBeans.size(); i++) {//此处应该是去掉第三方选择项
                    PayTypeBean payTypeBeanNew = payTypeBeans.get(i);
                    int has_choose = Integer.parseInt(payTypeBeanNew.getHas_choose());
                    // When vouchers cover the price, rows with has_choose 0 or less are disabled
                    // and removed from mapVoucherforthird.
                    if (has_choose <= 0) {
                        payTypeBeanNew.setEnabled(false);
                        mapVoucherforthird.remove(payTypeBeanNew);//符合条件就删除

                    }
                }
            }

            // The union is rebuilt so the pay button sees the new voucher state; then the label
            // and list are refreshed.
            mapVoucher.clear();
            mapVoucher.putAll(mapVoucherforcoupon);
            mapVoucher.putAll(mapVoucherforthird);
            tvPay.setText("￥" + payPrice + "去支付");
            payTypeAdapter.refreshData(payTypeBeans);
        } else if (requestCode == START_PAY_ACTIVITY_CODE && resultCode == 666) {
            String result = data.getStringExtra("pay_result");
            if (result.equals("1")) {
                finish();
            }

        }

    }


    /**
     * Sums getMoney over the vouchers of keys with has_choose above zero; an empty map gives 0.
     */
    private double totalAmount(ConcurrentHashMap<PayTypeBean, List<VoucherBean>> map) {
        double totalamount = 0;
        Iterator<PayTypeBean> iterator = map.keySet().iterator();
        //累加已选卡券的金额
        while (iterator.hasNext()) {
            PayTypeBean payTypeBean = iterator.next();
            int has_choose = Integer.parseInt(payTypeBean.getHas_choose());
            List<VoucherBean> list = map.get(payTypeBean);
            if (has_choose > 0) {
                if (list != null && list.size() > 0) {
                    for (int j = 0; j < list.size(); j++) {
                        totalamount = totalamount + list.get(j).getMoney();
                    }
                }
            }
        }
        return totalamount;
    }

    /**
     * True when any selected method has has_choose above zero, meaning user info and a secondary
     * password are needed before paying.
     */
    private boolean securityCode(Map<PayTypeBean, List<VoucherBean>> map) {

        boolean isSafe = false;
        Iterator<PayTypeBean> iterator = map.keySet().iterator();

        //选择了卡券类支付方式时需要输入安全密码
        while (iterator.hasNext()) {
            PayTypeBean payTypeBean = iterator.next();
            int has_choose = Integer.parseInt(payTypeBean.getHas_choose());
            if (has_choose > 0) {
                isSafe = true;
                break;
            }
        }
        return isSafe;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Failure is reported for the back key, before default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            failCallback();
        }
        return super.onKeyDown(keyCode, event);
    }

    //返回失败给游戏
    private void failCallback() {
        // Reports "0" through the callback that XTPayModel holds; successCallback below sends "1".
        XTPayModel.Instance().getPck().callback("0");
    }

    //返回成功给游戏
    private void successCallback() {
        XTPayModel.Instance().getPck().callback("1");
    }

    /**
     * 调用支付接口
     **/
    private void payProcess(Map<PayTypeBean, List<VoucherBean>> map) {
        LoginUserModel userModel = LoginUserModel.getInstance();
        // Login state is re-read here because this method is also reached from the password
        // dialog.
        token = userModel.getToken();
        uid = LoginSubUserModel.getInstance().getUid();
        if (token == null || uid == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            ToastUtil.show(this, "用户未登录");
            return;
        }
        // An empty selection is only logged, with no toast.
        if (map == null || map.size() <= 0) {
            LogUtils.i(TAG, "请选择支付方式");
            return;
        }
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("ordernumber", orderNumber);
        requestMap.put("token", userModel.getToken());
        requestMap.put("order_type", "spend");
        List<Map<String, String>> payLists = new ArrayList<>();
        Iterator<PayTypeBean> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            PayTypeBean payTypeBean = iterator.next();
            // pay_password comes from has_choose 1 beans; if there are several, the last one
            // iterated wins.
            if (Integer.parseInt(payTypeBean.getHas_choose()) == 1) {
                requestMap.put("pay_password", payTypeBean.getSecondaryPwd());
            }

            List<VoucherBean> voucherBeans = map.get(payTypeBean);
            // Voucher ids are joined with commas, e.g. ids 12 and 15 give "12,15"; direct methods
            // send an empty string.
            String card_ids = "";
            if (voucherBeans != null && voucherBeans.size() > 0) {
                for (int i = 0; i < voucherBeans.size(); i++) {
                    if (i == 0) {
                        card_ids = voucherBeans.get(i).getId() + "";
                    } else {
                        card_ids = card_ids + "," + voucherBeans.get(i).getId();
                    }
                }
            }
            Map<String, String> payMap = new HashMap<>();
            payMap.put("pay_code", payTypeBean.getPay_code());
            payMap.put("pay_amount", payTypeBean.getPay_amount() + "");
            payMap.put("pay_extend_id", card_ids);
            payLists.add(payMap);
        }
        Gson gson = new Gson();
        // The per-method maps are sent as one JSON string field, e.g.
        // [{"pay_code":...,"pay_amount":...,"pay_extend_id":"12,15"}].
        String jsPayLists = gson.toJson(payLists);
        requestMap.put("payList", jsPayLists);
        HttpCom.POST(NetRequestURL.payOrder, mNetWorkCallback, requestMap, "PayOrder");
        // The progress dialog opens after the request is posted and closes in both onSuccess and
        // onFailure for the "PayOrder" tag.
        if (progressUtils != null) {
            progressUtils.showProgressDialog();
        }
    }

}
