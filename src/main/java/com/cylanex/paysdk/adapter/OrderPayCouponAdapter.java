/*
 * Lists coupons that can be applied to an order payment. Each PcenterCouponBean carries its own
 * selected flag, and getView uses it to set the name colour and the check icon. A tap flips the
 * tapped coupon, clears all the others and passes the whole list to the ChooseCouponCallback, so
 * after any tap at most one coupon is selected. addData and setData fill the adapter's own list,
 * each followed by notifyDataSetChanged. setCouponCallback has to be called before any row is
 * tapped.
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
import com.cylanex.paysdk.callback.ChooseCouponCallback;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderPayCouponAdapter extends BaseAdapter {
    private static String TAG = "OrderPayCouponAdapter";
    private LayoutInflater layoutInflater;
    private Context mContext;
    private List<PcenterCouponBean> couponList = new ArrayList<>();
    /**
     * Receives the full coupon list after each tap. It is used without a null check.
     */
    private ChooseCouponCallback couponCallback;

    public OrderPayCouponAdapter(Context mContext) {
        couponList.clear();
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void addData(List<PcenterCouponBean> list) {
        couponList.addAll(list);
        notifyDataSetChanged();
    }

    public void setCouponCallback(ChooseCouponCallback couponCallback) {
        this.couponCallback = couponCallback;
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public PcenterCouponBean getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PcenterCouponBean coupon = couponList.get(position);
        OrderPayCouponHolder holder;
        if (convertView == null) {
            holder = new OrderPayCouponHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_order_coupon"), null);
            holder.xt_root_layout = (RelativeLayout) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_root_layout"));
            holder.xt_tv_coupon_name = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_name"));
            holder.xt_iv_check_tag = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_check_tag"));
            convertView.setTag(holder);
        } else {
            holder = (OrderPayCouponHolder) convertView.getTag();
        }
        // Both branches set both the colour and the icon, so a recycled row never keeps the
        // previous coupon's look.
        if (coupon.isSelected()) {
            holder.xt_tv_coupon_name.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_forget_password")));
            holder.xt_iv_check_tag.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_wallet_pay_type_check"));
        } else {
            holder.xt_tv_coupon_name.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_login_normal")));
            holder.xt_iv_check_tag.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_wallet_pay_type_normal"));
        }
        holder.xt_tv_coupon_name.setText(coupon.getName());
        holder.xt_root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggles: tapping the selected coupon leaves none selected, and tapping
                // another coupon selects it.
                boolean selected = coupon.isSelected();
                coupon.setSelected(!selected);
                // Entries are compared by reference, so every entry other than the tapped object
                // is cleared, even one equal to it by value.
                for (int i = 0; i < couponList.size(); i++) {
                    PcenterCouponBean coupon1 = couponList.get(i);
                    if (coupon1 != coupon) {
                        coupon1.setSelected(false);
                    }
                }

                // The flags change in place, and the rows show the new selection once getView runs
                // again.
                couponCallback.chooseCoupon(couponList);
            }
        });
        return convertView;
    }

    public void setData(List<PcenterCouponBean> result) {
        couponList.clear();
        couponList.addAll(result);
        notifyDataSetChanged();
    }

    public class OrderPayCouponHolder {
        public RelativeLayout xt_root_layout;
        public TextView xt_tv_coupon_name;
        public ImageView xt_iv_check_tag;
    }
}
