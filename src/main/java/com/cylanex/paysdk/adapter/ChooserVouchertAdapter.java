/*
 * Shows the vouchers a user can choose from, one row per VoucherBean, with its expiry, amount,
 * name, description and a check icon whose selected state follows the bean. Items come from the
 * constructor list and later from setData. getView inflates a row by layout name only when no view
 * is recycled, keeps its views in a VouchertListHolder tag, and rebinds every field on each call.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.bean.VoucherBean;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooserVouchertAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<VoucherBean> vouchertList = new ArrayList<VoucherBean>();
    private static String TAG = "vouchertListAdapter";

    /**
     * Copies the given list's elements into the adapter's own list, so the caller's list can
     * change afterwards without affecting the rows until setData is called.
     */
    public ChooserVouchertAdapter(Context activity, List<VoucherBean> list) {
        mContext = activity;
        vouchertList.addAll(list);
        layoutInflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return vouchertList == null ? 0 : vouchertList.size();
    }

    public VoucherBean getItem(int position) {
        return vouchertList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView brings its holder in the tag, so the lookups below run once per
     * inflated row, not once per bind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        VouchertListHolder vouchertListHolder;
        VoucherBean temp = vouchertList.get(position);
        if (convertView == null) {
            vouchertListHolder = new VouchertListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(this.mContext, "xt_choose_voucher_item"), null);
            vouchertListHolder.tvSurplusbalance = (TextView) convertView
                    .findViewById(XTInflaterUtils.getId(this.mContext, "xt_voucher_tv_surplusbalance"));
            // Field names and view ids do not match here: tvVoucherName holds the view with id
            // xt_voucher_tv_balance, and tvBalance holds the one with id xt_voucher_tv_name. As a
            // result, getView puts the bean's name in the _name view and its description in the
            // _balance view.
            vouchertListHolder.tvVoucherName = (TextView) convertView
                    .findViewById(XTInflaterUtils.getId(this.mContext, "xt_voucher_tv_balance"));
            vouchertListHolder.tvBalance = (TextView) convertView
                    .findViewById(XTInflaterUtils.getId(this.mContext, "xt_voucher_tv_name"));
            vouchertListHolder.tvValidityPeriod = (TextView) convertView
                    .findViewById(XTInflaterUtils.getId(this.mContext, "xt_voucher_tv_validity_period"));
            vouchertListHolder.checkIcon = (ImageView) convertView
                    .findViewById(XTInflaterUtils.getId(this.mContext, "xt_voucher_check_icon"));
            convertView.setTag(vouchertListHolder);
        } else {
            vouchertListHolder = (VouchertListHolder) convertView.getTag();
        }


        vouchertListHolder.tvValidityPeriod.setText("有效期：" + temp.getExpire());
        // The amount is shown as "￥" followed by getMoney() exactly as returned, with no rounding
        // or formatting applied here.
        vouchertListHolder.tvSurplusbalance.setText("￥" + temp.getMoney());
        vouchertListHolder.tvBalance.setText(temp.getName());
        vouchertListHolder.tvVoucherName.setText(temp.getDesc());

        // Selection is read from the bean on every bind, so a change to isSelected appears after
        // the next redraw, for example after notifyDataSetChanged. Both branches assign the state
        // so a recycled row does not keep a stale check mark.
        if (temp.isSelected()) {
            vouchertListHolder.checkIcon.setSelected(true);
        } else {
            vouchertListHolder.checkIcon.setSelected(false);
        }

        return convertView;

    }

    /**
     * Replaces the current items with the given list.
     */
    public void setData(List<VoucherBean> list){
        vouchertList.clear();
        vouchertList.addAll(list);
        notifyDataSetChanged();

    }

    public class VouchertListHolder {
        public TextView tvVoucherName;
        public TextView tvSurplusbalance;
        public TextView tvBalance;
        public TextView tvValidityPeriod;
        public ImageView checkIcon;
    }

}
