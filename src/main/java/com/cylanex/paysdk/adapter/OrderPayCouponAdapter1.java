/*
 * Lists vouchers for an order payment. Each row shows an amount, a start-fee line, a description,
 * the expiry and a check icon. Selection lives in each PcenterCouponBean's flag, which getView
 * reads to choose the icon. A tap marks the tapped voucher, clears every other one, and reports
 * the list plus the chosen voucher to ChooseCouponCallback1. setData keeps the caller's list
 * object itself, and addData appends to whichever list is current. The callback must be set before
 * any row is tapped.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.bean.pay.PcenterCouponBean;
import com.cylanex.paysdk.callback.ChooseCouponCallback1;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderPayCouponAdapter1 extends BaseAdapter {
    private static String TAG = "OrderPayVoucherAdapter";
    private LayoutInflater layoutInflater;
    private Context mContext;
    private List<PcenterCouponBean> pcenterCouponBeans = new ArrayList<>();
    private ChooseCouponCallback1 couponCallback;

    public OrderPayCouponAdapter1(Context mContext) {
        pcenterCouponBeans.clear();
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void addData(List<PcenterCouponBean> list) {
        pcenterCouponBeans.addAll(list);
        notifyDataSetChanged();
    }

    public void setCouponCallback(ChooseCouponCallback1 couponCallback) {
        this.couponCallback = couponCallback;
    }

    @Override
    public int getCount() {
        return pcenterCouponBeans.size();
    }

    @Override
    public PcenterCouponBean getItem(int position) {
        return pcenterCouponBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PcenterCouponBean coupon = pcenterCouponBeans.get(position);
        OrderPayVoucherHolder holder;
        if (convertView == null) {
            holder = new OrderPayVoucherHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_order_pay_voucher_item"), null);
            holder.xt_root_layout = (RelativeLayout) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_root_layout"));
            holder.xt_text_view = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_text_view"));
            holder.xt_tv_voucher_name = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_name"));
            holder.xt_iv_check_tag = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_check_tag"));
            holder.xt_tv_jian = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_jian"));
            holder.xt_tv_man = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_man"));
            holder.xt_effective_time = (TextView)convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_effective_time"));
            convertView.setTag(holder);
        } else {
            holder = (OrderPayVoucherHolder) convertView.getTag();
        }
        // Both branches set the icon, so a recycled row does not keep the previous voucher's check
        // state.
        if (coupon.isSelected()) {
            holder.xt_iv_check_tag.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_is_selected"));
        } else {
            holder.xt_iv_check_tag.setImageResource(XTInflaterUtils.getDrawable(mContext,"xt_not_selected"));
        }

        String amount = coupon.getAmount();
        if (amount  != null) {
            // Drops the last three characters, so a value such as "10.00" becomes "10". A null
            // amount is passed to setText unchanged.
            amount = amount.substring(0, amount.length() - 3);
        }

        holder.xt_tv_jian.setText(amount);
        holder.xt_tv_voucher_name.setText(coupon.getDesc());
        holder.xt_effective_time.setText("有效期:"+coupon.getExpire());
        String startfee = coupon.getStartfee();
        // When startfee is null, xt_tv_man is cleared.
        if (startfee != null) {
            // The start fee is trimmed the same way as the amount, so "50.00" becomes "50" before
            // it is put into the 满…可用 wording.
            startfee = startfee.substring(0,startfee.length() - 3);
            holder.xt_tv_man.setText("满"+startfee+"可用");
        } else {
            holder.xt_tv_man.setText("");
        }


        holder.xt_root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other coupon adapter, this never toggles off: tapping a voucher that
                // is already selected keeps it selected.
                coupon.setSelected(true);
                // Entries are compared by reference, so after the loop only the tapped voucher's
                // flag is true.
                for (int i = 0; i < pcenterCouponBeans.size(); i++) {
                    PcenterCouponBean coupon1 = pcenterCouponBeans.get(i);
                    if (coupon1 == coupon) {
                        coupon1.setSelected(true);
                    } else {
                        coupon1.setSelected(false);
                    }
                }
                // The callback gets both the updated list and the chosen voucher. The flags change
                // in place, and the icons reflect them only when getView runs again.
                couponCallback.chooseCoupon(pcenterCouponBeans,coupon);
            }
        });
        return convertView;
    }

    public void setData(List<PcenterCouponBean> result) {
       // The given list is kept by reference, so later addData calls and selection changes also
       // modify the caller's list.
       this.pcenterCouponBeans = result;
        notifyDataSetChanged();
    }

    public class OrderPayVoucherHolder {
        public RelativeLayout xt_root_layout;
        public TextView xt_text_view;
        public TextView xt_tv_voucher_name;
        public ImageView xt_iv_check_tag;
        public TextView xt_tv_jian;
        public TextView xt_tv_man;
        public TextView xt_effective_time;

    }
}
