/*
 * Displays voucher records in a list: the adapter owns a list of PcenterVoucherBean items that
 * setData replaces and addData extends, and both call notifyDataSetChanged so the attached list
 * view asks getCount and getView again. getView fills one row per voucher through a holder cached
 * in the row's tag. Every layout, view id and string is resolved by name through XTInflaterUtils
 * against mContext.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanex.paysdk.bean.pay.PcenterVoucherBean;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已使用或已过期代金卷适配器
 */

public class VoucherUsedListAdapter extends BaseAdapter {
    /**
     * The Layout inflater.
     */
    private LayoutInflater layoutInflater;
    private static String TAG = "VoucherUsedListAdapter";
    private Context mContext;
    /**
     * Owned by the adapter: setData and addData copy the caller's elements in, so later changes to
     * the caller's list show only after one of them is called again.
     */
    private List<PcenterVoucherBean> vouchertList = new ArrayList<>();

    public VoucherUsedListAdapter(Context mContext) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 添加数据即会刷新数据，不用调用nofityDataSetChanged（）
     */
    public void addData(List<PcenterVoucherBean> mlist) {
        // mlist must not be null; items go after the current ones, so adding the same page twice
        // shows every voucher twice.
        vouchertList.addAll(mlist);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vouchertList == null ? 0 : vouchertList.size();
    }

    @Override
    public PcenterVoucherBean getItem(int position) {
        // position must lie in 0..getCount()-1, otherwise List.get throws
        // IndexOutOfBoundsException.
        return vouchertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PcenterVoucherBean vpb = vouchertList.get(position);
        VoucherListHolder holder;
        // A null convertView means there is no recycled row, so one is inflated, its four
        // TextViews are looked up once and kept in the tag. A recycled row reuses that holder, so
        // every field must be set again below or the previous voucher's text would remain.
        if (convertView == null) {
            holder = new VoucherListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_voucher_used_list_item"), null);
            holder.tvUseRange = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_use_range"));
            holder.tvVoucherOver = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_over"));
            holder.tvVoucherBalance = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_balance"));
            holder.tvVoucherValidityPeriod = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_validity_period"));
            convertView.setTag(holder);
        } else {
            holder = (VoucherListHolder) convertView.getTag();
        }
        String gn = vpb.getGamename();
        // An empty game name makes the range label end with the all-games string instead of a game
        // name.
        if (TextUtils.isEmpty(gn)) {
            holder.tvUseRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_use_range")) +
                    mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_all_game")));
        } else {
            holder.tvUseRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_use_range")) + gn);
        }
        holder.tvVoucherOver.setText(vpb.getUsebalance());
        // The resource string is used as a format pattern, with the balance as its only argument.
        holder.tvVoucherBalance.setText(
                String.format(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_recharge_voucher")), vpb.getBalance())
        );
        holder.tvVoucherValidityPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_valid_period")) + vpb.getExpire());

        return convertView;
    }

    public void setData(List<PcenterVoucherBean> data) {
        vouchertList.clear();
        vouchertList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The type Voucher list holder.
     */
    public class VoucherListHolder {
        /**
         * 使用范围
         */
        public TextView tvUseRange;
        /**
         * 可用面额
         */
        public TextView tvVoucherOver;
        /**
         * 代金券面额、代金券余额
         */
        public TextView tvVoucherBalance;
        /**
         * 有效期限
         */
        public TextView tvVoucherValidityPeriod;
    }
}
