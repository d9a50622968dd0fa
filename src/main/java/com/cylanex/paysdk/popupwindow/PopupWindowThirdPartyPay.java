/*
 * Shows a bottom popup where the user picks WeChat Pay or Alipay for an order, then passes the
 * choice and the order number to a ThirdPartyPayCallback. The options shown come from the map
 * passed in or, when that map is null, from a getPayList request sent with the logged-in user's
 * token; the response then turns option rows on. Two boolean flags hold the current choice. Row
 * clicks and the option-loading code change them, and the pay button reads them. Opening the popup
 * dims the host activity's window, and the dismiss override undims it, so every close path goes
 * through dismiss.
 */
package com.cylanex.paysdk.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.bean.pay.XTPayTypeBean;
import com.cylanex.paysdk.callback.ThirdPartyPayCallback;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 免密支付选择支付方式页面
 */
public class PopupWindowThirdPartyPay extends PopupWindow {
    private static String TAG = PopupWindowThirdPartyPay.class.getSimpleName();

    /**
     * Kept as an Activity because its window is dimmed here and restored in dismiss.
     */
    private Activity mContext;
    private View mView;
    //UI控件
    private RelativeLayout rlPop;
    private TextView tvCancel;
    private TextView tvToPay;//去支付
    private RelativeLayout layoutWxPay, layoutZfbPay;
    private ImageView ivWx, ivZfb;

    //Data数据
    private boolean isWxPay = true;//点击选择是否为微信支付
    /**
     * WeChat starts selected. When the WeChat row is hidden, only isZfbPay is set, so both flags
     * can be true. The pay button then sends alipay, because its alipay branch runs second.
     */
    private boolean isZfbPay = false;//点击选择是否为支付宝支付

    public PopupWindowThirdPartyPay(Activity context, Map<String, Boolean> map, String orderNO, ThirdPartyPayCallback callback) {
        super(context);
        mContext = context;
        // 设置半透明
        final WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Lowering the alpha of the activity's window, not the popup's, dims what is behind the
        // popup; dismiss sets it back to 1f.
        lp.alpha = 0.5f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);

        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mLayoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_popup_window_third_party_pay"), null);

        layoutWxPay = (RelativeLayout) mView.findViewById(XTInflaterUtils.getId(mContext, "xt_layout_wx_pay"));
        ivWx = (ImageView) mView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_wx"));

        layoutZfbPay = (RelativeLayout) mView.findViewById(XTInflaterUtils.getId(mContext, "xt_layout_zfb_pay"));
        ivZfb = (ImageView) mView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_zfb"));

        tvCancel = (TextView) mView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_cancel"));
        tvToPay = (TextView) mView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_to_pay"));
        rlPop = (RelativeLayout) mView.findViewById(XTInflaterUtils.getId(mContext, "xt_layout_pop"));

