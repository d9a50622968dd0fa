/*
 * Shows the details of one spend order picked by its order number, lets the user cancel it or pay
 * for it again, and leads back to the order list. onCreateView binds the views, wires the click
 * handlers and then posts a detail request. One shared NetWorkCallback receives both the detail
 * reply and the cancel reply, and tells them apart by the action string given to HttpCom.POST. The
 * parsed OrderInfoBean, kept in a field, drives the status label, the button bar and the rows of
 * paid channels, and is later handed to the pay-choice activity. Cancel success, payment success
 * and the back row each replace the same container with a new OrderListFragment.
 */
package com.cylanex.paysdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylanex.open.PayCallback;
import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.activity.XTChoosePayActivityRecharge;
import com.cylanex.paysdk.base.XTBaseFragment;
import com.cylanex.paysdk.bean.OrderInfoBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Every way out of this fragment replaces the container with id xt_activity_my_order_frame_layout,
 * so it is meant to sit inside that container.
 */
public class OrderInforFragment extends XTBaseFragment{
    private LinearLayout llBack;
    private LinearLayout llOperating;
    private TextView tvCancel;
    private TextView tvMakeUp;
    private TextView order_info_states;
    private TextView order_name;
    private TextView order_amount;
    private TextView order_number;
    private TextView order_time;
    /**
     * Container that receives one inflated row for each pay log whose status is 1.
     */
    private LinearLayout pay_type;
    private Context mContext;
    /**
     * Set in initView from getFragmentManager and used for every transaction back to the order
     * list.
     */
    private FragmentManager manager;
    private static final String TAG = "OrderInforFragment";
    /**
     * Holds the most recently shown confirmation dialog; both dialog listeners dismiss this
     * instance.
     */
    private AlertDialog alertDialog;
    private TextView dialogSubmit;
    private TextView dialogCancle;
    /**
     * Stays null until a detail reply with code 200 has been parsed; the pay button checks it
     * before it does anything.
     */
    private OrderInfoBean orderBean;
    /**
     * Only the one-argument constructor sets this, and both requests send it under "ordernumber".
     */
    private String ordernumber;
    /**
     * The framework calls this no-argument constructor when it re-creates the fragment, and it
     * leaves ordernumber null.
     */
    public OrderInforFragment() {
    }
    /**
     * Silences the lint check that flags fragments with non-default constructors.
     */
    @SuppressLint("ValidFragment")
    public OrderInforFragment(String str) {
        this.ordernumber = str;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Layouts, ids and drawables are looked up by name strings throughout, so renaming a
        // resource fails only at runtime.
        View view = inflater.inflate(getLayout("xt_fragment_order_info"), container,false);
        // mContext must be set and the views bound before initData, because the reply handler
        // writes to these views and uses mContext.
        mContext = getActivity();
        initView(view);
        initListener();
        initData();
        return view;
    }

    /**
     * Posts the detail request only when a logged-in user with a token exists; otherwise it shows
     * "please log in first" and the screen stays unfilled.
     */
    private void initData() {
        LoginUserModel userBean=LoginUserModel.getInstance();
        if (userBean==null||TextUtils.isEmpty(userBean.getToken())){
            ToastUtil.show(mContext,"请先登录");
            return;
        }else {
            Map<String,String> params=new HashMap<>();
            params.put("token",userBean.getToken());
            params.put("ordernumber",ordernumber);
            HttpCom.POST(NetRequestURL.getSpendOrderDetail, orderDetailCallback, params,"getSpendOrderDetail");
        }

    }

