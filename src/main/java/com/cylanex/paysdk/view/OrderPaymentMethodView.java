/*
 * Shows a two-option payment picker, one row for WeChat Pay and one for Alipay. It reports the
 * chosen option to a listener as WX_SELECT or ZFB_SELECT. Tapping a row checks its radio button
 * and unchecks the other, and the check-change listeners forward the new selection through
 * OnCheckedCallBack. Which rows appear is set by setPayTypeList: either from a map the caller
 * supplies, or, when that map is null, from a server request that reveals the rows named in the
 * response's payList.
 */
package com.cylanex.paysdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 支付方式
 */

public class OrderPaymentMethodView extends LinearLayout {

    private static String TAG = OrderPaymentMethodView.class.getSimpleName();


    /**
     * The radio buttons are only display indicators; the rows' click listeners, not direct taps,
     * change their checked state.
     */
    private RadioButton wxRButton;
    private RadioButton zfbRButton;

    /**
     * Selection codes passed to getSelectBack and accepted by setRbSelect; NOT_AT_ALL matches
     * neither button, so passing it to setRbSelect unchecks both.
     */
    public static int WX_SELECT = 0;
    public static int ZFB_SELECT = 1;
    public static int NOT_AT_ALL = 2;

    private RelativeLayout xtRlWxSelect;
    private RelativeLayout xtRlZfbSelect;
    /**
     * These are looked up by the same ids as xtRlWxSelect and xtRlZfbSelect, so each pair refers
     * to the same row view.
     */
    private RelativeLayout xt_rl_wx_select;
    private RelativeLayout xt_rl_zfb_select;

    private Map<String, Boolean> payTypeList;

    /**
     * Must be set before any button becomes checked, because both check-change listeners call it
     * without a null check.
     */
    public OnCheckedCallBack onCheckedCallBack;
    private Context mContext;

    public interface OnCheckedCallBack {
        void getSelectBack(int defaultSelect);
    }

    public OrderPaymentMethodView(Context context) {
        this(context, null);
    }

    /**
     * setupView must run before initListener, since the listeners are attached to the views that
     * setupView looks up.
     */
    public OrderPaymentMethodView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setupView(context);
        initListener();
    }


    /**
     * Handles the payList response by only making rows visible; rows the response does not name
     * keep their current visibility.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {

        @Override
        public void onSuccess(String result, String tag) {

            LogUtils.i(TAG, tag + ":免密支付列表:" + result);
            // Ignores responses for any other request tag.
            if (tag.equals("getPayList")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Proceeds only on a code of 200; other codes leave the rows unchanged.
                    if (code == 200) {
                        JSONObject payDataJs = jsonObject.optJSONObject("data");
                        JSONArray payListArray = payDataJs.optJSONArray("payList");
                        if (payListArray != null && payListArray.length() > 0) {
                            for (int i = 0; i < payListArray.length(); i++) {
                                // Each item's pay_code decides the row: "alipay" reveals the
                                // Alipay row and "wxpay" the WeChat row, so a list naming only
                                // "wxpay" shows just that row.
                                JSONObject itemJS = payListArray.optJSONObject(i);
                                String pay_code = itemJS.optString("pay_code");
                                if (pay_code.equals("alipay")) {
                                    xt_rl_zfb_select.setVisibility(VISIBLE);
                                }
                                if (pay_code.equals("wxpay")) {
                                    xt_rl_wx_select.setVisibility(VISIBLE);
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String msg, String tag) {
            LogUtils.i(TAG, tag + "--->onFailure:  " + msg);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };


    /**
     * Gives the two rows mutually exclusive behaviour, because each click checks one button and
     * explicitly unchecks the other.
     */
    private void initListener() {
        xtRlWxSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wxRButton.setChecked(true);
                zfbRButton.setChecked(false);
            }
        });
        xtRlZfbSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wxRButton.setChecked(false);
                zfbRButton.setChecked(true);
            }
        });

        // Turning off the buttons' own clickability routes every selection through the row
        // listeners above, which keep the pair exclusive.
        wxRButton.setClickable(false);
        zfbRButton.setClickable(false);
        wxRButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the button that becomes checked reports, so one row tap produces one
                // callback rather than one for the checked and one for the unchecked button.
                if (isChecked) {
                    onCheckedCallBack.getSelectBack(WX_SELECT);
                }

            }
        });
        zfbRButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    onCheckedCallBack.getSelectBack(ZFB_SELECT);
                }

            }
        });


    }


    /**
     * Sends the request only when a logged-in user model with a non-empty token exists; otherwise
     * no request is made and the rows keep their visibility.
     */
    private void payList() {
        LoginUserModel loginModel = LoginUserModel.getInstance();
        if (loginModel != null) {
            if (!TextUtils.isEmpty(loginModel.getToken())) {
                Map<String, String> maprm_ = new HashMap<String, String>();
                maprm_.put("token", loginModel.getToken());
                HttpCom.POST(NetRequestURL.getPayList, mNetWorkCallback, maprm_, "getPayList");
            }
        }
    }


    /**
     * Resources are resolved by name at runtime through XTInflaterUtils, so the layout and ids
     * must exist with these exact names.
     */
    private void setupView(Context context) {
        inflate(context, XTInflaterUtils.getLayout(context, "xt_order_payment_method_view"), this);
        wxRButton = (RadioButton) findViewById(XTInflaterUtils.getId(context, "xt_rb_wx_select"));
        zfbRButton = (RadioButton) findViewById(XTInflaterUtils.getId(context, "xt_rb_zfb_select"));
        xtRlWxSelect = (RelativeLayout) findViewById(XTInflaterUtils.getId(context, "xt_rl_wx_select"));
        xtRlZfbSelect = (RelativeLayout) findViewById(XTInflaterUtils.getId(context, "xt_rl_zfb_select"));

        xt_rl_wx_select = (RelativeLayout) findViewById(XTInflaterUtils.getId(context, "xt_rl_wx_select"));
        xt_rl_zfb_select = (RelativeLayout) findViewById(XTInflaterUtils.getId(context, "xt_rl_zfb_select"));
    }


    /**
     * Passing false stops taps on both rows, which freezes the current selection; passing true
     * enables them again.
     */
    public void setNotClick(boolean isClick) {
        xtRlWxSelect.setClickable(isClick);
        xtRlZfbSelect.setClickable(isClick);
    }


    /**
     * Sets both buttons at once, so exactly one, or with NOT_AT_ALL none, ends up checked, and the
     * newly checked button fires the callback.
     */
    public void setRbSelect(int defaultSelect) {
        wxRButton.setChecked(defaultSelect == WX_SELECT);
        zfbRButton.setChecked(defaultSelect == ZFB_SELECT);
    }

    public void setOnCheckedCallBack(OnCheckedCallBack onCheckedCallBack) {
        this.onCheckedCallBack = onCheckedCallBack;
    }

    /**
     * A null map fetches availability from the server; a non-null map sets both rows' visibility
     * directly.
     */
    public void setPayTypeList(Map<String, Boolean> payTypeList) {
        this.payTypeList = payTypeList;
        if (payTypeList == null) {
            payList();
        } else {
            // The map must contain both "alipay" and "wxpay", because each Boolean is unboxed to a
            // primitive.
            boolean isAlipay = payTypeList.get("alipay");
            boolean isWxpay = payTypeList.get("wxpay");
            xt_rl_zfb_select.setVisibility(isAlipay ? VISIBLE : GONE);
            xt_rl_wx_select.setVisibility(isWxpay ? VISIBLE : GONE);
        }
    }
}