        // A null map means availability is loaded asynchronously, so the rows keep their inflated
        // visibility until the response arrives.
        if (map == null) {
            payList();
        } else {
            // Keys are alipay and wxpay, and each Boolean decides whether its row is shown.
            if (map.get("alipay")) {
                layoutZfbPay.setVisibility(View.VISIBLE);
            } else {
                layoutZfbPay.setVisibility(View.GONE);
            }
            if (map.get("wxpay")) {
                layoutWxPay.setVisibility(View.VISIBLE);
            } else {
                layoutWxPay.setVisibility(View.GONE);
            }
            // If WeChat is hidden, Alipay is preselected by setting its flag and swapping the
            // checkmark icons. For example, {alipay=true, wxpay=false} shows only the Alipay row,
            // already marked.
            if (layoutWxPay.getVisibility() != View.VISIBLE) {
                isZfbPay = true;
                ivWx.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_wallet_pay_type_normal"));
                ivZfb.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_pay_sel"));
            }
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // Choosing a row sets its flag, clears the other one and moves the xt_pay_sel icon onto
        // it.
        layoutWxPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isWxPay = true;
                isZfbPay = false;
                ivWx.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_pay_sel"));
                ivZfb.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_wallet_pay_type_normal"));
            }
        });

        // Mirror of the WeChat handler.
        layoutZfbPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isWxPay = false;
                isZfbPay = true;
                ivWx.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_wallet_pay_type_normal"));
                ivZfb.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_pay_sel"));
            }
        });

        tvToPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isZfbPay && !isWxPay) {
                    ToastUtil.show(mContext, "请选择一种支付方式");
                } else {
                    // pay_extend_id is empty for both methods. If both flags are true, the alipay
                    // assignment runs last and its code is the one sent.
                    XTPayTypeBean xtPayTypeBean = new XTPayTypeBean();
                    if (isWxPay) {
                        xtPayTypeBean.setPay_code("wxpay");
                        xtPayTypeBean.setPay_extend_id("");
                    }
                    if (isZfbPay) {
                        xtPayTypeBean.setPay_code("alipay");
                        xtPayTypeBean.setPay_extend_id("");
                    }
                    // Dismissing before the callback restores the window alpha before the caller
                    // starts the payment flow.
                    dismiss();
                    callback.thirdPartyPay(xtPayTypeBean, orderNO);
                }
            }
        });

        // 设置PopupWindow的View
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes touch and key input, including back-press dismissal.
        this.setFocusable(true);
        this.setAnimationStyle(XTInflaterUtils.getStyle(mContext, "AnimBottom"));

        // A non-null background, here transparent, lets PopupWindow handle outside touches and
        // back presses.
        this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // mView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // getTop gives the panel's offset inside mView, and getY is in mView coordinates.
                // A release above the panel, for example y=100 with top=300, dismisses the popup.
                // Returning true consumes every touch that reaches mView.
                int height = mView.findViewById(XTInflaterUtils.getId(mContext, "xt_layout_pop")).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 获取支付列表
     */
    private void payList() {
        // Without a user or with an empty token, nothing is requested and the rows stay as
        // inflated.
        LoginUserModel loginBeanModel = LoginUserModel.getInstance();
        if (loginBeanModel != null && !TextUtils.isEmpty(loginBeanModel.getToken())) {
            Map<String, String> mMap = new HashMap<>();
            mMap.put("token", loginBeanModel.getToken());
            // The tag getPayList is returned as the callback's TAG argument, and onSuccess acts
            // only on that tag.
            HttpCom.POST(NetRequestURL.getPayList, mNetWorkCallback, mMap, "getPayList");
        }
    }

    @Override
    public void dismiss() {
        // Cancel, pay and an outside touch all end here, so the host window always returns to full
        // alpha.
        super.dismiss();
        final WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 1f;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
    }

    /********************
     * 回调函数
     ********************************/
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {

        @Override
        public void onCancelled(Callback.CancelledException cex, String TAG) {
            // Cancellation is only logged, so the rows keep their current visibility.
            LogUtils.i(PopupWindowThirdPartyPay.TAG, "onCancelled:");
        }

        @Override
        public void onFailure(String ex, String TAG) {
            // Failures are only logged, with no retry and no message to the user.
            LogUtils.i(PopupWindowThirdPartyPay.TAG, TAG + "--->onFailure:  " + ex);
        }

        @Override
        public void onSuccess(String result, String TAG) {
            LogUtils.i(PopupWindowThirdPartyPay.TAG, TAG + ":免密支付列表:" + result);
            if (TAG.equals("getPayList")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 is applied. Each payList entry with pay_code alipay or wxpay
                    // shows its row, other codes are ignored, and no row is hidden here.
                    if (jsonObject.optInt("code") == 200) {
                        JSONObject datas = jsonObject.optJSONObject("data");
                        JSONArray array = datas.optJSONArray("payList");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                String pay_code = array.optJSONObject(i).optString("pay_code");
                                if (pay_code.equals("alipay")) {
                                    layoutZfbPay.setVisibility(View.VISIBLE);
                                }
                                if (pay_code.equals("wxpay")) {
                                    layoutWxPay.setVisibility(View.VISIBLE);
                                }
                            }
                            // Same preselect rule as the map branch: with no visible WeChat row,
                            // Alipay becomes the marked choice.
                            if (layoutWxPay.getVisibility() != View.VISIBLE) {
                                isZfbPay = true;
                                ivWx.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_wallet_pay_type_normal"));
                                ivZfb.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_pay_sel"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, which leaves the rows and flags unchanged.
                    e.printStackTrace();
                }

            }
        }
    };
}
