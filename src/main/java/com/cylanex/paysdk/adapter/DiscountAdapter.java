/*
 * Shows a list of coupons. Each row gives the coupon's amount, spending threshold, name, range and
 * expiry, plus a status button styled by whether the coupon has been received. Data comes in
 * through setData, which replaces the rows, or addData, which appends them; both then refresh the
 * list view. getView recycles rows through a DiscountHolder kept as the row's tag. A tap on a
 * row's start area hands that row's bean to the GetCouponsCallback, which setGetCouponsCallback
 * must set before any tap.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.bean.DiscountBean;
import com.cylanex.paysdk.callback.GetCouponsCallback;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscountAdapter extends BaseAdapter {
    private static String TAG = "DiscountAdapter";
    /**
     * Rows owned by the adapter. setData and addData copy entries into this list, so later changes
     * to the caller's list do not show here.
     */
    private List<DiscountBean> list = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    private GetCouponsCallback getCouponsCallback;

    public DiscountAdapter(Context mContext) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void addData(List<DiscountBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public DiscountBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiscountHolder holder;
        final DiscountBean bean = list.get(position);
        // A row is inflated and its views looked up only when no recycled view is offered. The
        // found views are cached in a holder stored as the tag, so the else branch skips the
        // lookups.
        if (convertView == null) {
            holder = new DiscountHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_discount"), null);

            holder.tvDiscountDenomination = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_discount_denomination"));
            holder.tvUseCondition = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_use_condition"));
            holder.tvStatus = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_status"));
            holder.rlStart = convertView.findViewById(XTInflaterUtils.getId(mContext, "rlStart"));
            holder.tvDiscountName = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_discount_name"));
            holder.tvDiscountRange = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_discount_range"));

            convertView.setTag(holder);
            holder.tvDiscountValidityPeriod = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_discount_validity_period"));

            convertView.setTag(holder);
        } else {
            holder = (DiscountHolder) convertView.getTag();
        }
        String amount = bean.getAmount();
        // Drops the last three characters, so "50.00" becomes "50". An amount shorter than three
        // characters makes substring throw.
        amount = amount.substring(0, amount.length() - 3);
        holder.tvDiscountDenomination.setText(amount);

        // An is_receive of 0 means not yet received, so the status gets the selected background
        // and the receive-now text. Any other value gets the grey received style. Both branches
        // set colour, background and text, so a recycled row keeps none of its old style.
        if (bean.getIs_receive() == 0) {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_693E02")));
            holder.tvStatus.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_btn_discount_item_bg_select"));
            holder.tvStatus.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_receive_now")));
        } else {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext, "xt_color_D0D0D0")));
            holder.tvStatus.setBackgroundResource(XTInflaterUtils.getDrawable(mContext, "xt_btn_discount_item_bg_no_select"));
            holder.tvStatus.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_received")));
        }
        // The listener is replaced on every bind, so a recycled row reports its current bean
        // (captured as final) rather than the one it showed before.
        holder.rlStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCouponsCallback.getCoupons(bean);
            }
        });
        String threshold = bean.getThreshold();
        // Same three-character trim as the amount, so "100.00" becomes "100"; the result is then
        // placed into the full-use format string.
        threshold = threshold.substring(0, threshold.length() - 3);
        holder.tvUseCondition.setText(String.format(String.format(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_full_use")), threshold)));
        holder.tvDiscountName.setText(bean.getName());
        holder.tvDiscountRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_use_range")) + bean.getRange());
        String create_time = bean.getExpire();
        holder.tvDiscountValidityPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_valid_period")) + ":" + create_time);

        return convertView;
    }

    /**
     * Clears and refills the existing list rather than swapping in the caller's list object, so
     * the adapter keeps its own list.
     */
    public void setData(List<DiscountBean> list) {
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Caches a row's views; one instance lives in the tag of each inflated row.
     */
    public class DiscountHolder {
        public TextView tvDiscountDenomination;// 折扣面额
        public RelativeLayout rlStart;
        public TextView tvStatus;
        public TextView tvUseCondition;
        public TextView tvDiscountName;
        public TextView tvDiscountRange;
        public TextView tvDiscountValidityPeriod;
    }

    /**
     * Must be called before a row's start area is tapped, because the click handler calls this
     * callback without checking it.
     */
    public void setGetCouponsCallback(GetCouponsCallback getCouponsCallback) {
        this.getCouponsCallback = getCouponsCallback;
    }
}
