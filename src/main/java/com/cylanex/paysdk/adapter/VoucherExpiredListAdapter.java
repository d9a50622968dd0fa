/*
 * Binds PcenterVoucherBean entries to rows of the expired-voucher layout, showing the use range,
 * used amount, total balance and validity period. setData replaces the rows and addData appends to
 * them, and both trigger a redraw. getView reuses recycled rows through VoucherListHolder.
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

public class VoucherExpiredListAdapter extends BaseAdapter {
    private static String TAG = "VoucherUsedListAdapter";

    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * The adapter's own list: addData and setData copy elements into it rather than keeping the
     * caller's list.
     */
    private List<PcenterVoucherBean> vouchertList = new ArrayList<>();

    public VoucherExpiredListAdapter(Context mContext) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends to the current rows, so successive batches add up; setData starts over.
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
        // Child views are looked up once for each inflated row and cached in its tag, and recycled
        // rows reuse them through getTag.
        if (convertView == null) {
            holder = new VoucherListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_voucher_expired_list_item"), null);
            holder.tvUseRange = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_use_range"));
            holder.tvVoucherOver = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_over"));
            holder.tvVoucherBalance = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_balance"));
            holder.tvVoucherValidityPeriod = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_voucher_validity_period"));
            convertView.setTag(holder);
        } else {
            holder = (VoucherListHolder) convertView.getTag();
        }
        // An empty game name is shown as the all-games string after the use-range label; otherwise
        // the label is followed by the game name itself.
        String gamename = usedVouchertBean.getGamename();
        if (TextUtils.isEmpty(gamename)) {
            holder.tvUseRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext,"xt_string_use_range")) + mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_all_game")));
        } else {
            holder.tvUseRange.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext,"xt_string_use_range")) + gamename);
        }

        // The used amount is shown as given. The total is formatted into the
        // xt_string_recharge_voucher resource, and the expiry is appended after the validity
        // label.
        holder.tvVoucherOver.setText(usedVouchertBean.getUsebalance());
        holder.tvVoucherBalance.setText(String.format(mContext.getResources().getString(XTInflaterUtils.getString(mContext,"xt_string_recharge_voucher")), usedVouchertBean.getBalance()));
        holder.tvVoucherValidityPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext,"xt_string_valid_period")) + usedVouchertBean.getExpire());
        return convertView;
    }

    /**
     * Clears the rows and then copies the new ones, so afterwards the rows match the given list
     * exactly.
     */
    public void setData(List<PcenterVoucherBean> list) {
        this.vouchertList.clear();
        this.vouchertList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Caches the four text views of one inflated row in its tag.
     */
    public class VoucherListHolder {
        public TextView tvUseRange;
        public TextView tvVoucherOver;
        public TextView tvVoucherBalance;
        public TextView tvVoucherValidityPeriod;
    }
}
