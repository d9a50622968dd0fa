/*
 * Runs the checkout screen for one order. On creation it posts a create-order request, and the
 * reply turns on the platform deductions (voucher, coupon, discount and account balance) and
 * starts the voucher and coupon fetches. Each deduction is kept in payMap under its pay code. The
 * updatePayPrice methods recompute them in a fixed order (voucher, coupon, discount, balance), so
 * each step sees the amounts before it, and the last step shows what is still due. Pressing pay
 * leads through user-info, password-free and safe-password checks, or straight to the third-party
 * chooser; every path ends in pay(), which posts payMap. All replies come back through
 * mNetworkCallback, which dispatches on the tag string given to HttpCom.POST, and the outcome
 * reaches the caller as "1" or "0" through XTPayModel's callback.
 */
package com.cylanex.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylanex.open.OrderInfo;
import com.cylanex.paysdk.adapter.OrderPayCouponAdapter;
import com.cylanex.paysdk.adapter.OrderPayVoucherAdapter;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.bean.pay.PayInfo;
import com.cylanex.paysdk.bean.pay.PcenterCouponBean;
import com.cylanex.paysdk.bean.pay.PcenterVoucherBean;
import com.cylanex.paysdk.bean.pay.XTPayModel;
import com.cylanex.paysdk.bean.pay.XTPayTypeBean;
import com.cylanex.paysdk.callback.ChooseCouponCallback;
import com.cylanex.paysdk.callback.SafePasswordCallback;
import com.cylanex.paysdk.callback.ThirdPartyPayCallback;
import com.cylanex.paysdk.dialog.ConfirmDialog;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.popupwindow.PopupWindowSafePassword;
import com.cylanex.paysdk.popupwindow.PopupWindowThirdPartyPay;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.ProgressUtils;
import com.cylanex.paysdk.utils.ResponseCodeUtil;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.WaterMarkTextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class XTOrderPayActivity extends XTBaseActivity {

    private static String TAG = XTOrderPayActivity.class.getSimpleName();
    private static int START_ACTIVITY_CODE = 100;

    /**
     * The voucher selection is sent under this code, and it is also the voucher key in payMap and
     * payTypeListExtend.
     */
    private static String PAY_TYPE_BALANCEPAY = "balancepay";//代金券支付
    /**
     * The account-balance deduction built in updatePayPriceOrder is sent under this code.
     */
    private static String PAY_TYPE_MONEYPAY = "moneypay";//余额支付
    private static String PAY_TYPE_DISCOUNTPAY = "discountpay";//折扣支付
    private static String PAY_TYPE_COUPONPAY = "couponpay";//优惠券支付
    /**
     * Alipay and wxpay are never both kept in payMap, because choosing one in showThirdPartyPay
     * removes the other.
     */
    private static String PAY_TYPE_ALIPAY = "alipay";//支付宝支付
    private static String PAY_TYPE_WXPAY = "wxpay";//微信支付

    /**
     * Request code for XTPayActivity; onActivityResult acts only when it comes back together with
     * result code 666.
     */
    private static int START_PAY_ACTIVITY_CODE = 200;

    private ConfirmDialog confirmDialog;

    private TextView tvOver;        //余额
    private TextView tvWelfareCoin;//福利币
    private ImageView ivBack;   //返回
    private TextView tvOrderNumber;//订单编号
    private ImageView ivGameIcon;//游戏图标
    private TextView tvGameName;//游戏名字
    private TextView tvPropsName;//商品名字
    private TextView tvOrderPrice;//订单价格
    private RelativeLayout layoutVoucherPay;//代金券支付布局
    private TextView tvVoucherNum;//可用代金券数量
    private ListView listViewxVoucher;//可用代金券列表
    private RelativeLayout layoutCouponPay;//优惠券支付布局
    private TextView tvCouponNum;//可用优惠券数量
    private ListView listViewxCoupon;//可用优惠券列表
    private RelativeLayout layoutDiscountPay;//折扣支付布局
    private TextView tvDiscount;//折扣
    private TextView tvDiscountPrice;//折扣金额
    private RelativeLayout layoutOverPay;//余额支付布局
    private TextView tvOverPayPrice;//余额支付金额
    private TextView tvPayPrice;     //待支付
    private TextView tvPay;         //支付按钮
    private OrderPayCouponAdapter couponAdapter;
    private OrderPayVoucherAdapter voucherAdapter;

    private OrderInfo orderInfo;
    /**
     * Product price copied once in initView. No step ever lowers it, so the amount still due is
     * always payPrice minus the sum of the amounts in payMap.
     */
    private double payPrice;
    /**
     * Enabled third-party channels from the create-order payList, keyed by pay code, and handed to
     * the third-party chooser. It stays null when that list is missing or empty.
     */
    private Map<String, Boolean> payTypeList;
    /**
     * Switches for the platform deductions from payListExtend, keyed by pay code; only initPayType
     * reads them.
     */
    private Map<String, Boolean> payTypeListExtend;
    private ProgressUtils progressUtils;

    private List<PcenterVoucherBean> voucherList = new ArrayList<>();
    private List<PcenterCouponBean> couponList = new ArrayList<>();
    /**
     * Coupon selected last, kept so that a voucher change can reapply it: updatePayPriceVoucher
     * ends by calling updatePayPriceCoupon(mCouponBean).
     */
    private PcenterCouponBean mCouponBean;
    /**
     * Account balance as text from the create-order reply. updatePayPriceOrder and initPayType
     * parse it with Double.parseDouble. While it is "0.00" the balance step adds nothing, because
     * it needs a value above zero.
     */
    private String balance = "0.00";//余额信息
    /**
     * Discount in tenths: 10 means full price, and 8 means paying 80%. updatePayPriceDiscount
     * applies only values strictly between 0 and 10.
     */
    private double app_discount = 10.0;//折扣值
    private double pay_extend_id = 0.0;//支付扩展id
    /**
     * Aggregate order number from the create-order reply, sent as "ordernumber" by pay(); empty
     * until that reply arrives.
     */
    private String ordernumber = "";//平台聚合订单号
    /**
     * This flag and the next three are set from payTypeListExtend in initPayType, and each one
     * decides whether its step may add a payMap entry.
     */
    private boolean is_enable_order_pay = false;//整体支付
    private boolean is_enable_discount_pay = false;//折扣支付
    private boolean is_enable_coupon = false;//优惠券支付
    private boolean is_enable_voucher = false;//代金券支付
    /**
     * The user's switch for paying from balance. initPayType sets it to true when the balance is
     * positive, and a tap on layoutOverPay flips it.
     */
    private boolean is_order_pay = false;//整体余额支付
    /**
     * Holds one XTPayTypeBean per pay code, so a later put replaces the earlier entry for the same
     * method. The sum of its amounts is the "free amount" used by the discount, balance and
     * third-party steps, and its entries are what pay() sends.
     */
    private Map<String, XTPayTypeBean> payMap = new HashMap<>();
    /**
     * Becomes true only after create-order returns code 200; until then the pay button only shows
     * a toast.
     */
    private boolean btn_pay_enable = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is added before super.onCreate and setContentView, so the window blocks
        // screenshots and screen recording from its first frame.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); //禁止截屏
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_order_pay"));
        progressUtils = new ProgressUtils(this);
        // This order is needed: the listeners attach to views and adapters that initView creates,
        // and createOrder reads orderInfo, which initView also sets.
        initView();
        initListener();
        initData();
    }


    private void initView() {
        String name = "";
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel!=null){
            name = loginUserModel.getUsername();
        }
        WaterMarkTextUtil waterMarkTextUtil = new WaterMarkTextUtil();
        // Lays the watermark with the user name over the screen; the name stays empty when there
        // is no login model.
        waterMarkTextUtil.setWaterMarkTextBg(findViewById(getId("xt_layout_watermark")),this,name);
        ivBack = (ImageView) findViewById(getId("xt_iv_back"));
        tvOver = (TextView) findViewById(getId("xt_tv_over"));
        tvWelfareCoin = (TextView) findViewById(getId("xt_tv_welfare_coin"));
        tvOrderNumber = (TextView) findViewById(getId("xt_tv_order_number"));
        ivGameIcon = (ImageView) findViewById(getId("xt_iv_game_icon"));
        tvGameName = (TextView) findViewById(getId("xt_tv_game_name"));
        tvPropsName = (TextView) findViewById(getId("xt_tv_props_name"));
        tvOrderPrice = (TextView) findViewById(getId("xt_tv_price"));
        layoutVoucherPay = (RelativeLayout) findViewById(getId("xt_layout_voucher_pay"));
        tvVoucherNum = (TextView) findViewById(getId("xt_tv_voucher_num"));
        listViewxVoucher = (ListView) findViewById(getId("xt_list_view_voucher"));
        layoutCouponPay = (RelativeLayout) findViewById(getId("xt_layout_coupon_pay"));
        tvCouponNum = (TextView) findViewById(getId("xt_tv_coupon_num"));
        listViewxCoupon = (ListView) findViewById(getId("xt_list_view_coupon"));
        layoutDiscountPay = (RelativeLayout) findViewById(getId("xt_layout_discount_pay"));
        tvDiscount = (TextView) findViewById(getId("xt_tv_discount"));
        tvDiscountPrice = (TextView) findViewById(getId("xt_tv_discount_price"));
        layoutOverPay = (RelativeLayout) findViewById(getId("xt_layout_over_pay"));
        tvOverPayPrice = (TextView) findViewById(getId("xt_tv_over_pay_price"));
        tvPayPrice =  (TextView) findViewById(getId("xt_tv_pay_amount"));
        tvPay =  (TextView) findViewById(getId("xt_tv_pay"));

        // The order must already be stored in XTPayModel before this screen opens, because its
        // getters are called here and later without a null check.
        orderInfo = XTPayModel.Instance().order();
        payPrice = orderInfo.getProductPrice();
        tvOrderNumber.setText("订单编号:  " + orderInfo.getCpNumber());
        tvPropsName.setText(orderInfo.getProductName());
        tvOrderPrice.setText("￥" + orderInfo.getProductPrice());
        tvGameName.setText(orderInfo.getGameName());
        // At first the full price is due, because nothing has been deducted yet.
        tvPayPrice.setText("￥" + payPrice);

        voucherAdapter = new OrderPayVoucherAdapter(this);
        listViewxVoucher.setAdapter(voucherAdapter);
        // The voucher list is sized again in analyzeVoucher once its rows arrive; the coupon list
        // is sized only after its data loads.
        fixListViewHeight(listViewxVoucher);
        couponAdapter = new OrderPayCouponAdapter(this);
        listViewxCoupon.setAdapter(couponAdapter);

    }

    private void initListener() {
        // The adapter returns the whole list after the user changes the choice. The list is copied
        // into couponList, the adapter gets it back, and the selected coupon is picked from it.
        couponAdapter.setCouponCallback(new ChooseCouponCallback() {
            @Override
            public void chooseCoupon(Object object) {
                List<PcenterCouponBean> list = (List<PcenterCouponBean>) object;
                couponList.clear();
                couponList.addAll(list);

                couponAdapter.setData(couponList);

                PcenterCouponBean bean = null;
                if (couponList != null && couponList.size() > 0) {
                    for (int i = 0; i < couponList.size(); i++) {
                        // The loop keeps the last selected item, so with several flagged the later
                        // one wins. With none selected, bean stays null and the coupon entry is
                        // removed.
                        bean = couponList.get(i).isSelected() ? couponList.get(i) : bean;
                    }
                }
                // Stored so that later voucher changes reapply this same coupon.
                mCouponBean = bean;
                updatePayPriceCoupon(bean);
            }
        });

        // Works like the coupon callback, but the voucher is not stored. updatePayPriceVoucher
        // itself moves on to the coupon step with mCouponBean.
        voucherAdapter.setCouponCallback(new ChooseCouponCallback() {
            @Override
            public void chooseCoupon(Object object) {
                List<PcenterVoucherBean> list = (List<PcenterVoucherBean>) object;
                voucherList.clear();
                voucherList.addAll(list);

                voucherAdapter.setData(voucherList);

                PcenterVoucherBean bean = null;
                if (voucherList != null && voucherList.size() > 0) {
                    for (int i = 0; i < voucherList.size(); i++) {
                        bean = voucherList.get(i).isSelected() ? voucherList.get(i) : bean;
                    }
                }
                updatePayPriceVoucher(bean);
            }
        });

        // Only shows or hides the list and swaps the arrow drawable to match; prices are not
        // touched.
        tvVoucherNum.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (listViewxVoucher.getVisibility() == View.VISIBLE) {
                    listViewxVoucher.setVisibility(View.GONE);
                    Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_down")), tvVoucherNum);
                } else {
                    listViewxVoucher.setVisibility(View.VISIBLE);
                    Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_up")), tvVoucherNum);
                }
            }
        });
        tvCouponNum.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (listViewxCoupon.getVisibility() == View.VISIBLE) {
                    listViewxCoupon.setVisibility(View.GONE);
                    Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_down")), tvCouponNum);
                } else {
                    listViewxCoupon.setVisibility(View.VISIBLE);
                    Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_up")), tvCouponNum);
                }
            }
        });

        // Switches paying from balance on or off.
        layoutOverPay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (is_order_pay) {
                    is_order_pay = false;
                    // updatePayPriceOrder adds up payMap before it decides, so without this
                    // removal the old balance amount would still count as paid in the total shown.
                    payMap.remove(PAY_TYPE_MONEYPAY);
                    updatePayPriceOrder();
                } else {
                    is_order_pay = true;
                    updatePayPriceOrder();
                }
            }
        });

        tvPay.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (btn_pay_enable) {
                    // When a voucher or balance deduction is present, the user-info check comes
                    // first; its reply leads to the password-free check or the safe-password
                    // popup. Otherwise the third-party chooser opens directly with an empty
                    // password.
                    if (payMap != null && payMap.size() > 0 && (payMap.containsKey(PAY_TYPE_MONEYPAY) || payMap.containsKey(PAY_TYPE_BALANCEPAY))) {
                        // The request runs asynchronously, so the loop below, which only logs the
                        // entries, runs before the reply arrives.
                        getUserInfo();
                        for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
                            XTPayTypeBean bean = entry.getValue();
                            LogUtils.logerI(TAG, "支付方式： " + entry.getKey() + "  " + bean.getPay_amount() + "  " + bean.getPay_code() + "  " + bean.getPay_extend_id());
                        }
                    } else {
                        showThirdPartyPay("");
                    }
                } else {
                    ToastUtil.show(XTOrderPayActivity.this, "订单创建失败，请返回刷新后重试");
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The back arrow closes the screen and reports failure to the caller.
                finish();
                failCallback();
            }
        });
    }

    /**
     * 校验当前支付是否免密支付
     */
    private void checkFreePassword() {
        // Sends nothing without a token; the reply goes to analyzeFreePassword.
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            HttpCom.POST(NetRequestURL.checkFreePassword, mNetworkCallback, map, "checkFreePassword");
        }
    }

    /**
     * Sets a ListView's height to the sum of all its rows plus the dividers between them, so every
     * row shows without the list scrolling. For example, three rows of 60px with 2px dividers give
     * 60*3 + 2*2 = 184px.
     */
    public void fixListViewHeight(ListView listView) {

        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;

        for (int index = 0; index < listAdapter.getCount(); index++) {
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    private void initData() {
        // Only the order is created here; every other load is chained from its reply.
        createOrder();
    }

    /**
     * 获取可用个人代金券信息
     */
    private void getVoucher() {
        // Posts the token, page 1 and payPrice as text (for example "30.0"). analyzeVoucher
        // handles the reply, and onSuccess then starts the coupon fetch.
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            map.put("page", "1");
            map.put("orderamount", "" + payPrice);
            HttpCom.POST(NetRequestURL.getVouchersList, mNetworkCallback, map, "getVouchersList");
        }
    }

    /**
     * 获取可用优惠券信息
     */
    private void getCoupon() {
        // Same request shape as getVoucher; analyzeCoupon handles the reply.
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            map.put("page", "1");
            map.put("orderamount", "" + payPrice);
            HttpCom.POST(NetRequestURL.getCouponList, mNetworkCallback, map, "getCouponList");
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {

        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (null != loginUserModel && !TextUtils.isEmpty(loginUserModel.getToken())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", loginUserModel.getToken());
            // The tag "GetUserInfo" must match the string checked in onSuccess exactly, including
            // case.
            HttpCom.POST(NetRequestURL.getUserInfo, mNetworkCallback, map, "GetUserInfo");
        }
    }

    /**
     * 创建聚合支付订单
     */
    private void createOrder() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        LoginSubUserModel loginSubUserModel = LoginSubUserModel.getInstance();
        // Both the main login token and the sub-user uid are needed. Without either, nothing is
        // sent, btn_pay_enable stays false and the pay button only shows a toast.
        if (null != loginUserModel && !TextUtils.isEmpty(loginUserModel.getToken()) && null != loginSubUserModel && !TextUtils.isEmpty(loginSubUserModel.getUid())) {
            Map<String, String> map = new HashMap<>();
            map.put("cpnumber", orderInfo.getCpNumber());
            map.put("orderamount", "" + orderInfo.getProductPrice());
            map.put("goods_name", orderInfo.getProductName());
            map.put("goods_desc", orderInfo.getProductDesc());
            map.put("uid", loginSubUserModel.getUid());
            map.put("token", loginUserModel.getToken());
            HttpCom.POST(NetRequestURL.createSpendOrderNew, mNetworkCallback, map, "createSpendOrderNew");
        }
    }

    /**
     * 整体支付
     */
    private void pay(String payToken) {
        // Sends every payMap entry as one payment. pay_extend_id carries the voucher or coupon id.
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("ordernumber", ordernumber);
            map.put("token", loginUserModel.getToken());
            map.put("order_type", "spend");
            List<Map<String, String>> payList = new ArrayList<>();
            // Each entry becomes a map of three strings. Gson turns the list into a JSON array
            // text, for example
            // [{"pay_code":"couponpay","pay_amount":"5.0","pay_extend_id":"12"}]. The order of
            // entries follows the HashMap's iteration.
            for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
                String key = entry.getKey();
                XTPayTypeBean bean = entry.getValue();

                Map<String, String> m = new HashMap<>();
                m.put("pay_code", bean.getPay_code());
                m.put("pay_amount", "" + bean.getPay_amount());
                m.put("pay_extend_id", bean.getPay_extend_id());
                payList.add(m);
            }
            map.put("payList", new Gson().toJson(payList));
            // pay_token is the safe password, the token from the third-party popup, or an empty
            // string on the password-free paths.
            map.put("pay_token", payToken);
            HttpCom.POST(NetRequestURL.payOrderNew, mNetworkCallback, map, "payOrderNew");
            // The progress dialog opens after posting, and mNetworkCallback closes it for
            // payOrderNew on success, failure and cancel.
            if (progressUtils != null) {
                progressUtils.showProgressDialog();
            }
        }
    }

    /**
     * 输入安全密码
     */
    private void showSafePassword() {
        // The password entered goes to showThirdPartyPay, which either pays with it directly or
        // passes it into the third-party popup.
        PopupWindowSafePassword popupwindow = new PopupWindowSafePassword(this, new SafePasswordCallback() {
            @Override
            public void safePassword(String password) {
                showThirdPartyPay(password);
            }
        });
        popupwindow.showAtLocation((View) this.findViewById(getId("xt_ll_heand_order_pay")), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 选择第三方支付方式
     */
    private void showThirdPartyPay(String password) {
        // Adds up the deductions already in payMap. For example, price 30 with coupon 5 and
        // balance 10 leaves 15, so the chooser opens; when the deductions cover the whole price,
        // pay() runs at once with the password.
        double freeAmount = 0;
        for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
            XTPayTypeBean bean = entry.getValue();
            freeAmount = Utils.addDouble(freeAmount, Double.parseDouble(bean.getPay_amount()));
        }
        if (Utils.subDouble(payPrice, freeAmount) > 0) {
            final double payAmount = Utils.subDouble(payPrice, freeAmount);
            PopupWindowThirdPartyPay popupWindowThirdPartyPay = new PopupWindowThirdPartyPay(this, payTypeList, password, new ThirdPartyPayCallback() {
                @Override
                public void thirdPartyPay(XTPayTypeBean bean, String payToken) {
                    // The chosen channel gets the remainder worked out before the popup opened.
                    bean.setPay_amount("" + payAmount);
                    String payCode = bean.getPay_code();
                    if (payCode.equals(PAY_TYPE_ALIPAY)) {
                        payMap.remove(PAY_TYPE_WXPAY);
                    }
                    if (payCode.equals(PAY_TYPE_WXPAY)) {
                        payMap.remove(PAY_TYPE_ALIPAY);
                    }
                    payMap.put(bean.getPay_code(), bean);
                    // The token from the chooser, not the password passed in earlier, goes to
                    // pay().
                    pay(payToken);
                }
            });
            popupWindowThirdPartyPay.showAtLocation((View) this.findViewById(getId("xt_ll_heand_order_pay")), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            pay(password);
        }
    }

    /**
     * Second pricing step: it puts or removes the coupon entry. The balance and discount entries
     * are then cleared, because both depend on the total before them, and updatePayPriceDiscount
     * rebuilds the discount and then the balance step.
     */
    private void updatePayPriceCoupon(PcenterCouponBean couponBean) {
        if (is_enable_coupon && couponBean != null) {
            XTPayTypeBean bean = new XTPayTypeBean();
            bean.setPay_code(PAY_TYPE_COUPONPAY);
            bean.setPay_amount("" + couponBean.getAmount());
            bean.setPay_extend_id("" + couponBean.getId());
            payMap.put(PAY_TYPE_COUPONPAY, bean);
        } else {
            payMap.remove(PAY_TYPE_COUPONPAY);
        }
        payMap.remove(PAY_TYPE_MONEYPAY);
        payMap.remove(PAY_TYPE_DISCOUNTPAY);
        updatePayPriceDiscount();
    }

    /**
     * First pricing step: it puts or removes the voucher entry, clears the later-stage entries,
     * then re-runs the coupon step, so the whole chain is recomputed.
     */
    private void updatePayPriceVoucher(PcenterVoucherBean voucherBean) {
        if (is_enable_voucher && voucherBean != null) {
            XTPayTypeBean bean = new XTPayTypeBean();
            bean.setPay_code(PAY_TYPE_BALANCEPAY);
            // No more than the price is taken from the voucher; the rest of its balance stays on it.
            bean.setPay_amount("" + Math.min(Double.parseDouble(voucherBean.getBalance()), payPrice));
            bean.setPay_extend_id("" + voucherBean.getId());
            payMap.put(PAY_TYPE_BALANCEPAY, bean);
        } else {
            payMap.remove(PAY_TYPE_BALANCEPAY);
        }
        payMap.remove(PAY_TYPE_MONEYPAY);
        payMap.remove(PAY_TYPE_DISCOUNTPAY);
        updatePayPriceCoupon(mCouponBean);
    }

    /**
     * The discount applies only to what remains after the voucher and coupon. Its callers have
     * already removed the balance entry and the old discount entry, so neither is counted here.
     */
    private void updatePayPriceDiscount() {
        if (is_enable_discount_pay && app_discount > 0 && app_discount < 10) {
            double freeAmount = 0;
            for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
                XTPayTypeBean bean = entry.getValue();
                freeAmount = Utils.addDouble(freeAmount, Double.parseDouble(bean.getPay_amount()));
            }

            XTPayTypeBean bean = new XTPayTypeBean();
            bean.setPay_code(PAY_TYPE_DISCOUNTPAY);
            // When the deductions already cover the price, the discount entry is still added, with
            // an amount of 0.0.
            if (freeAmount >= payPrice) {
                tvDiscountPrice.setText("-￥" + 0.0d);
                bean.setPay_amount("0.0");
            } else {
                double payAmount = Utils.subDouble(payPrice, freeAmount);
                // Price 100 with a coupon of 20 and app_discount 8: payAmount 80, and discount =
                // 80 - 80*0.8 = 16.
                double discountAmount = Utils.subDouble(payAmount, Utils.mulDouble(payAmount, Utils.mulDouble(app_discount, 0.1)));
                bean.setPay_amount("" + discountAmount);
                tvDiscountPrice.setText("-￥" + discountAmount);
            }
            payMap.put(PAY_TYPE_DISCOUNTPAY, bean);
        } else {
            payMap.remove(PAY_TYPE_DISCOUNTPAY);
            tvDiscountPrice.setText("-￥" + 0.0d);
        }
        updatePayPriceOrder();
    }

    /**
     * 余额支付
     */
    private void updatePayPriceOrder() {
        // Last pricing step: balance covers the remainder, up to what is available. Price 100,
        // coupon 20 and discount 16 leave 64. A balance of 50 puts 50 and shows 14 due; a balance
        // of 70 puts 64 and shows 0 due.
        double orderPrice = Double.parseDouble(balance);
        double freeAmount = 0;
        // The sum would include an old balance entry, but every caller removes it first; when
        // switching on, it is already gone because the previous run took the else branch.
        for (Map.Entry<String, XTPayTypeBean> entry : payMap.entrySet()) {
            XTPayTypeBean bean = entry.getValue();
            freeAmount = Utils.addDouble(freeAmount, Double.parseDouble(bean.getPay_amount()));
        }
        // Balance is used only when the method is enabled, the balance is positive and the user
        // has it switched on.
        if (is_enable_order_pay && orderPrice > 0 && is_order_pay) {
            XTPayTypeBean orderPayBean = new XTPayTypeBean();
            orderPayBean.setPay_code(PAY_TYPE_MONEYPAY);
            orderPayBean.setPay_extend_id("");
            if (freeAmount >= payPrice) {
                orderPayBean.setPay_amount("0.0");
                tvOverPayPrice.setText("-￥" + 0.0d);
                tvPayPrice.setText("￥" + 0.0d);
            } else {
                double payAmount = Utils.subDouble(payPrice, freeAmount);
                if (orderPrice >= payAmount) {
                    orderPayBean.setPay_amount("" + payAmount);
                    tvOverPayPrice.setText("-￥" + payAmount);
                    tvPayPrice.setText("￥" + 0.0d);
                } else {
                    orderPayBean.setPay_amount("" + orderPrice);
                    tvOverPayPrice.setText("-￥" + orderPrice);
                    double d = Utils.subDouble(payAmount, orderPrice);
                    tvPayPrice.setText("￥" + d);
                }
            }
            // The check drawable marks balance payment as on; the else branch sets the normal
            // drawable.
            Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_pay_type_check")), tvOverPayPrice);
            payMap.put(PAY_TYPE_MONEYPAY, orderPayBean);
        } else {
            payMap.remove(PAY_TYPE_MONEYPAY);
            tvOverPayPrice.setText("-￥" + 0.0d);
            Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_pay_type_normal")), tvOverPayPrice);
            if (freeAmount >= payPrice) {
                tvPayPrice.setText("￥" + 0.0d);
            } else {
                tvPayPrice.setText("￥" + Utils.subDouble(payPrice, freeAmount));
            }
        }
    }

    /**
     * Parses the voucher list, preselects the first voucher and runs the pricing chain with it.
     */
    private void analyzeVoucher(String d) throws JSONException {
        PcenterVoucherBean voucherBean = null;
        LogUtils.logerI(TAG, "可用代金券：" + d);
        JSONObject o = new JSONObject(d);
        int code = o.optInt("code");
        if (code == 200) {
            JSONObject data = o.optJSONObject("data");
            int total = data.optInt("total");
            tvVoucherNum.setText("共" + total + "张可用");
            JSONArray list = data.optJSONArray("list");
            if (list != null && list.length() > 0) {
                layoutVoucherPay.setVisibility(View.VISIBLE);
                listViewxVoucher.setVisibility(View.VISIBLE);
                Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_up")), tvVoucherNum);
                voucherList.clear();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject bean = list.optJSONObject(i);
                    PcenterVoucherBean voucherBean1 = new PcenterVoucherBean();
                    voucherBean1.setId(bean.optInt("id"));
                    voucherBean1.setExpire(bean.optString("expire"));
                    voucherBean1.setName(bean.optString("name"));
                    // The "balance" field is stored as money, and "surplusbalance" is stored as
                    // the balance text that updatePayPriceVoucher parses as the amount to deduct.
                    voucherBean1.setMoney(bean.optInt("balance"));
                    voucherBean1.setBalance(bean.optString("surplusbalance"));
                    if (i == 0) {
                        voucherBean = voucherBean1;
                        voucherBean1.setSelected(true);
                    } else {
                        voucherBean1.setSelected(false);
                    }
                    voucherList.add(voucherBean1);
                }

                voucherAdapter.setData(voucherList);
                fixListViewHeight(listViewxVoucher);
                // The coupon fetch starts only after this returns, from onSuccess.
                updatePayPriceVoucher(voucherBean);
            } else {
                layoutVoucherPay.setVisibility(View.GONE);
                listViewxVoucher.setVisibility(View.GONE);
                Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_down")), tvVoucherNum);
                // Passing null removes any voucher entry, and the later steps still run, so the
                // total shown is refreshed.
                updatePayPriceVoucher(null);
            }
        } else {
            layoutVoucherPay.setVisibility(View.GONE);
            updatePayPriceVoucher(null);
        }
    }

    /**
     * Parses the coupon list and preselects the first coupon. If that coupon alone reaches the
     * product price, all vouchers are deselected and the voucher entry is dropped, so the voucher
     * is not spent as well; for example, a 30 coupon on a 30 order.
     */
    private void analyzeCoupon(String d) throws JSONException {
        LogUtils.logerI(TAG, "可用优惠券：" + d);
        JSONObject o = new JSONObject(d);
        int code = o.optInt("code");
        if (code == 200) {
            JSONObject data = o.optJSONObject("data");
            int total = data.optInt("total");
            tvCouponNum.setText("共" + total + "张可用");

            PcenterCouponBean couponBean = null;

            JSONArray list = data.optJSONArray("list");
            if (list != null && list.length() > 0) {
                listViewxCoupon.setVisibility(View.VISIBLE);
                Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_up")), tvCouponNum);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject bean = list.optJSONObject(i);
                    PcenterCouponBean couponBean1 = new PcenterCouponBean();
                    couponBean1.setId(bean.optInt("id"));
                    couponBean1.setAmount(bean.optString("amount"));
                    couponBean1.setStartfee(bean.optString("startfee"));
                    couponBean1.setStarttime(bean.optString("starttime"));
                    couponBean1.setEndtime(bean.optString("endtime"));
                    couponBean1.setReasons(bean.optString("reasons"));
                    couponBean1.setRange(bean.optString("range"));
                    couponBean1.setExpire(bean.optString("expire"));
                    couponBean1.setMoney(bean.optString("money"));
                    couponBean1.setName(bean.optString("name"));
                    couponBean1.setDesc(bean.optString("desc"));
                    if (i == 0) {
                        couponBean1.setSelected(true);
                        couponBean = couponBean1;
                        if (Double.parseDouble(couponBean1.getAmount()) >= orderInfo.getProductPrice()) {
                            for (int j = 0; j < voucherList.size(); j++) {
                                voucherList.get(j).setSelected(false);
                            }
                            voucherAdapter.setData(voucherList);
                            fixListViewHeight(listViewxVoucher);
                            // This call reapplies the previous mCouponBean, because the new coupon
                            // is stored and applied only after the loop.
                            updatePayPriceVoucher(null);
                        }
                    } else {
                        couponBean1.setSelected(false);
                    }
                    couponList.add(couponBean1);
                }

                couponAdapter.setData(couponList);
                fixListViewHeight(listViewxCoupon);

                mCouponBean = couponBean;
                updatePayPriceCoupon(couponBean);
            } else {
                listViewxCoupon.setVisibility(View.GONE);
                Utils.setTextDrawableRight(getResources().getDrawable(getDrawable("xt_wallet_down")), tvCouponNum);
                // couponBean is still null here, so the coupon entry is removed.
                updatePayPriceCoupon(couponBean);
            }
        } else {
            updatePayPriceCoupon(null);
        }
    }

    /**
     * Chooses the next step of the pay flow. A bound mobile number and a set password lead to the
     * password-free check; anything else opens a dialog offering to go to MenuActivity.
     */
    private void analyzeUserInfor(String d) throws JSONException {
        LogUtils.i(TAG, "用户信息数据:" + d);
        final JSONObject json = new JSONObject(d);
        final JSONObject data = json.optJSONObject("data");
        int code = json.optInt("code");
        if (code == 200) {
            JSONObject userInfo = data.optJSONObject("userInfo");
            String mobile = userInfo.optString("mobile");
            int has_password = userInfo.optInt("has_password");
            if (!TextUtils.isEmpty(mobile)) {

                if (has_password == 1) {//有密码
                    checkFreePassword();//校验免密支付
                } else {
                    showConfirmDialog("还未设置安全密码，现在去设置？");
                }
            } else {
                // 绑定手机号弹窗提示
                showConfirmDialog("还未绑定手机号，现在去绑定？");
            }
        } else {
            String message = json.optString("msg");
            // Only code 1001 is passed to ResponseCodeUtil; other error codes are just logged, and
            // the pay press then ends without a message.
            if (code == 1001) {
                ResponseCodeUtil.getInstance().responseDealWith(this, code, message);
            }
            LogUtils.e(TAG, "个人信息获取失败" + message);
        }
    }

    /**
     * @param content 提示框内容
     */
    private void showConfirmDialog(String content) {
        // The dialog is kept in a field so that both listeners can dismiss it. Confirm opens
        // MenuActivity, closes this screen and reports failure; cancel only dismisses.
        confirmDialog = new ConfirmDialog.Builder()
                .setContent(content)
                .setTtile("提示")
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
                        Intent intent = new Intent(XTOrderPayActivity.this, MenuActivity.class);
                        // NEW_TASK is set on the intent that starts MenuActivity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        failCallback();
                        if (null != confirmDialog) {
                            confirmDialog.dismiss();
                        }
                    }
                })
                .show(this, getFragmentManager());
    }

    /**
     * With password-free payment on, the chooser opens with an empty password; otherwise the
     * safe-password popup opens. A reply other than 200 does nothing.
     */
    private void analyzeFreePassword(String d) throws JSONException {
        LogUtils.logerI(TAG, "免密支付：" + d);
        JSONObject o = new JSONObject(d);
        int code = o.optInt("code");
        if (code == 200) {
            JSONObject data = o.optJSONObject("data");
            boolean status = data.optBoolean("status");
            if (status) {//开通了免密支付
                //第三方支付方式选择
                showThirdPartyPay("");
            } else {
                //密码弹窗输入安全密码
                showSafePassword();
            }
        }
    }

    /**
     * On 200 this stores the order number, discount, balance and channel maps, then calls
     * initPayType to start the follow-up fetches. Other codes go to ResponseCodeUtil, and payment
     * stays disabled.
     */
    private void analyzeCreateOrder(String d) throws JSONException {
        LogUtils.i(TAG, "创建预支付订单:" + d);
        JSONObject o = new JSONObject(d);
        int code = o.optInt("code");
        if (code == 200) {
            btn_pay_enable = true;
            JSONObject data = o.optJSONObject("data");
            ordernumber = data.optString("ordernumber");
            String game_icon = data.optString("game_icon");
            Utils.fillImage(ivGameIcon, game_icon);

            JSONObject app_discount_obj = data.optJSONObject("app_discount");
            pay_extend_id = app_discount_obj.optInt("pay_extend_id");
            // Discount in tenths; see app_discount.
            app_discount = app_discount_obj.optDouble("value");

            String money = data.optString("money");
            String welfare = data.optString("welfare");
            balance = data.optString("balance");

            tvOver.setText(balance);
            tvWelfareCoin.setText(welfare);
            JSONArray payList = data.optJSONArray("payList");
            if (payList != null && payList.length() > 0) {
                // The map is built anew on each reply.
                payTypeList = new HashMap<>();
                for (int i = 0; i < payList.length(); i++) {
                    JSONObject payListBean = payList.optJSONObject(i);
                    String pay_code = payListBean.optString("pay_code");//支付通道
                    boolean pay_status = payListBean.optBoolean("pay_status");//支付状态
                    payTypeList.put(pay_code, pay_status);
                }
            }

            JSONArray payListExtend = data.optJSONArray("payListExtend");
            if (payListExtend != null && payListExtend.length() > 0) {
                payTypeListExtend = new HashMap<>();
                for (int i = 0; i < payListExtend.length(); i++) {
                    JSONObject payListExtendBean = payListExtend.optJSONObject(i);
                    String pay_code = payListExtendBean.optString("pay_code");
                    boolean pay_status = payListExtendBean.optBoolean("pay_status");
                    payTypeListExtend.put(pay_code, pay_status);
                }
            }

            initPayType();
        } else {
            String message = o.optString("msg");
            ResponseCodeUtil.getInstance().responseDealWith(this, code, message);
        }
    }

    /**
     * 整体支付
     *
     * @param d 1  "data": [
     *          2       {
     *          3          "name": "wxpay",
     *          4          "result": "微信支付二维码图片地址"
     *          5        }
     *          6      ]
     */
    private void analyzePayOrder(String d) throws JSONException {
        // On 200 with data, it collects the wxpay and alipay results and opens XTPayActivity with
        // them. When there are none, platform deductions covered the order, so success is reported
        // and the screen closes.
        LogUtils.i(TAG, "订单支付结果:" + d);
        JSONObject o = new JSONObject(d);
        int code = o.optInt("code");
        if (code == 200) {
            JSONArray data = o.optJSONArray("data");
            if (data != null && data.length() > 0) {
                ArrayList<PayInfo> payList = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.optJSONObject(i);
                    if (object != null) {
                        String name = object.optString("name");
                        String result = object.optString("result");
                        if (name.equals("wxpay") || name.equals("alipay")) {
                            PayInfo payInfo = new PayInfo();
                            payInfo.setName(name);
                            payInfo.setResult(result);
                            payList.add(payInfo);
                        }
                    }
                }
                if (!payList.isEmpty() && payList.size() > 0) {
                    Intent intent = new Intent(this, XTPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payUrlList", payList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, START_PAY_ACTIVITY_CODE);
                } else {
                    successCallback();
                    finish();
                }
                // The return keeps a handled reply out of the failure path below.
                return;
            }
        }
        // Reached on a code other than 200, or when data is missing or empty. The third-party
        // entries are dropped so the next attempt has to choose again, and the screen stays open.
        String message = o.optString("msg");
        ToastUtil.show(this, message);
        payMap.remove(PAY_TYPE_ALIPAY);
        payMap.remove(PAY_TYPE_WXPAY);
        failCallback();
    }

    /**
     * This runs only when the create-order response contains payListExtend. It reads which
     * platform methods are enabled, shows their sections and starts the voucher fetch, which also
     * triggers the coupon fetch; with vouchers off, the coupon fetch starts here.
     */
    private void initPayType() {
        if (payTypeListExtend != null) {
            // The Boolean from the map is unboxed into the flag.
            is_enable_voucher = payTypeListExtend.get(PAY_TYPE_BALANCEPAY);
            if (is_enable_voucher) {
                layoutVoucherPay.setVisibility(View.VISIBLE);
                getVoucher();
            } else {
                layoutVoucherPay.setVisibility(View.GONE);
            }

            is_enable_coupon = payTypeListExtend.get(PAY_TYPE_COUPONPAY);
            if (is_enable_coupon) {
                layoutCouponPay.setVisibility(View.VISIBLE);
                // With vouchers on, the voucher reply (success or failure) starts the coupon
                // fetch. This keeps the two replies in order, so analyzeCoupon sees the loaded
                // voucherList when it decides whether to deselect vouchers.
                if (!is_enable_voucher) {
                    getCoupon();
                }
            } else {
                layoutCouponPay.setVisibility(View.GONE);
            }

            is_enable_discount_pay = payTypeListExtend.get(PAY_TYPE_DISCOUNTPAY);
            if (is_enable_discount_pay) {
                // A value of 10 means no discount, so the section is hidden.
                if (app_discount == 10) {
                    layoutDiscountPay.setVisibility(View.GONE);
                } else {
                    layoutDiscountPay.setVisibility(View.VISIBLE);
                    tvDiscount.setText("折扣(" + app_discount + "折)");
                }
            } else {
                layoutDiscountPay.setVisibility(View.GONE);
            }
            is_enable_order_pay = payTypeListExtend.get(PAY_TYPE_MONEYPAY);
            if (is_enable_order_pay) {
                double mon = Double.parseDouble(balance);
                if (mon <= 0) {
                    layoutOverPay.setVisibility(View.GONE);
                } else {
                    // Balance payment starts out switched on; its entry is built when the pricing
                    // chain next runs.
                    is_order_pay = true;
                    layoutOverPay.setVisibility(View.VISIBLE);
                }
            } else {
                is_order_pay = false;
                layoutOverPay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each reply is routed by the tag string given to HttpCom.POST.
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {

        @Override
        public void onCancelled(Callback.CancelledException cex, String method) {
            LogUtils.logerI(TAG, method + "请求取消");
            // Only the pay request has a progress dialog to close.
            if (method.equals("payOrderNew")) {
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
            }
        }

        @Override
        public void onFailure(String msg, String method) {
            LogUtils.logerI(TAG, method + " onFailure：" + msg);
            if (method.equals("payOrderNew")) {
                // After a failed payment the third-party choice is dropped, so the next attempt
                // asks again.
                payMap.remove(PAY_TYPE_ALIPAY);
                payMap.remove(PAY_TYPE_WXPAY);
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
            }
            if (method.equals("getVouchersList")) {
                layoutVoucherPay.setVisibility(View.GONE);
                // The coupon fetch is otherwise chained to the voucher reply, so it has to start
                // here as well.
                if (is_enable_coupon) {
                    getCoupon();
                }
            }
            if (method.equals("payOrderNew")) {
                if (progressUtils != null) {
                    progressUtils.closeProgressDialog();
                }
            }
        }

        @Override
        public void onSuccess(String d, String method) {
            try {
                if (method.equals("createSpendOrderNew")) {
                    analyzeCreateOrder(d);
                }
                if (method.equals("getVouchersList")) {
                    analyzeVoucher(d);
                    // This runs after analyzeVoucher, so voucherList is already filled when
                    // analyzeCoupon checks it. A JSONException from analyzeVoucher jumps to the
                    // catch, and then the coupon fetch does not start.
                    if (is_enable_coupon) {
                        getCoupon();
                    }
                }
                if (method.equals("getCouponList")) {
                    analyzeCoupon(d);
                }
                if (method.equals("GetUserInfo")) {
                    analyzeUserInfor(d);
                }
                if (method.equals("checkFreePassword")) {
                    analyzeFreePassword(d);
                }
                if (method.equals("payOrderNew")) {
                    // The dialog closes before parsing, so it closes even when the reply cannot be
                    // parsed.
                    if (progressUtils != null) {
                        progressUtils.closeProgressDialog();
                    }
                    analyzePayOrder(d);
                }
            } catch (JSONException e) {
                // Parse errors are only logged; the screen stays in its current state.
                e.printStackTrace();
                LogUtils.logerI(TAG, method + ":数据解析异常");
            }
        }

    };

    /**
     * 支付成功回调
     */
    private void successCallback() {
        // Passes "1" to the callback held by XTPayModel.
        XTPayModel.Instance().getPck().callback("1");
    }

    /**
     * 支付失败回调
     */
    private void failCallback() {
        // Passes "0" to the callback held by XTPayModel.
        XTPayModel.Instance().getPck().callback("0");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 666 from XTPayActivity is handled. "1" closes this screen; "0" drops
        // the third-party entry so the user can choose again.
        if (requestCode == START_PAY_ACTIVITY_CODE && resultCode == 666) {
            String pay_result = data.getStringExtra("pay_result");
            if (pay_result.equals("1")) {
                finish();
            } else if (pay_result.equals("0")) {
                payMap.remove(PAY_TYPE_ALIPAY);
                payMap.remove(PAY_TYPE_WXPAY);
            }
        }
    }

    /**
     * A back key press reports failure to the caller before the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            failCallback();
        }
        return super.onKeyDown(keyCode, event);
    }
}
