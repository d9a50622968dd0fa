/*
 * Splits one game purchase across several payment sources and submits the split to the server.
 * onCreate reads the order from XTPayModel, and getOrderData then posts a pre-order. Its reply,
 * parsed by formatOrderData, supplies the order number, balances, discount and allowed methods,
 * after which initPayType loads coupons and sets the welfare and balance checkboxes. Every coupon
 * change, checkbox change or reply ends in refreshPrice. It recomputes the remainder from the full
 * price in a fixed order (coupon, discount, welfare, balance) and keeps payMap in step. The pay
 * button turns payMap into a payList for payOrderNew, and any wxpay or alipay result goes to
 * XTPayActivity, which either closes this screen or restarts the pre-order.
 */
package com.cylanex.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylanex.open.OrderInfo;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.bean.pay.PayInfo;
import com.cylanex.paysdk.bean.pay.PcenterCouponBean;
import com.cylanex.paysdk.bean.pay.XTPayModel;
import com.cylanex.paysdk.bean.pay.XTPayTypeBean;
import com.cylanex.paysdk.callback.GetVoucherSelectionCallback;
import com.cylanex.paysdk.dialog.ConfirmDialog;
import com.cylanex.paysdk.dialog.VoucherOrderPayDialog;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.ProgressUtils;
import com.cylanex.paysdk.utils.ResponseCodeUtil;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.WaterMarkTextUtil;
import com.cylanex.paysdk.utils.XTInflaterUtils;
import com.cylanex.paysdk.view.OrderPaymentMethodView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 确认支付信息界面
 */
public class XTOrderPayActivity1 extends XTBaseActivity {

    private static final String TAG = "XTOrderPayActivity1";

    /**
     * 启动支付页面的请求码
     */
    private static final int START_PAY_ACTIVITY_CODE = 200;
    /**
     * Marks passed with each HttpCom.POST and handed back to mNetworkCallback, which compares them
     * to route each reply to its parser; a new request needs its own distinct mark.
     */
    private final String CREATE_SPEND_ORDER_NEW_KEY = "createSpendOrderNew"; //支付信息
    private final String GET_COUPON_LIST_KEY = "getCouponList"; //现金券
    private final String GET_USER_INFO_KEY = "GetUserInfo"; //用户信息
    private final String CHECK_FREE_PASSWORD_KEY = "checkFreePassword"; //小额免密支付接口
    private final String PAY_ORDER_NEW_KEY = "payOrderNew"; //订单支付接口

    /**
     * Original product price from OrderInfo; refreshPrice always starts from this value, so
     * deductions are never stacked on the result of an earlier refresh.
     */
    private double mOrderPrice;
    /**
     * Set in initView from XTPayModel and read by getOrderData, formatCashCoupon and the labels,
     * so it must be assigned before getOrderData runs.
     */
    private OrderInfo orderInfo;

    private ImageView ivBack; //iv_back
    private ImageView ivGameIcon; //iv_game_icon
    private TextView tvBalance; //over
    private TextView tvWelfareCoin; //welfare_coin
    private TextView tvOrderNumber; // order_number
    private TextView tvGameName; //
    private TextView tvGoodsName; // props_name
    private TextView tvOrderPrice; //  价格
    private TextView tvCouponNum; //voucher_num
    private RelativeLayout layoutDiscountPay; //layout_discount
    private TextView tvDiscount; //discount
    private TextView tvDiscountPrice; //discount_price
    private RelativeLayout layoutPlatformPay; //layout_over_pay
    private RelativeLayout layoutWelfare; //layout_welfare_currency
    private ConfirmDialog confirmDialog;
    private TextView tvWelfarePrice; //welfare_currency 福豆
    private TextView tvBalancePrice; //over_pay_price 自己余额
    private TextView tvPayPrice; //pay_price
    private TextView btnPay; //
    /**
     * Both checkboxes are made non-clickable in initView; they change only through the row click
     * handlers or code, and each change fires a listener that ends in refreshPrice.
     */
    private RadioButton rbPlatform; //rb_pt_select
    private RadioButton rbWelfare; //rb_fl_select
    private OrderPaymentMethodView orderPaymentMethodView;

    /**
     * 是否可用余额支付。 true=可用；false=不可用
     */
    private boolean isEnablePlatformPay = false;
    /**
     * 是否可用福豆支付。 true=可用；false=不可用
     */
    private boolean isEnableWelfarePay = false;
    /**
     * 是否可用折扣支付。 true=可用；false=不可用
     */
    private boolean isEnableDiscount = false;
    /**
     * 是否可用代金券支付。 true=可用；false=不可用
     */
    private boolean isEnableCoupon = false;

    /**
     * Server payList mapping pay_code to pay_status, handed to OrderPaymentMethodView; it is
     * replaced only when a reply carries a non-empty array, otherwise the previous map, or null,
     * is passed on.
     */
    private Map<String, Boolean> payTypeList;//支付列表

    /**
     * Platform order number from the pre-order reply, sent as ordernumber when paying; it stays
     * empty until formatOrderData sees a 200 code.
     */
    private String mOrderNumber = ""; //游戏订单号
    /**
     * Coupons from the last getCouponList reply, or the list as returned by the voucher dialog;
     * index 0 starts out selected.
     */
    private List<PcenterCouponBean> couponBeanList = new ArrayList<>();
    /**
     * Coupon currently applied by refreshPrice; null means no coupon deduction.
     */
    private PcenterCouponBean selectCoupon;
    private double discountId = 0; //应用支付折扣的id
    /**
     * Discount in tenths as refreshPrice uses it: 8 means pay 80%, and 10 means full price, which
     * initPayType turns into no discount by zeroing it.
     */
    private double platformDiscount = 10; //平台折扣
    /**
     * Balances stay strings exactly as the server sent them and are parsed with Double.parseDouble
     * on each use, so a non-numeric value throws NumberFormatException at that point.
     */
    private String mWelfareAmount = "0.00"; // 福豆
    private String mPlatformAmount = "0.00"; // 可用余额
    /**
     * Divisor that turns welfare units into currency in getWelfareMoney; the default applies until
     * formatOrderData overwrites it.
     */
    private String welfareExchange = "100";
    private int mCashCouponNum = 0; //代金券数量
    /**
     * Last deduction computed for each source, in currency; each refreshPrice pass recalculates
     * these rather than adding to them.
     */
    private double mCouponSubPrice = 0; //使用代金券的数量
    private double mDiscountSubPrice = 0; //使用折扣的数量
    private double mPlatformSubPrice = 0; //使用台币的数量
    private double mWelfareSubPrice = 0; //使用福豆的数量
    /**
     * Amount still owed through wxpay or alipay after all deductions; refreshPrice rebuilds it,
     * and the setUp methods lower it in place.
     */
    private double finalPayment = 0; //最终支付的金额
    /**
     * Amount left after coupon and discount but before welfare and balance; the checkbox listeners
     * compare each balance with it to decide whether one source alone covers the rest.
     */
    private double tagAmount = 0;
    /**
     * Pay codes used both as payMap keys and as the pay_code sent to the server; payListExtend
     * keys are matched against the same strings.
     */
    private static final String PAY_TYPE_COUPONPAY = "couponpay";// 添加优惠券下订单
    private static final String PAY_TYPE_DISCOUNTPAY = "discountpay"; //折扣
    private static final String PAY_TYPE_BALANCE = "moneypay"; //余额
    private static final String PAY_TYPE_WEFAREPAY = "welfarepay";  //福利币
    private static final String PAY_TYPE_ALIPAY = "alipay"; //支付宝支付
    private static final String PAY_TYPE_WXPAY = "wxpay";  //微信支付
    /**
     * Single shared entry for the third-party method. The method-view callback puts this same
     * instance into payMap, and refreshPrice later sets its amount, so the entry follows the new
     * remainder without being put in again.
     */
    private final XTPayTypeBean payBean = new XTPayTypeBean();
    private ProgressUtils progressUtils;
    /**
     * Gates the pay button; only a successful pre-order reply sets it, and nothing here resets it.
     */
    private boolean isOrderCreate = false;//判断是否创建订单成功

