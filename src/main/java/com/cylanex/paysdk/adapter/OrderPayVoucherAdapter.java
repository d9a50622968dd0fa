/*
 * Shows the vouchers offered for an order payment as rows, each with the voucher balance and a
 * check icon, and lets the user pick at most one. addData appends to the backing list and setData
 * replaces it, and each then calls notifyDataSetChanged. Selection lives in each
 * PcenterVoucherBean's selected flag: getView only reads it, and the row click handler writes it
 * and then hands the whole list to the ChooseCouponCallback. That callback is set through
 * setCouponCallback and must be set before any row is tapped.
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

import com.cylanex.paysdk.bean.pay.PcenterVoucherBean;
import com.cylanex.paysdk.callback.ChooseCouponCallback;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderPayVoucherAdapter extends BaseAdapter {

    /**
     * Backing list. It holds the caller's bean objects, so selection flags changed here are seen
     * by the caller.
     */
    private List<PcenterVoucherBean> voucherList = new ArrayList<>();
    private static String TAG = "OrderPayVoucherAdapter";
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ChooseCouponCallback couponCallback;

    public OrderPayVoucherAdapter(Context mContext) {
        voucherList.clear();
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void addData(List<PcenterVoucherBean> activities) {
        this.voucherList.addAll(activities);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return voucherList.size();
    }

    @Override
    public PcenterVoucherBean getItem(int position) {
        return voucherList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PcenterVoucherBean voucher = voucherList.get(position);
        OrderPayVoucherHolder holder;
        // A row is inflated only when no recycled view is passed, and with a null parent the
        // layout's root layout params are not applied. The holder keeps the found child views in
        // the view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new OrderPayVoucherHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_order_voucher"), null);
            holder.xt_root_layout = (RelativeLayout) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_root_layout"));
            holder.xt_text_view = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_text_view"));
            holder.xt_tv_voucher_name = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_tv_voucher_name"));
            holder.xt_iv_check_tag = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_iv_check_tag"));
            convertView.setTag(holder);
        } else {
            holder = (OrderPayVoucherHolder) convertView.getTag();
        }
        // Both branches set the two text colours and the check icon, so a recycled row never keeps
        // the look of the voucher it showed before.
        if (voucher.isSelected()) {
            holder.xt_text_view.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,
                    "xt_color_forget_password")));
            holder.xt_tv_voucher_name.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,
                    "xt_color_forget_password")));
            holder.xt_iv_check_tag.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_wallet_pay_type_check"));
        } else {
            holder.xt_text_view.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,
                    "xt_color_login_normal")));
            holder.xt_tv_voucher_name.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,
                    "xt_color_login_normal")));
            holder.xt_iv_check_tag.setImageResource(XTInflaterUtils.getDrawable(mContext, "xt_wallet_pay_type_normal"));
        }
        // The label is the balance followed by a fixed suffix, so a balance of 10 gives "10元代金券".
        holder.xt_tv_voucher_name.setText(voucher.getBalance() + "元代金券");
        holder.xt_root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the tapped voucher and clears every other one, compared by reference.
                // Tapping the selected voucher leaves none selected, and tapping another moves the
                // selection to it: with A selected, tapping B ends with only B selected.
                boolean isSelected = voucher.isSelected();
                voucher.setSelected(!isSelected);
                int size = voucherList.size();
                for (int i = 0; i < size; i++) {
                    PcenterVoucherBean s = voucherList.get(i);
                    if (s != voucher) {
                        s.setSelected(false);
                    }
                }
                // The full list is passed on, not just the tapped voucher. The handler does not
                // call notifyDataSetChanged, so rows are redrawn only when the adapter is notified
                // again.
                couponCallback.chooseCoupon(voucherList);
            }
        });
        return convertView;
    }

    public class OrderPayVoucherHolder {
        public RelativeLayout xt_root_layout;
        public TextView xt_text_view;
        public TextView xt_tv_voucher_name;
        public ImageView xt_iv_check_tag;
    }

    public void setCouponCallback(ChooseCouponCallback couponCallback) {
        this.couponCallback = couponCallback;
    }

    public void setData(List<PcenterVoucherBean> activities) {
        voucherList.clear();
        voucherList.addAll(activities);
        notifyDataSetChanged();
    }
}
