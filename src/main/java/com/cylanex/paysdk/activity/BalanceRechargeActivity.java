/*
 * Tops up the wallet balance. The screen shows the balance passed in the "money" extra, lets the
 * user pick a preset amount or type a custom one, and offers a choice between the wxpay and alipay
 * pay codes. tvAmount is the single holder of the amount to charge: preset buttons write fixed
 * strings into it, and the custom field's watcher rewrites it while the user types. On pay, a
 * PayCallback is registered through XTApiFactory.patchOrder and the amount is posted to the
 * recharge endpoint. The reply's pay code and payload are wrapped in a PayInfo list for
 * XTPayActivity, and the outcome returns both through onActivityResult and through the registered
 * callback, which refreshes the WalletActivity given to setContext.
 */
package com.cylanex.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.open.PayCallback;
import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.bean.pay.PayInfo;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * @function 钱包系列
 * 余额充值
 */
public class BalanceRechargeActivity extends XTBaseActivity {

    /**
     * Pay codes sent as the "paycode" field and kept in payType.
     */
    private static String PAY_TYPE_WXPAY = "wxpay";
    private static String PAY_TYPE_ALIPAY = "alipay";
    /**
     * Set by the wallet screen through setContext. payCallback uses it to hide the overlay and
     * reload wallet data after a successful payment.
     */
    private static WalletActivity walletActivity;
    private static String TAG = "BalanceRechargeActivity";
    private LinearLayout ll_back;

    //当前余额
    private TextView tvCurrentBalance;
    //充值金额选择
    private TextView tvPay200, tvPay300, tvPay500, tvPay1000, tvPay2000, tvPayCustomize;
    //输入框选择
    private LinearLayout xtLayoutInput;
    //输入金额
    private EditText etAmount;
    //支付选项
    private RelativeLayout xtLayoutWxPay;
    private CheckBox xtCbWx;
    private RelativeLayout xtLayoutZfbPay;
    private CheckBox xtCbZfb;
    //金额总额
    private TextView tvAmount;
    //支付
    private TextView tvPay;

