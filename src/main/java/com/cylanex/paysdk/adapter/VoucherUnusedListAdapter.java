/*
 * Binds PcenterVoucherBean entries to rows of the unused-voucher layout, showing the use range,
 * used amount, total balance and validity period. addData appends rows and setData replaces them,
 * and both call notifyDataSetChanged. getView recycles rows by keeping a VoucherListHolder in each
 * row's tag.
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

public class VoucherUnusedListAdapter extends BaseAdapter {
    private static String TAG = VoucherUnusedListAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * The adapter's own list: addData and setData copy elements into it rather than keeping the
     * caller's list object.
     */
    private List<PcenterVoucherBean> vouchertList = new ArrayList<>();

    public VoucherUnusedListAdapter(Context mContext) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends to the rows already shown; setData is the way to replace them.
     */
    public void addData(List<PcenterVoucherBean> games) {
        vouchertList.addAll(games);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vouchertList == null ? 0 : vouchertList.size();
    }

    @Override
    public PcenterVoucherBean getItem(int position) {
        // Returns the voucher at that position, so the position must lie within getCount.
        return vouchertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VoucherListHolder holder;
        final PcenterVoucherBean usedVouchertBean = vouchertList.get(position);
        // Only newly inflated rows look up their text views. A recycled row gets the same holder
        // back from its tag.
        if (convertView == null) {
            holder = new VoucherListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_voucher_unused_list_item"), null);
            holder.tvUseRange = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_use_range"));
            holder.tvVoucherOver = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_over"));
            holder.tvVoucherBalance = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_balance"));
            holder.tvVoucherValidityPeriod = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_validity_period"));
            convertView.setTag(holder);
        } else {
            holder = (VoucherListHolder) convertView.getTag();
        }
        // When the voucher has no game name, the all-games string follows the use-range label;
        // otherwise the game name follows it.
        String gamename = usedVouchertBean.getGamename();
        if (TextUtils.isEmpty(gamename)) {
            holder.tvUseRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_use_range")) + mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_all_game")));
        } else {
            holder.tvUseRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_use_range")) + gamename);
        }

        holder.tvVoucherOver.setText(usedVouchertBean.getUsebalance());    //已用
        // getBalance() fills the format arguments of the xt_string_recharge_voucher resource,
        // whereas the expiry is concatenated after its label.
        holder.tvVoucherBalance.setText(String.format(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_recharge_voucher")), usedVouchertBean.getBalance()));    //总额
        holder.tvVoucherValidityPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_valid_period")) + usedVouchertBean.getExpire());    //有效期
        return convertView;
    }

    /**
     * Replaces all rows with a copy of the given list and redraws.
     */
    public void setData(List<PcenterVoucherBean> list) {
        this.vouchertList.clear();
        this.vouchertList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Cached text views for one inflated row, stored in its tag.
     */
    public class VoucherListHolder {
        public TextView tvUseRange;
        public TextView tvVoucherOver;
        public TextView tvVoucherBalance;
        public TextView tvVoucherValidityPeriod;
    }
}