    private final int SUCCESS_CODE = 200;

    /**
     * Auxiliary methods from payListExtend; initPayType and initWelfareAndPlatformState check only
     * whether a pay_code key is present, not the stored status.
     */
    private Map<String, Boolean> payTypeListExtend = new HashMap<>();//附属支付列表
    /**
     * 支付参数集合
     */
    private final Map<String, XTPayTypeBean> payMap = new HashMap<>();

    /**
     * Submits payMap to payOrderNew. Third-party entries are dropped first when nothing remains to
     * pay, so a fully covered order is sent with only internal entries. Without a logged-in user
     * or token the method returns silently and shows no progress dialog. Each entry becomes one
     * payList object of pay_code, pay_amount and pay_extend_id, serialized by Gson into a single
     * form field; HashMap iteration gives no fixed order for that list.
     */
    private void createOrderParams(String paypwd) {
        if (finalPayment <= 0) {
            payMap.remove(PAY_TYPE_ALIPAY);
            payMap.remove(PAY_TYPE_WXPAY);
        }
        LoginUserModel llMainUserModel = LoginUserModel.getInstance();
        if (llMainUserModel == null) {
            return;
        }
        String token = llMainUserModel.getToken();
        if (!TextUtils.isEmpty(token)) {
            Map<String, String> map = new HashMap<>();
            map.put("ordernumber", mOrderNumber);//游戏订单号
            map.put("token", token);//用户登录token
            map.put("order_type", "spend");//订单类型
            List<Map<String, String>> payList = new ArrayList<>();
            for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
                String key = entry.getKey();
                XTPayTypeBean model = entry.getValue();

                Map<String, String> index_map = new HashMap<>();
                index_map.put("pay_code", model.getPay_code());//支付方式
                index_map.put("pay_amount", model.getPay_amount() + "");//支付金额
                index_map.put("pay_extend_id", model.getPay_extend_id());//扩展支付方式的ID
                payList.add(index_map);
            }

            map.put("payList", new Gson().toJson(payList));//支付列表
            map.put("pay_token", paypwd);//支付密码token
            // The reply comes back in mNetworkCallback under PAY_ORDER_NEW_KEY, which closes the
            // progress dialog opened below and then calls payOrder.
            HttpCom.POST(NetRequestURL.payOrderNew, mNetworkCallback, map, PAY_ORDER_NEW_KEY);
            if (progressUtils != null) {
                progressUtils.showProgressDialog();
            }
        }
    }

    /**
     * 解析可用代金券
     */
    private void formatCashCoupon(String response) throws JSONException {
        LogUtils.logerI(TAG, "可用优惠券：" + response);
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.optInt("code");
        if (code == 200) {
            // The list is rebuilt from scratch on each reply, so entries from an earlier load do
            // not linger.
            couponBeanList.clear();
            JSONObject data = jsonObject.optJSONObject("data");
            mCashCouponNum = data.optInt("total");
            refreshCouponNumber();
            JSONArray listArray = data.optJSONArray("list");
            // Resets to no coupon before the loop, so an empty list still refreshes prices with no
            // coupon entry in payMap.
            selectCoupon = null;
            updatePayPriceCoupon(null);
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject listObjectIndex = listArray.optJSONObject(i);
                PcenterCouponBean pcenterCouponBean = new PcenterCouponBean();
                pcenterCouponBean.setId(listObjectIndex.optInt("id"));
                pcenterCouponBean.setAmount(listObjectIndex.optString("amount"));
                pcenterCouponBean.setStartfee(listObjectIndex.optString("startfee"));
                pcenterCouponBean.setStarttime(listObjectIndex.optString("starttime"));
                pcenterCouponBean.setEndtime(listObjectIndex.optString("endtime"));
                pcenterCouponBean.setReasons(listObjectIndex.optString("reasons"));
                pcenterCouponBean.setRange(listObjectIndex.optString("range"));
                pcenterCouponBean.setExpire(listObjectIndex.optString("expire"));
                pcenterCouponBean.setMoney(listObjectIndex.optString("money"));
                pcenterCouponBean.setName(listObjectIndex.optString("name"));
                pcenterCouponBean.setDesc(listObjectIndex.optString("desc"));
                // The first coupon is auto-selected and applied at once; updatePayPriceCoupon also
                // runs refreshPrice, so the total reflects that coupon before the loop continues.
                if (i == 0) {
                    pcenterCouponBean.setSelected(true);
                    selectCoupon = pcenterCouponBean;
                    updatePayPriceCoupon(selectCoupon);
                    if (Double.parseDouble(pcenterCouponBean.getAmount()) >= orderInfo.getProductPrice()) {
                        //把非第一条数据的其他数据状态改成未选中
                        for (int u = 0; u < couponBeanList.size(); u++) {
                            couponBeanList.get(u).setSelected(false);
                        }
                    }
                } else {
                    pcenterCouponBean.setSelected(false);
                }

                couponBeanList.add(pcenterCouponBean);
            }
            // Shows the applied coupon as threshold and amount; for example, startfee 50 and
            // amount 5 display as 满50减5.
            if (selectCoupon != null) {
                tvCouponNum.setTextColor(getResources().getColor(XTInflaterUtils.getColor(XTOrderPayActivity1.this, "xt_color_wallet_text")));
                tvCouponNum.setText(String.format("满%s减%s", selectCoupon.getStartfee(), selectCoupon.getAmount()));
            }

        } else {
            // Any non-200 code clears the coupons, and updatePayPriceCoupon removes the coupon
            // entry and reprices.
            couponBeanList.clear();
            mCashCouponNum = 0;
            selectCoupon = null;
            refreshCouponNumber();
            updatePayPriceCoupon(null);
        }
    }

    private void formatFreePayData(String response) throws JSONException {
        // Submits the order with an empty pay token only when the reply has code 200 and status
        // true; any other reply leaves the screen waiting for the user.
        LogUtils.logerI(TAG, "免密支付：" + response);
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.optInt("code");
        if (code == 200) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data.optBoolean("status")) {
                createOrderParams("");
            }
        }

    }


    /**
     * 解析预支付订单数据
     */
    private void formatOrderData(String response) throws JSONException {
        LogUtils.i(TAG, "创建预支付订单:" + response);
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.optInt("code");
        if (code == SUCCESS_CODE) {
            // Marking the order as created here is what lets the pay button submit.
            isOrderCreate = true;
            JSONObject data = jsonObject.optJSONObject("data");
            mOrderNumber = data.optString("ordernumber"); //订单id
            String gameIcon = data.optString("game_icon"); //游戏图标
            Utils.fillImage(ivGameIcon, gameIcon);
            // app_discount supplies the discount value that initPayType may zero and refreshPrice
            // applies.
            JSONObject appDiscount = data.optJSONObject("app_discount");
            discountId = appDiscount.optInt("pay_extend_id");
            platformDiscount = appDiscount.optDouble("value");
            // Balances and the exchange rate are kept as strings and parsed on each use by
            // getBalanceAmount and getWelfareMoney.
            mPlatformAmount = data.optString("money");
            mWelfareAmount = data.optString("welfare");
            welfareExchange = data.optString("welfare_exchange");
            tvBalance.setText(mPlatformAmount);
            tvWelfareCoin.setText(mWelfareAmount);

            // Extended entries accumulate in the existing map: codes are overwritten but never
            // removed, so a reload keeps codes from earlier replies.
            JSONArray payListExtendArr = data.optJSONArray("payListExtend"); //获取附属可用方式
            if (payListExtendArr != null && payListExtendArr.length() > 0) {
                for (int i = 0; i < payListExtendArr.length(); i++) {
                    JSONObject payListIndexObject = payListExtendArr.optJSONObject(i);
                    String pay_code = payListIndexObject.optString("pay_code");
                    boolean pay_status = payListIndexObject.optBoolean("pay_status");
                    payTypeListExtend.put(pay_code, pay_status);
                }
            }
            JSONArray payListArr = data.optJSONArray("payList"); //获取自定义的支付方式
            if (payListArr != null && payListArr.length() > 0) {
                payTypeList = new HashMap<>();
                for (int i = 0; i < payListArr.length(); i++) {
                    JSONObject payListIndexObject = payListArr.optJSONObject(i);
                    String pay_code = payListIndexObject.optString("pay_code");
                    boolean pay_status = payListIndexObject.optBoolean("pay_status");
                    payTypeList.put(pay_code, pay_status);
                }
            }
            // The method view gets the list before initPayType calls refreshPrice, which then
            // shows or hides that view depending on what remains to pay.
            orderPaymentMethodView.setPayTypeList(payTypeList);
            initPayType();

        } else {
            // Non-200 codes go to ResponseCodeUtil, and isOrderCreate keeps its previous value.
            String msg = jsonObject.optString("msg");
            ResponseCodeUtil.getInstance().responseDealWith(XTOrderPayActivity1.this, code, msg);
        }
    }

    /**
     * 解析用户信息，未绑定手机号时提示绑定
     */
    private void formatUserData(String response) throws JSONException {
        LogUtils.i(TAG, "用户信息数据:" + response);
        JSONObject jsonObject = new JSONObject(response);
        JSONObject data = jsonObject.optJSONObject("data");
        int code = jsonObject.optInt("code");
        if (code == SUCCESS_CODE) {
            JSONObject userInfo = data.optJSONObject("userInfo"); //用户信息
            String mobile = userInfo.optString("mobile");
            userInfo.optInt("has_password");
            // A missing mobile number stops payment and offers to bind one; otherwise the order is
            // submitted with an empty pay token.
            if (TextUtils.isEmpty(mobile)) {
                showConfirmDialog("还未绑定手机号，现在去绑定？");
            } else {
                createOrderParams("");
            }

        } else {
            String msg = jsonObject.optString("msg");
            // Only code 1001 is passed to ResponseCodeUtil; other failures are just logged.
            if (code == 1001) {
                ResponseCodeUtil.getInstance().responseDealWith(XTOrderPayActivity1.this, code, msg);
            }
            LogUtils.e(TAG, "个人信息获取失败" + msg);
        }
    }

    /**
     * 福利币可抵扣的金额
     */
    private double getWelfareMoney() {
        // Divides welfare units by the exchange rate; for example, 500 with welfare_exchange 100
        // gives 5.0 in currency. Both strings are parsed on every call.
        return Double.parseDouble(mWelfareAmount) / Double.parseDouble(welfareExchange);
    }

    /**
     * 获取账户余额
     */
    private double getBalanceAmount() {
        // Parsed from mPlatformAmount on every call, so it reflects the latest pre-order reply.
        return Double.parseDouble(mPlatformAmount);
    }

    /**
     * 获取用户优惠券
     */
    private void getCouponList() {
        // Requests only the first page and sends the original order price as orderamount; the
        // reply is parsed by formatCashCoupon.
        LoginUserModel llMainUserModel = LoginUserModel.getInstance();
        if (llMainUserModel == null) {
            return;
        }
        String token = llMainUserModel.getToken();
        if (!TextUtils.isEmpty(token)) {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("page", "1");
            map.put("orderamount", "" + mOrderPrice);
            HttpCom.POST(NetRequestURL.getCouponList, mNetworkCallback, map, GET_COUPON_LIST_KEY);
        }
    }

    /**
     * 获取订单信息信息
     */
    private void getOrderData() {
        // Needs both the main login token and the sub-user uid; if either is missing nothing is
        // sent and the screen keeps its initial values. The reply goes to formatOrderData. A
        // cancelled payment calls this again to rebuild the order.
        LoginUserModel llMainUserModel = LoginUserModel.getInstance();
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        if (llMainUserModel == null || subUserModel == null) {
            return;
        }
        String token = llMainUserModel.getToken();
        String uid = subUserModel.getUid();
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
            Map<String, String> map = new HashMap<>();
            map.put("cpnumber", orderInfo.getCpNumber());//游戏订单号
            map.put("orderamount", "" + orderInfo.getProductPrice());//订单金额
            map.put("goods_name", orderInfo.getProductName());//商品名称
            map.put("goods_desc", orderInfo.getProductDesc());//商品信息
            map.put("uid", uid);//游戏角色id
            map.put("token", token);//用户登录token
            HttpCom.POST(NetRequestURL.createSpendOrderNew, mNetworkCallback, map, CREATE_SPEND_ORDER_NEW_KEY);
        }
    }


    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 返回
                finish();
                // Reports 0 to the game-side callback after closing, the same value payOrder
                // reports on failure.
                XTPayModel.Instance().getPck().callback("0");
            }
        });

        tvCouponNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the voucher dialog only when coupons are loaded; otherwise a toast says
                // none are available.
                if (couponBeanList != null && couponBeanList.size() > 0) {
                    showCouponOrderPayDialog();
                } else {
                    ToastUtil.show(XTOrderPayActivity1.this, "没有代金券可用");
                }
            }
        });

        layoutPlatformPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the checkbox from its row fires the matching checkbox listener below,
                // which does the rest.
                rbPlatform.setChecked(!rbPlatform.isChecked());
            }
        });
        layoutWelfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbWelfare.setChecked(!rbWelfare.isChecked());
            }
        });
        rbWelfare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When welfare alone covers tagAmount, the balance row is hidden and unchecked,
                // and unchecking fires the balance listener too. Example: with tagAmount 8,
                // welfare worth 10 hides balance; welfare worth 5 shows the balance row if the
                // balance is above 0.
                if (rbWelfare.isChecked()) {//福豆选中
                    if (getWelfareMoney() >= tagAmount) {
                        //隐藏余额支付
                        isEnablePlatformPay = false;
                        layoutPlatformPay.setVisibility(View.GONE);
                        rbPlatform.setChecked(false);
                    } else {
                        //展示福豆支付
                        layoutWelfare.setVisibility(View.VISIBLE);
                        if (getBalanceAmount() > 0) {
                            isEnablePlatformPay = true;
                            //展示余额支付
                            layoutPlatformPay.setVisibility(View.VISIBLE);
                        } else {
                            isEnablePlatformPay = false;
                            //隐藏余额支付
                            layoutPlatformPay.setVisibility(View.GONE);
                        }
                    }
                } else {
                    //福豆未选中，判断余额
                    if (getBalanceAmount() > 0) {
                        //展示余额支付
                        isEnablePlatformPay = true;
                        layoutPlatformPay.setVisibility(View.VISIBLE);
                        // With welfare unchecked, the welfare row is hidden only when the balance
                        // covers the rest and is already checked; otherwise welfare stays offered.
                        if (getBalanceAmount() >= tagAmount && rbPlatform.isChecked()) {
                            isEnableWelfarePay = false;
                            layoutWelfare.setVisibility(View.GONE);
                        } else {
                            isEnableWelfarePay = true;
                            layoutWelfare.setVisibility(View.VISIBLE);
                        }
                    } else {
                        isEnablePlatformPay = false;
                        //隐藏余额支付
                        layoutPlatformPay.setVisibility(View.GONE);
                        layoutWelfare.setVisibility(View.VISIBLE);
                    }
                }
                // Every change ends in refreshPrice, so the shown amounts and payMap follow the
                // new checkbox state.
                refreshPrice();
            }
        });
        rbPlatform.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (rbPlatform.isChecked()) {//平台选中
                    // A balance that covers tagAmount hides welfare only when welfare is not
                    // checked; if both are checked, both stay, and refreshPrice deducts welfare
                    // first.
                    if (getBalanceAmount() >= tagAmount) {
                        if (!rbWelfare.isChecked()) {
                            //隐藏福豆
                            isEnableWelfarePay = false;
                            layoutWelfare.setVisibility(View.GONE);
                            rbWelfare.setChecked(false);
                        }
                    } else {
                        //展示至账户支付
                        layoutPlatformPay.setVisibility(View.VISIBLE);
                        if (getWelfareMoney() > 0) {
                            isEnableWelfarePay = true;
                            layoutWelfare.setVisibility(View.VISIBLE);
                        } else {
                            isEnableWelfarePay = false;
                            layoutWelfare.setVisibility(View.GONE);
                        }
                    }

                } else {
                    //账户支付未选中，判断福豆
                    if (getWelfareMoney() > 0) {
                        isEnableWelfarePay = true;
                        layoutWelfare.setVisibility(View.VISIBLE);
                        // The balance row is hidden when welfare alone covers the rest and is
                        // checked.
                        if (getWelfareMoney() >= tagAmount && rbWelfare.isChecked()) {
                            isEnablePlatformPay = false;
                            layoutPlatformPay.setVisibility(View.GONE);
                        }
                    } else {
                        isEnableWelfarePay = false;
                        layoutWelfare.setVisibility(View.GONE);
                        //显示至账户支付
                        layoutPlatformPay.setVisibility(View.VISIBLE);
                    }
                }
                refreshPrice();
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits directly with an empty pay token; this path has no password step.
                if (isOrderCreate) {
                    createOrderParams("");
                } else {
                    ToastUtil.show(XTOrderPayActivity1.this, "订单创建失败，请返回刷新后重试");
                }
            }
        });
    }

    private void initOrderPaymentMethodView() {

        // Each selection keeps only one third-party entry in payMap: choosing wxpay removes alipay
        // and the reverse. payBean is then stored under its new code with the current
        // finalPayment.
        orderPaymentMethodView = (OrderPaymentMethodView) findViewById(getId("xt_order_payment_method_view"));
        orderPaymentMethodView.setOnCheckedCallBack(new OrderPaymentMethodView.OnCheckedCallBack() {
            @Override
            public void getSelectBack(int select) {
                if (select == OrderPaymentMethodView.WX_SELECT) {
                    payBean.setPay_code(PAY_TYPE_WXPAY);
                    payBean.setPay_extend_id("");
                    //移除支付宝支付
                    payMap.remove(PAY_TYPE_ALIPAY);
                } else {
                    payBean.setPay_code(PAY_TYPE_ALIPAY);
                    payBean.setPay_extend_id("");
                    //移除微信支付
                    payMap.remove(PAY_TYPE_WXPAY);
                }
                payBean.setPay_amount(finalPayment + "");
                payMap.put(payBean.getPay_code(), payBean);
            }
        });
        // WX is the default; refreshPrice selects it again whenever something remains to pay and
        // rewrites payBean's amount.
        orderPaymentMethodView.setRbSelect(OrderPaymentMethodView.WX_SELECT);
    }

    private void initPayType() {
        // Runs after each pre-order reply. The coupon request is asynchronous, so the refreshPrice
        // at the end first prices the order without a coupon, and formatCashCoupon reprices once
        // coupons arrive. When payListExtend is empty only refreshPrice runs, and the coupon,
        // discount, welfare and balance flags keep their earlier values.
        finalPayment = mOrderPrice;

        if (payTypeListExtend.size() > 0) {

            isEnableCoupon = payTypeListExtend.containsKey(PAY_TYPE_COUPONPAY);
            if (isEnableCoupon) {
                getCouponList();
            }

            //玩家折扣
            isEnableDiscount = payTypeListExtend.containsKey(PAY_TYPE_DISCOUNTPAY);
            if (isEnableDiscount) {
                if (platformDiscount == 10) { //10折属于无效折扣
                    platformDiscount = 0;
                    isEnableDiscount = false;
                    layoutDiscountPay.setVisibility(View.GONE); //隐藏折扣
                } else {
                    layoutDiscountPay.setVisibility(View.VISIBLE); //展示折扣
                    // Example label: a value of 8.5 shows 折扣（8.5折）.
                    tvDiscount.setText(String.format("折扣（%s折）", platformDiscount));
                }
            } else {
                layoutDiscountPay.setVisibility(View.GONE);
            }

            //福豆支付、玩家余额
            initWelfareAndPlatformState();
        }
        refreshPrice();
    }

    private void initView() {

        // Builds the method view first and then reads the order; orderInfo and mOrderPrice must be
        // set here because onCreate calls getOrderData right after.
        initOrderPaymentMethodView();

        orderInfo = XTPayModel.Instance().order();
        mOrderPrice = orderInfo.getProductPrice();
        setUpWatermark();
        ivBack = findViewById(getId("xt_iv_back"));
        tvBalance = findViewById(getId("xt_tv_over")); //用户的余额
        tvWelfareCoin = findViewById(getId("xt_tv_welfare_coin")); //用户的福利币
        tvOrderNumber = findViewById(getId("xt_tv_order_number")); //游戏的订单id
        ivGameIcon = findViewById(getId("xt_iv_game_icon")); //游戏图标
        tvGameName = findViewById(getId("xt_tv_game_name")); //游戏名字
        tvGoodsName = findViewById(getId("xt_tv_props_name")); //购买的道具名字
        tvOrderPrice = findViewById(getId("xt_tv_price")); //道具的价格
        tvCouponNum = findViewById(getId("xt_tv_voucher_num")); // 选择优惠券 该游戏下可用优惠券0张
        layoutDiscountPay = findViewById(getId("xt_layout_discount_pay")); //平台折扣的
        tvDiscount = findViewById(getId("xt_tv_discount")); //折扣 （x折） ：
        tvDiscountPrice = findViewById(getId("xt_tv_discount_price")); //-￥0.00元
        layoutPlatformPay = findViewById(getId("xt_layout_over_pay"));
        layoutWelfare = findViewById(getId("xt_layout_welfare_currency"));
        tvWelfarePrice = findViewById(getId("xt_tv_welfare_currency_price")); //福豆
        tvBalancePrice = findViewById(getId("xt_tv_over_pay_price")); //余额
        tvPayPrice = findViewById(getId("xt_tv_pay_amount")); //支付的金额
        btnPay = findViewById(getId("xt_tv_pay")); //确认支付
        rbPlatform = findViewById(getId("xt_rb_pt_select")); //点击框
        rbWelfare = findViewById(getId("xt_rb_fl_select"));
        // Non-clickable, so taps fall to the surrounding rows, whose handlers toggle these boxes.
        rbWelfare.setClickable(false);
        rbPlatform.setClickable(false);
        tvOrderNumber.setText(String.format("订单编号:  %s", orderInfo.getCpNumber()));

        tvGoodsName.setText(orderInfo.getProductName());

        tvOrderPrice.setText(Utils.m2(orderInfo.getProductPrice()));
        tvGameName.setText(orderInfo.getGameName());
        // Starts at the full price; refreshPrice later rewrites this label without the ￥ prefix.
        tvPayPrice.setText(String.format("￥%s", Utils.m2(mOrderPrice)));
        finalPayment = mOrderPrice;
    }

    /**
     * 初始化福豆和余额控件状态
     */
    private void initWelfareAndPlatformState() {
        // Compares each source with the full mOrderPrice, not the post-coupon tagAmount. Welfare
        // is decided first and is checked whenever it has any value. Balance is then re-enabled
        // from payListExtend, overriding the false set in the welfare branch, and is hidden only
        // when welfare covers the price and is checked. Example: with price 10, welfare worth 12
        // hides balance; welfare worth 4 and balance 20 leave both checked. Checking a box here
        // fires its listener, which reprices.
        isEnableWelfarePay = payTypeListExtend.containsKey(PAY_TYPE_WEFAREPAY);
        if (isEnableWelfarePay) {
            if (getWelfareMoney() >= mOrderPrice) {
                layoutWelfare.setVisibility(View.VISIBLE);
                rbWelfare.setChecked(true);
                //隐藏余额支付
                isEnablePlatformPay = false;
                layoutPlatformPay.setVisibility(View.GONE);
                rbPlatform.setChecked(false);
            } else if (getWelfareMoney() > 0) {
                layoutWelfare.setVisibility(View.VISIBLE);
                rbWelfare.setChecked(true);
            } else {
                isEnableWelfarePay = false;
                layoutWelfare.setVisibility(View.GONE);
                rbWelfare.setChecked(false);
            }
        }
        isEnablePlatformPay = payTypeListExtend.containsKey(PAY_TYPE_BALANCE);
        if (isEnablePlatformPay) {
            if (getBalanceAmount() >= mOrderPrice) {
                if (getWelfareMoney() >= mOrderPrice && rbWelfare.isChecked()) {
                    isEnablePlatformPay = false;
                    layoutPlatformPay.setVisibility(View.GONE);
                } else {
                    layoutPlatformPay.setVisibility(View.VISIBLE);
                    rbPlatform.setChecked(true);
                }
            } else if (getBalanceAmount() > 0) {
                if (getWelfareMoney() >= mOrderPrice && rbWelfare.isChecked()) {
                    isEnablePlatformPay = false;
                    layoutPlatformPay.setVisibility(View.GONE);
                } else {
                    layoutPlatformPay.setVisibility(View.VISIBLE);
                    rbPlatform.setChecked(true);
                }
            } else {
                isEnablePlatformPay = false;
                layoutPlatformPay.setVisibility(View.GONE);
                rbPlatform.setChecked(false);
            }
        }
    }

    /**
     * Parses the payOrderNew reply. On code 200 with a non-empty data array, only entries named
     * wxpay or alipay are collected. If any exist, XTPayActivity is started for a result with them
     * under payUrlList. If none exist, internal sources covered the whole order, so 1 is reported
     * and the screen closes.
     */
    private void payOrder(String response) throws JSONException {
        LogUtils.i(TAG, "订单支付结果:" + response);
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.optInt("code");
        if (code == SUCCESS_CODE) {
            JSONArray wxArray = jsonObject.optJSONArray("data");

            if (wxArray != null && wxArray.length() > 0) {
                ArrayList<PayInfo> payInfoList = new ArrayList<>();
                for (int i = 0; i < wxArray.length(); i++) {
                    JSONObject indexData = wxArray.optJSONObject(i);
                    if (indexData != null) {
                        String name = indexData.optString("name");
                        String result = indexData.optString("result");
                        if (name.equals(PAY_TYPE_WXPAY) || name.equals(PAY_TYPE_ALIPAY)) {

                            //拦截bundle信息
                            PayInfo payInfo = new PayInfo();
                            payInfo.setName(name);
                            payInfo.setResult(result);
                            payInfoList.add(payInfo);
                        }
                    }
                }
                if (!payInfoList.isEmpty() && payInfoList.size() > 0) {
                    Intent intent = new Intent(XTOrderPayActivity1.this, XTPayActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payUrlList", payInfoList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, START_PAY_ACTIVITY_CODE);
                } else {
                    XTPayModel.Instance().getPck().callback("1");
                    finish();
                }
                // Returning here keeps the failure toast and callback for replies without payment
                // data.
                return;
            }
        }

        // 请求失败或未返回支付数据
        String msg = jsonObject.optString("msg");
        // On failure the server message is shown, the third-party entries are dropped and the
        // current method is put back with the remaining amount, and 0 is reported while the
        // screen stays open.
        ToastUtil.show(XTOrderPayActivity1.this, msg);
        payMap.remove(XTOrderPayActivity1.PAY_TYPE_ALIPAY);
        payMap.remove(XTOrderPayActivity1.PAY_TYPE_WXPAY);
        if (finalPayment > 0) {
            payMap.put(payBean.getPay_code(), payBean);
        }
        XTPayModel.Instance().getPck().callback("0");
    }


    /**
     * 刷新可用代金券数量显示
     */
    private void refreshCouponNumber() {
        // Zero shows the no-coupon text in the normal colour; otherwise the count is rendered
        // through Html.fromHtml with the number highlighted.
        if (mCashCouponNum == 0) {
            String textString = "无可用代金券";
            tvCouponNum.setText(textString);
            tvCouponNum.setTextColor(getResources().getColor(XTInflaterUtils.getColor(XTOrderPayActivity1.this, "xt_color_login_normal")));
        } else {
            String textString = "共<font color='#10B7B7'>" + mCashCouponNum + "</font>张可用";
            tvCouponNum.setText(Html.fromHtml(textString));
        }
    }

    /**
     * 刷新支付金额
     */
    private void refreshPrice() {
        // Recomputes from mOrderPrice each time, so the order of steps is the rule: coupon, then
        // discount on what remains, then welfare, then balance. Example: price 60 with a 10 coupon
        // whose startfee is 50 leaves 50; discount 8 takes 10 off, leaving 40; welfare worth 15
        // leaves 25; balance 30 covers it, leaving 0. The method view is then hidden and no
        // third-party entry is sent.
        finalPayment = mOrderPrice;
        tagAmount = mOrderPrice;
        if (selectCoupon != null) {
            // The coupon applies when its startfee is the literal 0.00 or does not exceed the
            // original price; otherwise it takes nothing off.
            if ("0.00".equals(selectCoupon.getStartfee()) || Double.parseDouble(selectCoupon.getStartfee()) <= mOrderPrice) {
                mCouponSubPrice = Double.parseDouble(selectCoupon.getAmount());
            } else {
                mCouponSubPrice = 0.00;
            }
            // A coupon worth more than the price sets the remainder to 0 rather than letting it go
            // negative.
            if (mCouponSubPrice >= finalPayment) {
                finalPayment = 0;
            } else {
                finalPayment -= mCouponSubPrice;
            }
            tagAmount = finalPayment;
        }

        if (isEnableDiscount) {
            if (finalPayment > 0) {
                // The discount entry's amount is the sum taken off, not the discounted price: the
                // inline example of 60 at 8 gives 12 off.
                mDiscountSubPrice = Utils.mulDouble(Utils.mulDouble(finalPayment, platformDiscount), 0.1); //折后金额   48 = 60 * 0.8;
                mDiscountSubPrice = Utils.subDouble(finalPayment, mDiscountSubPrice); //  12 = 60 - 48
            } else {
                mDiscountSubPrice = 0;
            }
            XTPayTypeBean payTypeBean = new XTPayTypeBean();
            payTypeBean.setPay_code(PAY_TYPE_DISCOUNTPAY);
            payTypeBean.setPay_amount(String.valueOf(mDiscountSubPrice));
            payMap.put(PAY_TYPE_DISCOUNTPAY, payTypeBean);
            tvDiscountPrice.setText("-￥" + Utils.m2(mDiscountSubPrice));
            finalPayment = Utils.subDouble(finalPayment, mDiscountSubPrice); //48
            tagAmount = finalPayment;

        }
        refreshWelfarePayAndPlatformPay();

        // With nothing left, the third-party entries are removed and the method view is hidden and
        // locked; otherwise it is shown, unlocked and reset to WX.
        if (finalPayment == 0) {
            payMap.remove(PAY_TYPE_ALIPAY);
            payMap.remove(PAY_TYPE_WXPAY);
            orderPaymentMethodView.setVisibility(View.GONE);
            orderPaymentMethodView.setRbSelect(OrderPaymentMethodView.NOT_AT_ALL);
            orderPaymentMethodView.setNotClick(false);//不可点击
        } else {
            orderPaymentMethodView.setVisibility(View.VISIBLE);
            orderPaymentMethodView.setNotClick(true);//可点击
            orderPaymentMethodView.setRbSelect(OrderPaymentMethodView.WX_SELECT);
        }
        if (!TextUtils.isEmpty(String.valueOf(finalPayment))) {
            tvPayPrice.setText(Utils.m2(finalPayment));
        }
        // payBean is the instance the method view stored in payMap, so this keeps the third-party
        // amount equal to the final remainder.
        payBean.setPay_amount(finalPayment + "");
    }

    /**
     * 刷新福豆和平台显示
     */
    private void refreshWelfarePayAndPlatformPay() {
        // Welfare runs before balance, and each setUp call lowers finalPayment in place, so
        // balance pays only what welfare left. A null text forces the deduction; with a text, the
        // deduction still happens when the source is enabled, something remains and its box is
        // checked. A disabled source loses its payMap entry.
        if (isEnableWelfarePay) {
            if (rbWelfare.isChecked()) {
                setUpWelfareText(finalPayment, null); //用了福豆
            } else {
                setUpWelfareText(finalPayment, "￥0.00元");
            }
        } else {
            payMap.remove(PAY_TYPE_WEFAREPAY);
        }
        if (isEnablePlatformPay) {
            if (layoutPlatformPay.getVisibility() == View.VISIBLE && rbPlatform.isChecked()) {
                setUpPlatformText(finalPayment, null); //用了台币
            } else {
                setUpPlatformText(finalPayment, "￥0.00元");
            }
        } else {
            payMap.remove(PAY_TYPE_BALANCE);
        }
    }

    /**
     * 余额抵扣可用且选中时累积抵扣金额；
     * 否则只展示可抵扣的金额，不加入支付列表
     */
    private void setUpPlatformText(double actualAmount, String defaultText) {
        // In the display-only branch, the label shows the smaller of the balance and the remainder
        // (balance 3 against 10 shows -￥3.00元), and if the box is checked that label is replaced
        // by defaultText.
        if (defaultText == null || ((isEnablePlatformPay && actualAmount > 0) && rbPlatform.isChecked())) {
            setUpPlatform(actualAmount);
        } else {
            if (getBalanceAmount() <= actualAmount) {
                actualAmount = getBalanceAmount();
            }
            tvBalancePrice.setText("-￥" + Utils.m2(actualAmount) + "元");
            payMap.remove(PAY_TYPE_BALANCE);
            if (rbPlatform.isChecked()) {
                tvBalancePrice.setText(defaultText);
            }
        }
    }

    /**
     * 累积抵扣金额
     */
    private void setUpPlatform(double balancePrice) {
        // Takes the smaller of the balance and the given amount, subtracts it from finalPayment
        // and records it as the moneypay entry; a zero deduction removes the entry instead.
        // Example: balance 20 against a remainder of 7 deducts 7.
        if (getBalanceAmount() > 0) {
            if (getBalanceAmount() > balancePrice) {
                mPlatformSubPrice = balancePrice;
            } else {
                mPlatformSubPrice = getBalanceAmount();
            }
        } else {
            mPlatformSubPrice = 0.00;
        }
        tvBalancePrice.setText("-￥" + Utils.m2(mPlatformSubPrice) + "元");
        finalPayment = Utils.subDouble(finalPayment, mPlatformSubPrice);

        if (mPlatformSubPrice == 0) {
            payMap.remove(PAY_TYPE_BALANCE);
        } else {
            XTPayTypeBean payTypeBean = new XTPayTypeBean();
            payTypeBean.setPay_code(PAY_TYPE_BALANCE);
            payTypeBean.setPay_extend_id("");
            payTypeBean.setPay_amount(mPlatformSubPrice + "");
            payMap.put(PAY_TYPE_BALANCE, payTypeBean);
        }
    }


    /**
     * 福豆抵扣可用且选中时累积抵扣金额；
     * 否则只展示可抵扣的金额，不加入支付列表
     */
    private void setUpWelfareText(double actualAmount, String alternate) {
        // The display-only label turns the capped currency amount back into coins by multiplying
        // by 100 and truncating to int, so 3.5 shows as 350 coins.
        if (alternate == null || ((isEnableWelfarePay && actualAmount > 0) && rbWelfare.isChecked())) {
            setUpWelfare(actualAmount);
        } else {
            if (getWelfareMoney() <= actualAmount) {
                actualAmount = getWelfareMoney();
            }
            tvWelfarePrice.setText((int) Utils.mulDouble(actualAmount, 100) + "福利币抵扣" + Utils.m2(actualAmount) + "元");
            payMap.remove(PAY_TYPE_WEFAREPAY);
        }
    }

    /**
     * 累积金额
     */
    private void setUpWelfare(double welfareperPrice) {
        // Caps the deduction at the welfare value the same way: welfare worth 5 against 8 deducts
        // 5 and leaves 3 for balance or third-party payment. A non-positive deduction removes the
        // welfarepay entry instead of sending zero.
        if (getWelfareMoney() > 0) {
            if (getWelfareMoney() >= welfareperPrice) {
                mWelfareSubPrice = welfareperPrice;
            } else {
                mWelfareSubPrice = getWelfareMoney();
            }
        } else {
            mWelfareSubPrice = 0.00;
        }
        tvWelfarePrice.setText(String.format("%d福利币抵扣%s元", (int) Utils.mulDouble(mWelfareSubPrice, Double.parseDouble(welfareExchange)), Utils.m2(mWelfareSubPrice)));
        finalPayment = Utils.subDouble(finalPayment, mWelfareSubPrice);
        if (mWelfareSubPrice <= 0) {
            payMap.remove(PAY_TYPE_WEFAREPAY);
        } else {
            XTPayTypeBean payTypeBean = new XTPayTypeBean();
            payTypeBean.setPay_code(PAY_TYPE_WEFAREPAY);
            payTypeBean.setPay_extend_id("");
            payTypeBean.setPay_amount(mWelfareSubPrice + "");
            payMap.put(PAY_TYPE_WEFAREPAY, payTypeBean);

        }
    }

    /**
     * 设置水印
     */
    private void setUpWatermark() {
        // Falls back to an empty user name when no main user is logged in.
        String userName = "";
        LoginUserModel llMainUserModel = LoginUserModel.getInstance();
        if (llMainUserModel != null) {
            userName = llMainUserModel.getUsername();
        }
        new WaterMarkTextUtil().setWaterMarkTextBg(findViewById(getId("xt_layout_watermark")), XTOrderPayActivity1.this, userName);
    }

    /**
     * 优惠券窗口
     */
    private VoucherOrderPayDialog cashCouponDialog;

    private void showCouponOrderPayDialog() {
        // Both dialog callbacks replace couponBeanList with the list the dialog returns and go
        // through updatePayPriceCoupon, so the price and payMap follow the choice; cancelling also
        // clears the selection and restores the count label.
        cashCouponDialog = new VoucherOrderPayDialog.Builder()
                .setGetVoucherSelectionCallback(new GetVoucherSelectionCallback() {
                    @Override
                    public void verificationCodeCallback(List<PcenterCouponBean> couponList, PcenterCouponBean mSelectCoupon) {
                        if (mSelectCoupon != null) {
                            tvCouponNum.setTextColor(getResources().getColor(XTInflaterUtils.getColor(XTOrderPayActivity1.this, "xt_color_wallet_text")));
                            tvCouponNum.setText(String.format("满%s减%s", mSelectCoupon.getStartfee(), mSelectCoupon.getAmount()));
                        }
                        couponBeanList = couponList;
                        selectCoupon = mSelectCoupon;
                        updatePayPriceCoupon(selectCoupon);
                    }

                    @Override
                    public void verificationCodeCancel(List<PcenterCouponBean> couponList) {
                        couponBeanList = couponList;
                        selectCoupon = null;
                        updatePayPriceCoupon(null);
                        refreshCouponNumber();
                    }
                }).show(XTOrderPayActivity1.this, couponBeanList, getFragmentManager());
    }

    /**
     * 代金券控制
     */
    private void updatePayPriceCoupon(PcenterCouponBean selectCoupon) {
        // The parameter shadows the field, so the field is set only by callers. A coupon at least
        // as large as the original price hides and disables welfare and balance; a smaller one
        // re-derives their state from payListExtend. refreshPrice runs last in both branches and
        // rebuilds the amounts.
        if (this.isEnableCoupon && (selectCoupon != null)) {
            if (Double.parseDouble(selectCoupon.getAmount()) >= mOrderPrice) {
                isEnableWelfarePay = false;
                layoutWelfare.setVisibility(View.GONE);
                isEnablePlatformPay = false;
                layoutPlatformPay.setVisibility(View.GONE);
            } else {
                initWelfareAndPlatformState();
            }
            // The coupon entry sends its face amount and its id as pay_extend_id, while
            // refreshPrice deducts that amount only when startfee allows.
            XTPayTypeBean payTypeBean = new XTPayTypeBean();
            payTypeBean.setPay_code(PAY_TYPE_COUPONPAY);
            payTypeBean.setPay_amount(selectCoupon.getAmount());
            payTypeBean.setPay_extend_id(String.valueOf(selectCoupon.getId()));
            payMap.put(PAY_TYPE_COUPONPAY, payTypeBean);

            //互斥处理
            payMap.remove(PAY_TYPE_BALANCE);
            payMap.remove(PAY_TYPE_DISCOUNTPAY);


        } else {
            payMap.remove(PAY_TYPE_COUPONPAY);
            initWelfareAndPlatformState();
        }

        refreshPrice();
    }


    /**
     * 提示绑定手机号的Dialog
     */
    private void showConfirmDialog(String content) {
        // Confirm opens MenuActivity in a new task, closes this screen and reports failure to the
        // game-side callback; cancel only dismisses the dialog and leaves the order unpaid.
        confirmDialog = new ConfirmDialog
                .Builder()
                .setContent(content)
                .setTtile("提示")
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
                        Intent intent = new Intent(XTOrderPayActivity1.this, MenuActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        XTPayModel.Instance().getPck().callback("0");

                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                })
                .show(XTOrderPayActivity1.this, getFragmentManager());

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the pay screen's request code with result code 666 is handled. A pay_result of 1
        // closes the screen; 0 drops the third-party entries and posts a fresh pre-order, whose
        // reply rebuilds the discount, welfare and balance state.
        if (requestCode == START_PAY_ACTIVITY_CODE && resultCode == 666) {
            String payResult = data.getStringExtra("pay_result");
            //0取消，1成功
            if (payResult.equals("1")) {
                finish();
            } else if (payResult.equals("0")) {
                payMap.remove(PAY_TYPE_ALIPAY);
                payMap.remove(PAY_TYPE_WXPAY);
                ToastUtil.show(XTOrderPayActivity1.this, "您取消了支付");
                getOrderData();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: progressUtils and the views must exist before getOrderData, because its
        // reply handlers write to them.
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_order_pay1"));
        progressUtils = new ProgressUtils(XTOrderPayActivity1.this);
        initView();
        getOrderData();//支付信息
        initListener();
    }

    /**
     * 接口请求回调
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {

        @Override
        public void onCancelled(Callback.CancelledException cex, String mark) {
            LogUtils.logerI(TAG, mark + "请求取消");
            // Only the pay request shows a progress dialog, so only its mark closes one.
            if (mark.equals(PAY_ORDER_NEW_KEY) && progressUtils != null) {
                progressUtils.closeProgressDialog();
            }
        }


        @Override
        public void onFailure(final String msg, final String KEY) {
            LogUtils.logerI(TAG, KEY + " onFailure：" + msg);
            // A failed pay request drops the third-party entries and closes the progress dialog;
            // failures of other requests are only logged.
            if (KEY.equals(PAY_ORDER_NEW_KEY)) {
                payMap.remove(PAY_TYPE_ALIPAY);
                payMap.remove(PAY_TYPE_WXPAY);
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
            }
        }

        @Override
        public void onSuccess(String result, final String KEY) {
            // Routes by mark. A JSONException from any parser is logged and swallowed, leaving the
            // screen in its last state.
            try {
                if (KEY.equals(CREATE_SPEND_ORDER_NEW_KEY)) {
                    formatOrderData(result);
                }
                if (KEY.equals(GET_COUPON_LIST_KEY)) {
                    formatCashCoupon(result);
                }
                if (KEY.equals(GET_USER_INFO_KEY)) {
                    formatUserData(result);
                }
                if (KEY.equals(CHECK_FREE_PASSWORD_KEY)) {
                    formatFreePayData(result);
                }
                if (KEY.equals(PAY_ORDER_NEW_KEY)) {
                    // The progress dialog closes before parsing, so it also closes when payOrder
                    // throws.
                    if (progressUtils != null) {
                        progressUtils.closeProgressDialog();
                    }
                    payOrder(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.logerI(TAG, KEY + ":数据解析异常");
            }
        }
    };
}