    //支付方式
    private String payType = PAY_TYPE_WXPAY;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_balance_recharge"));
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so when the activity is reused,
        // initData shows the balance from the latest "money" extra.
        setIntent(intent);
        initData();
    }

    /**
     * Shows the "money" extra as it is, without formatting; a missing extra leaves the text empty.
     */
    private void initData() {
        Intent intent = getIntent();
        String money = intent.getStringExtra("money");
        tvCurrentBalance.setText(money);
    }

    /**
     * @function 控件初始化
     */
    private void initView() {
        ll_back = (LinearLayout) findViewById(getId("ll_back"));

        tvCurrentBalance = (TextView) findViewById(getId("xt_tv_current_balance"));
        //选择充值金额
        tvPay200 = (TextView) findViewById(getId("xt_text_pay_200"));
        tvPay300 = (TextView) findViewById(getId("xt_text_pay_300"));
        tvPay500 = (TextView) findViewById(getId("xt_text_pay_500"));
        tvPay1000 = (TextView) findViewById(getId("xt_text_pay_1000"));
        tvPay2000 = (TextView) findViewById(getId("xt_text_pay_2000"));
        tvPayCustomize = (TextView) findViewById(getId("xt_text_pay_customize"));
        xtLayoutInput = (LinearLayout) findViewById(getId("xt_layout_input"));
        etAmount = (EditText) findViewById(getId("xt_et_amount"));

        //支付方式选择
        xtLayoutWxPay = (RelativeLayout) findViewById(getId("xt_layout_wx_pay"));
        xtCbWx = (CheckBox) findViewById(getId("xt_cb_wx"));
        xtLayoutZfbPay = (RelativeLayout) findViewById(getId("xt_layout_zfb_pay"));
        xtCbZfb = (CheckBox) findViewById(getId("xt_cb_zfb"));
        //txt_pay
        tvAmount = (TextView) findViewById(getId("xt_tv_amount"));
        tvPay = (TextView) findViewById(getId("xt_tv_pay"));
        //初始化金额
        xtCbWx.setChecked(true);
        tvPay1000.setSelected(true);
        tvAmount.setText("1000.00");
    }

    /**
     * @function 数据监听
     */
    private void initListener() {
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount sent is whatever text tvAmount holds. The string "0.00", which is set
                // when the custom option is chosen with an empty field, and "0.0", which the
                // watcher sets for an empty field, are rejected with a toast.
                String amount = tvAmount.getText().toString();
                if (amount.equals("0.00") || amount.equals("0.0")) {
                    ToastUtil.show(BalanceRechargeActivity.this, "请选择充值金额");
                } else {
                    // The callback is registered before the request goes out, so the payment
                    // outcome can reach payCallback.
                    XTApiFactory.getInstance().patchOrder(payCallback);
                    pay(amount);
                }
            }
        });
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            //输入完成后，总金额
            @Override
            public void afterTextChanged(Editable editable) {
                // Removes one leading zero per pass. replace fires this watcher again, so "007"
                // becomes "7" over repeated calls, and a lone "0" becomes empty.
                if (editable.toString().length() >= 1 && editable.toString().startsWith("0")) {
                    editable.replace(0, 1, "");
                }

                // An empty field or a lone point shows "0.0". Otherwise the text goes through Double.parseDouble,
                // so "25" is shown as "25.0" rather than in the two-decimal form the presets use.
                if (editable.toString().trim().isEmpty() || editable.toString().trim().equals(".")) {
                    tvAmount.setText("" + Double.parseDouble("0"));
                } else {
                    tvAmount.setText("" + Double.parseDouble(editable.toString()));
                }
            }
        });
        // Each preset selects its button, then hides and clears the custom field, then writes a
        // fixed amount. Clearing the field fires the watcher, which sets "0.0", so the fixed
        // amount has to be written after the clear.
        tvPay200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSelect(tvPay200);
                //隐藏输入框
                xtLayoutInput.setVisibility(View.GONE);
                etAmount.setText("");
                //总金额
                tvAmount.setText("200.00");
            }
        });
        tvPay300.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSelect(tvPay300);
                //隐藏输入框
                xtLayoutInput.setVisibility(View.GONE);
                etAmount.setText("");
                //总金额
                tvAmount.setText("300.00");
            }
        });
        tvPay500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSelect(tvPay500);
                //隐藏输入框
                xtLayoutInput.setVisibility(View.GONE);
                etAmount.setText("");
                //总金额
                tvAmount.setText("500.00");
            }
        });
        tvPay1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSelect(tvPay1000);
                //隐藏输入框
                xtLayoutInput.setVisibility(View.GONE);
                etAmount.setText("");
                //总金额
                tvAmount.setText("1000.00");
            }
        });
        tvPay2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextSelect(tvPay2000);
                //隐藏输入框
                xtLayoutInput.setVisibility(View.GONE);
                etAmount.setText("");
                //总金额
                tvAmount.setText("2000.00");
            }
        });
        //自定义
        tvPayCustomize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing custom shows the input and recomputes tvAmount from its current text:
                // an empty field gives "0.00", and "50" gives "50.00" because ".00" is appended.
                setTextSelect(tvPayCustomize);
                //显示输入框
                xtLayoutInput.setVisibility(View.VISIBLE);
                String amount = etAmount.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    tvAmount.setText("0.00");
                } else {
                    tvAmount.setText(amount + ".00");
                }
            }
        });
        //微信支付方式
        xtLayoutWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xtCbWx.setChecked(true);
                xtCbZfb.setChecked(false);
                payType = PAY_TYPE_WXPAY;
            }
        });
        //支付宝支付方式
        xtLayoutZfbPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xtCbZfb.setChecked(true);
                xtCbWx.setChecked(false);
                payType = PAY_TYPE_ALIPAY;
            }
        });
        xtCbWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    xtCbZfb.setChecked(false);
                    payType = PAY_TYPE_WXPAY;
                }
            }
        });
        xtCbZfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    xtCbWx.setChecked(false);
                    payType = PAY_TYPE_ALIPAY;
                }
            }
        });
        // Back closes the overlay through WalletActivity's static hideFrameLayout instead of
        // finishing this activity.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletActivity.hideFrameLayout();
            }
        });
    }

    /**
     * Posts the token, pay code and amount under the "rechargeParking" tag. If there is no model
     * or the token is empty, it only toasts a login prompt.
     */
    private void pay(String amount) {
        LoginUserModel mUserModel = LoginUserModel.getInstance();
        if (mUserModel == null || TextUtils.isEmpty(mUserModel.getToken())) {
            ToastUtil.show(BalanceRechargeActivity.this, "请先登录");
        } else {
            Map<String, String> mHashMap = new HashMap<>();
            mHashMap.put("token", mUserModel.getToken());
            mHashMap.put("paycode", payType);
            mHashMap.put("amount", amount);
            HttpCom.POST(NetRequestURL.rechargeParking, mNetLoginCallback, mHashMap, "rechargeParking");
        }
    }

    //支付按钮选中
    private void setTextSelect(TextView tv) {
        // Clears the selected state on all six amount buttons, then selects the given one, so only
        // one appears chosen.
        tvPay200.setSelected(false);
        tvPay300.setSelected(false);
        tvPay500.setSelected(false);
        tvPay1000.setSelected(false);
        tvPay2000.setSelected(false);
        tvPayCustomize.setSelected(false);
        tv.setSelected(true);
    }

    //拿到钱包界面的activity 对象 关闭弹出框用
    public static void setContext(WalletActivity mContext) {
        // Stores the wallet screen in a static field that payCallback reads.
        walletActivity = mContext;
    }

    /**
     * Cancellation and failure here are only logged; no toast or callback reaches the user.
     */
    NetWorkCallback mNetLoginCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }

        @Override
        public void onFailure(String msg, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure:  " + msg);
        }

        @Override
        public void onSuccess(String result, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + result);
            if (tag.equals("rechargeParking")) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    if (code == 200) {
                        // On 200, the data object's paycode and from fields become the name and
                        // result of a single PayInfo. That PayInfo is passed as the "payUrlList"
                        // extra to XTPayActivity, started with request code 202.
                        JSONObject data = json.optJSONObject("data");
                        String paycode = data.optString("paycode");
                        String from = data.optString("from");
                        ArrayList<PayInfo> mPayInfoLis = new ArrayList<>();
                        PayInfo mPayInfo = new PayInfo();
                        mPayInfo.setName(paycode);
                        mPayInfo.setResult(from);
                        mPayInfoLis.add(mPayInfo);

                        Intent intent = new Intent(BalanceRechargeActivity.this, XTPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("payUrlList", mPayInfoLis);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 202);
                    } else {
                        // Any other code toasts the server's msg.
                        String msg = json.optString("msg");
                        ToastUtil.show(BalanceRechargeActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(BalanceRechargeActivity.this, "支付失败");
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 202 with result code 666 is handled. A "pay_result" of "1" closes this
        // screen, and any other value leaves it open.
        if (requestCode == 202 && resultCode == 666) {
            String mPayResult = data.getStringExtra("pay_result");
            if (mPayResult.equals("1")) {//支付成功
                finish();
            }
        }
    }

    /**
     * Receives the outcome registered through patchOrder. On "1" it hides the wallet overlay,
     * reloads the wallet data, posts a string event on the default EventBus and toasts success.
     * Any other non-empty value toasts failure, and an empty value is only logged.
     */
    private PayCallback payCallback = new PayCallback() {
        @Override
        public void callback(String payResult) {
            if (!TextUtils.isEmpty(payResult)) {
                if (payResult.equals("1")) {//支付成功回掉
                    walletActivity.hideFrameLayout();
                    walletActivity.initData();
                    EventBus.getDefault().post("支付成功了");
                    ToastUtil.show(BalanceRechargeActivity.this, "支付成功");
                } else {
                    ToastUtil.show(BalanceRechargeActivity.this, "支付失败");
                }
            } else {
                Log.w(TAG, payResult);
            }
        }
    };
}
