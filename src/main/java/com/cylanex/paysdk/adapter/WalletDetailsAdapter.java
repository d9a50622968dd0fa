/*
 * Displays wallet detail records, each row showing a type, an amount, a mode and a time. setData
 * replaces and addData appends WalletDetailsBean items in an owned list, and both notify the list
 * view. getView fills a cached four-field holder for each row. The index given at construction
 * only changes how the amount is shown.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanex.paysdk.bean.WalletDetailsBean;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包消费明细适配器
 */

public class WalletDetailsAdapter extends BaseAdapter {
    /**
     * The Layout inflater.
     */
    private LayoutInflater layoutInflater;
    private static String TAG = "WalletDetailsAdapter";
    private Context mContext;
    private List<WalletDetailsBean> list = new ArrayList<>();
    /**
     * Display mode fixed at construction; only the value 1 is checked, and it trims the amount
     * text in getView.
     */
    private int index;

    public WalletDetailsAdapter(Context mContext, int index) {
        this.mContext = mContext;
        this.index = index;
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 添加数据即会刷新数据，不用调用nofityDataSetChanged（）
     *
     * @param mlist 已获得的数据
     */
    public void addData(List<WalletDetailsBean> mlist) {
        // mlist must not be null; appended items follow the existing ones, and duplicates are
        // kept.
        list.addAll(mlist);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public WalletDetailsBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WalletDetailsBean wd = list.get(position);
        WalletDetailsHolder holder;
        // Rows are recycled through the holder in the tag, so every TextView is set again on each
        // call.
        if (convertView == null) {
            holder = new WalletDetailsHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_wallet_details"), null);
            holder.tvType = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_type"));
            holder.tvAmount = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_amount"));
            holder.tvMode = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_mode"));
            holder.tvTime = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_time"));
            convertView.setTag(holder);
        } else {
            holder = (WalletDetailsHolder) convertView.getTag();
        }
        holder.tvType.setText(wd.getType_cate());
        String amount = wd.getAmount();
        // Drops the last three characters, assuming a two-decimal suffix: "12.50" has length 5, so
        // substring(0, 2) gives "12". In this mode the amount must be non-null and at least three
        // characters long, otherwise substring throws.
        if (index == 1) {//index为1时，去掉末尾三位（如.00）
            int len = amount.length();
            amount = amount.substring(0, len - 3);
        }
        holder.tvAmount.setText(amount);
        holder.tvMode.setText(wd.getType_name());
        holder.tvTime.setText(wd.getCreatetime());
        return convertView;
    }

    /**
     * 设置新数据，并刷新界面
     *
     * @param data 新的数据
     */
    public void setData(List<WalletDetailsBean> data) {
        // Clearing first replaces the whole content; data must not be null, since addAll would
        // throw after the list has already been emptied.
        list.clear();
        list.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * The type Wallet details holder.
     */
    public class WalletDetailsHolder {
        /**
         * The Tv type.
         */
        public TextView tvType;
        /**
         * The Tv amount.
         */
        public TextView tvAmount;
        /**
         * The Tv mode.
         */
        public TextView tvMode;
        /**
         * The Tv time.
         */
        public TextView tvTime;
    }
}