    NetWorkCallback orderDetailCallback=new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String action) {
            // Detail branch: the reply must carry code 200, and anything else shows "no order
            // details yet".
            if (action.equals("getSpendOrderDetail")){
                LogUtils.i(TAG,"订单详情数据："+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int code=jsonObject.optInt("code");
                    String msg=jsonObject.optString("msg");
                    if (code==200){
                        JSONObject data=jsonObject.optJSONObject("data");
                        // The opt getters return "" or 0 for missing keys, so a reply without
                        // "status" is read as 0 and shown as awaiting payment.
                        JSONObject orderInfo = data.optJSONObject("orderInfo");
                        orderBean = new OrderInfoBean();
                        orderBean.setOrdernumber(orderInfo.optString("ordernumber"));
                        orderBean.setGame_name(orderInfo.optString("game_name"));
                        orderBean.setOrderamount(orderInfo.optString("orderamount"));
                        orderBean.setStatus(orderInfo.optInt("status"));
                        orderBean.setCreatetime(orderInfo.optString("createtime"));
                        orderBean.setPayamount(orderInfo.optString("payamount"));
                        orderBean.setNickname(orderInfo.optString("nickname"));
                        JSONArray order_goods = orderInfo.optJSONArray("order_goods");
                        // The goods list is set only when the array is non-empty, so
                        // getOrder_goods can stay null; the check further down allows for that.
                        if (order_goods!=null&&order_goods.length()>0){
                            List<OrderInfoBean.OrderGoodsBean> order_goods_list=new ArrayList<>();
                            for (int i = 0; i < order_goods.length(); i++) {
                                OrderInfoBean.OrderGoodsBean goodsBean=new OrderInfoBean.OrderGoodsBean();
                                goodsBean.setName(order_goods.optJSONObject(i).optString("name"));
                                goodsBean.setDetails(order_goods.optJSONObject(i).optString("details"));
                                order_goods_list.add(goodsBean);
                            }
                            orderBean.setOrder_goods(order_goods_list);
                        }
                        JSONArray order_pay_logs = orderInfo.optJSONArray("order_pay_logs");
                        // Same rule as for goods: order_pay_logs stays unset when the array is
                        // missing or empty.
                        if (order_pay_logs!=null&&order_pay_logs.length()>0){
                            List<OrderInfoBean.OrderPayLogsBean> order_pay_logs_list=new ArrayList<>();
                            for (int i = 0; i < order_pay_logs.length(); i++) {
                                OrderInfoBean.OrderPayLogsBean payLogsBean = new OrderInfoBean.OrderPayLogsBean();
                                payLogsBean.setPaycodename(order_pay_logs.optJSONObject(i).optString("paycodename"));
                                payLogsBean.setAmount(order_pay_logs.optJSONObject(i).optString("amount"));
                                payLogsBean.setPaynumber(order_pay_logs.optJSONObject(i).optString("paynumber"));
                                payLogsBean.setStatus(order_pay_logs.optJSONObject(i).optInt("status"));
                                payLogsBean.setCreatetime(order_pay_logs.optJSONObject(i).optString("createtime"));
                                order_pay_logs_list.add(payLogsBean);
                            }
                            orderBean.setOrder_pay_logs(order_pay_logs_list);
                        }
                        // Status 0 means awaiting payment, 1 success, 2 failed and 4 closed. 0 and
                        // 2 show the cancel/pay bar and use the theme colour for the amount; 1 and
                        // 4 hide the bar and grey the amount. Any other value leaves the label,
                        // bar and colour as inflated.
                        switch (orderBean.getStatus()){
                            case 0:
                                Drawable drawable0 = getResources().getDrawable(getDrawable("xt_order_wait"));
                                // setCompoundDrawables draws nothing without bounds, so each
                                // drawable gets its minimum size first.
                                drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
                                order_info_states.setCompoundDrawables(drawable0, null, null, null);
                                order_info_states.setText("待支付");
                                // The pay button shows payamount, not orderamount: a payamount of
                                // "6.00" gives "￥6.00 继续支付" ("continue paying").
                                tvMakeUp.setText("￥"+orderBean.getPayamount()+" 继续支付");
                                llOperating.setVisibility(View.VISIBLE);
                                order_amount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_theme")));
                                break;
                            case 1:
                                Drawable drawable1 = getResources().getDrawable(getDrawable("xt_order_success"));
                                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                                order_info_states.setCompoundDrawables(drawable1, null, null, null);
                                order_info_states.setText("交易成功");
                                tvMakeUp.setText("￥"+orderBean.getPayamount()+" 继续支付");
                                llOperating.setVisibility(View.GONE);
                                order_amount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_zi_hui")));
                                break;
                            case 2:
                                Drawable drawable2 = getResources().getDrawable(getDrawable("xt_order_fail"));
                                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                                order_info_states.setCompoundDrawables(drawable2, null, null, null);
                                order_info_states.setText("交易失败");
                                tvMakeUp.setText("￥"+orderBean.getPayamount()+" 继续支付");
                                llOperating.setVisibility(View.VISIBLE);
                                order_amount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_theme")));
                                break;
                            case 4:
                                Drawable drawable4 = getResources().getDrawable(getDrawable("xt_order_cancel"));
                                drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
                                order_info_states.setCompoundDrawables(drawable4, null, null, null);
                                order_info_states.setText("交易关闭");
                                tvMakeUp.setText("￥"+orderBean.getPayamount()+" 继续支付");
                                llOperating.setVisibility(View.GONE);
                                order_amount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_zi_hui")));
                                break;
                        }
                        if (orderBean.getOrder_goods() != null && orderBean.getOrder_goods().size() > 0) {
                            // Only the first goods entry is named, as "buy in-game <name> goods".
                            order_name.setText("购买游戏内"+orderBean.getOrder_goods().get(0).getName()+"商品");
                        }
                        // The amount is shown as a debit, with a leading minus: an orderamount of
                        // "30" becomes "-30".
                        order_amount.setText("-"+orderBean.getOrderamount());
                        order_number.setText(orderBean.getOrdernumber());
                        order_time.setText(orderBean.getCreatetime());
                        // Only logs with status 1 become rows: logs with statuses 1, 0, 1 give two
                        // rows, each showing the channel name and "￥" plus the amount.
                        if (orderBean.getOrder_pay_logs() != null && orderBean.getOrder_pay_logs().size() > 0) {
                            for (int i = 0; i < orderBean.getOrder_pay_logs().size(); i++) {
                                OrderInfoBean.OrderPayLogsBean payLogsBean = orderBean.getOrder_pay_logs().get(i);
                                if (payLogsBean.getStatus() == 1) {
                                    // The row is inflated without a parent and then added to
                                    // pay_type.
                                    View view = LayoutInflater.from(mContext).inflate(getLayout("xt_order_info_pay_type"), null);
                                    TextView pay_type_name = (TextView) view.findViewById(getId("xt_order_info_pay_type"));
                                    TextView pay_type_amount = (TextView) view.findViewById(getId("xt_order_info_pay_amount"));
                                    pay_type_name.setText(payLogsBean.getPaycodename() + "：");
                                    pay_type_amount.setText("￥" + payLogsBean.getAmount());
                                    pay_type.addView(view);
                                }
                            }
                        }
                        
                    }else {
                        ToastUtil.show(mContext,"暂无订单详情");

                    }
                } catch (JSONException e) {
                    // A parse error is only logged, so any views already filled before the error
                    // keep their values.
                    e.printStackTrace();
                    LogUtils.e(TAG,action+":订单详情数据解析异常");
                }
            }
            // This branch parses the reply to the cancel request, not to a detail request. Only
            // data.status == 1 counts as success. A reply without a "data" object counts as a
            // failure and shows the message.
            if (action.equals("operateOrder")){
                // Logs the raw cancel reply; code and msg are read, but only data.status decides
                // the outcome.
                LogUtils.i(TAG,"取消订单："+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int code=jsonObject.optInt("code");
                    String msg=jsonObject.optString("msg");
                    JSONObject data=jsonObject.optJSONObject("data");
                    int status=data!=null?data.optInt("status"):0;
                    if (status==1){
                        ToastUtil.show(mContext,"订单取消成功");
                        // After a successful cancel, the list replaces this fragment so the user
                        // sees the updated orders.
                        FragmentTransaction transaction = manager.beginTransaction();
                        OrderListFragment orderListFragment=new OrderListFragment();
                        transaction.replace(getId("xt_activity_my_order_frame_layout"),orderListFragment );
                        transaction.commit();
                    }else {
                        ToastUtil.show(mContext,msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG,action+":取消订单数据解析异常");
                }
            }
        }

        // Network failures are only logged and the user gets no message, for both the detail and
        // the cancel requests.
        @Override
        public void onFailure(String ex, String action) {
            LogUtils.i(TAG,action+"--->onFailure"+ex);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String action) {
            // A cancelled request is logged without its action or exception.
            LogUtils.i(TAG,"onCancelled:");
        }
    };
    private void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping cancel only opens the confirmation dialog; the cancel request goes out
                // from its confirm button.
                showAddSubAccountDialog();
            }
        });
        tvMakeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until the detail reply has filled orderBean.
                if(orderBean != null) {
                    // payCallback is handed to patchOrder before the pay-choice activity starts.
                    // The bean travels as an Intent extra, so OrderInfoBean must be Serializable
                    // or Parcelable.
                    XTApiFactory.getInstance().patchOrder(payCallback);
                    startActivity(new Intent(mContext, XTChoosePayActivityRecharge.class).putExtra("orderBean", orderBean));
                }
            }
        });
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back does not pop the back stack; it replaces this fragment with a new list.
                FragmentTransaction transaction = manager.beginTransaction();
                OrderListFragment orderListFragment=new OrderListFragment();
                transaction.replace(getId("xt_activity_my_order_frame_layout"),orderListFragment );
                transaction.commit();
            }
        });
    }
   /**
    * The result "1" counts as paid: it returns to the list and shows "payment succeeded". Any
    * other non-empty result shows "payment failed", and an empty or null result is only logged.
    */
   private PayCallback payCallback = new PayCallback() {
        @Override
        public void callback(String result) {
            if (!TextUtils.isEmpty(result)){
                if (result.equals("1")) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    OrderListFragment orderListFragment = new OrderListFragment();
                    transaction.replace(getId("xt_activity_my_order_frame_layout"), orderListFragment);
                    transaction.commit();
                    Toast.makeText(mContext, "支付成功", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
                }
            }else {
                Log.w(TAG,result);
            }


        }
    };
    /**
     * Looks up every view by its id name from the inflated layout and stores it in the fields that
     * the callbacks write to.
     */
    private void initView(View view) {
        llBack = (LinearLayout) view.findViewById(getId("ll_back"));
        llOperating = (LinearLayout) view.findViewById(getId("xt_ll_order_info_operating"));
        tvCancel = (TextView) view.findViewById(getId("xt_tv_order_info_cancel"));
        tvMakeUp = (TextView) view.findViewById(getId("xt_tv_order_info_make_up"));
        order_info_states = (TextView) view.findViewById(getId("xt_tv_order_info_states"));
        order_name = (TextView) view.findViewById(getId("xt_tv_order_name"));
        order_amount = (TextView) view.findViewById(getId("xt_tv_order_amount"));
        order_number = (TextView) view.findViewById(getId("xt_tv_order_number"));
        order_time = (TextView) view.findViewById(getId("xt_tv_order_time"));
        pay_type = (LinearLayout) view.findViewById(getId("xt_ll_pay_type"));
        // The manager is captured here, so the transactions in the listeners and callbacks use the
        // manager that was current when the view was created.
        manager = getFragmentManager();
    }
    /**
     * Uses the same login check as initData and adds order_type "spend". The reply goes to the
     * shared callback under the action "operateOrder".
     */
    private void orderCancel() {
        LoginUserModel userBean=LoginUserModel.getInstance();
        if (userBean==null||TextUtils.isEmpty(userBean.getToken())){
            ToastUtil.show(mContext,"请先登录");
            return;
        }else {
            Map<String,String> params=new HashMap<>();
            params.put("token",userBean.getToken());
            params.put("ordernumber",ordernumber);
            params.put("order_type","spend");
            HttpCom.POST(NetRequestURL.operateOrder, orderDetailCallback, params,"operateOrder");
        }

    }

    /**
     * Closes the dialog and sends nothing.
     */
    private View.OnClickListener onCancleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };
    /**
     * Confirming dismisses the dialog and then sends the cancel request; when no dialog exists,
     * nothing is sent.
     */
    private View.OnClickListener onConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (alertDialog != null) {
                alertDialog.dismiss();
                orderCancel();
            }
        }
    };
    /**
     * Builds a new dialog on every tap, so alertDialog always refers to the latest one and its
     * buttons get fresh listeners.
     */
    private void showAddSubAccountDialog() {
        View view = View.inflate(mContext,getLayout( "xt_dialog_order_cancel_confirm"), null);
        // The builder uses the activity's parent as its context when this activity is embedded in
        // another one, and the activity itself otherwise.
        alertDialog = new AlertDialog.Builder(getActivity().getParent() != null ? getActivity().getParent() : getActivity()).setView(view).create();
        // The dialog is shown before its window is read and sized, so these values are set on a
        // window that is already displayed.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager windowManager = window.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Landscape sizes from the height: on 1920x1080 the width is 1080×0.7×1.1 = 831 and the
        // height 648. Portrait sizes from the width: on 1080x1920 the width is 756 and the height
        // 648.
        if (size.x >= size.y) {
            window.getAttributes().width = (int) (((float) size.y) * 0.7f * 1.1);
            window.getAttributes().height = (int) (((float) size.y) * 0.6f);
        } else {
            window.getAttributes().width = (int) (((float) size.x) * 0.7f);
            window.getAttributes().height = (int) (((float) size.x) * 0.6f);
        }
        window.setGravity(Gravity.CENTER);
        // The transparent window background lets the dialog layout's own background form the
        // visible shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Both buttons are found in the dialog's inflated view, not in the fragment's layout.
        dialogSubmit = (TextView) view.findViewById(getId("xt_alert_dialog_tv_confirm_submit"));
        dialogCancle = (TextView) view.findViewById(getId("xt_alert_dialog_tv_confirm_cancel"));
        dialogSubmit.setOnClickListener(onConfirmListener);
        dialogCancle.setOnClickListener(onCancleListener);
    }
}
