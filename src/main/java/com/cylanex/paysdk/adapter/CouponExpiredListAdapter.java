/*
 * Shows expired coupons, one PcenterCouponBean per row, with denomination, minimum spend, name,
 * range and validity period. Rows are replaced with setData or appended with addData, and both
 * call notifyDataSetChanged. getView inflates the xt_coupon_expired_list_item layout by name only
 * when no view is recycled. It then caches the row's five text views in a CouponListHolder tag and
 * rebinds all of them from the bean.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanex.paysdk.bean.pay.PcenterCouponBean;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已过期优惠券
 */
public class CouponExpiredListAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Owned row list that addData and setData copy elements into; callers never hold a reference
     * to it.
     */
    private List<PcenterCouponBean> coupontList = new ArrayList<PcenterCouponBean>();

    private static String TAG = "PecenterCouponListAdapter";
    private LayoutInflater layoutInflater;

    public CouponExpiredListAdapter(Context mContext) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }


    public void addData(List<PcenterCouponBean> list) {
        coupontList.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return coupontList == null ? 0 : coupontList.size();
    }

    public PcenterCouponBean getItem(int i) {
        return coupontList.get(i);
    }


    /**
     * Returns the position as the id, so an id names a place in the list rather than a coupon and
     * is not stable across setData.
     */
    public long getItemId(int i) {
        return i;
    }


    /**
     * A recycled convertView already carries its CouponListHolder in the tag, so the view lookups
     * run once per inflated row only.
     */
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        PcenterCouponBean pcenterCouponBean = coupontList.get(i);
        CouponListHolder couponListHolder;
        if (convertView == null) {
            couponListHolder = new CouponListHolder();

            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_coupon_expired_list_item"),
                    null);
            couponListHolder.tvCouponDenomination = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_coupon_denomination"));
            couponListHolder.tvUseCondition =(TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_use_condition"));
            couponListHolder.tvCouponName=(TextView)convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_coupon_name"));
            couponListHolder.tvCouponRange=(TextView)convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_coupon_range"));
            convertView.setTag(couponListHolder);
            couponListHolder.tvCouponValidityPeriod=(TextView)convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_tv_coupon_validity_period"));


            convertView.setTag(couponListHolder);
        } else {
            couponListHolder = (CouponListHolder) convertView.getTag();
        }

        // Drops the last three characters of the amount string, so "20.00" becomes "20". The
        // string must be non-null and at least three characters long, or substring throws.
        String amount=pcenterCouponBean.getAmount();
        amount=amount.substring(0,amount.length()-3);
        couponListHolder.tvCouponDenomination.setText(amount);
        String startFee=pcenterCouponBean.getStartfee();

        // The minimum spend is trimmed the same way, so "100.00" gives "100".
        startFee=startFee.substring(0,startFee.length()-3);

        // The inner String.format puts the trimmed start fee into the xt_string_full_use format
        // string. Its result then passes through String.format again with no arguments before it
        // is shown.
        couponListHolder.tvUseCondition.setText(String.format(String.format(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_full_use")), startFee)));
        couponListHolder.tvCouponName.setText(pcenterCouponBean.getName());
        // The range and validity lines are a label resource followed directly by the bean's value,
        // with no separator added here.
        couponListHolder.tvCouponRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_use_range"))+pcenterCouponBean.getRange());
        couponListHolder.tvCouponValidityPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_valid_period"))+pcenterCouponBean.getExpire());

        return convertView;
    }
    /**
     * Clears before copying, so after the call the rows are exactly the given list's elements, in
     * order.
     */
    public void setData(List<PcenterCouponBean> list) {
        coupontList.clear();
        coupontList.addAll(list);
        notifyDataSetChanged();

    }

    public class CouponListHolder {
        public TextView tvCouponDenomination;
        public TextView tvUseCondition;
        public TextView tvCouponName;
        public TextView tvCouponRange;
        public TextView tvCouponValidityPeriod;

    }

}
