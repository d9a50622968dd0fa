/*
 * Binds TransactionBean entries to list rows that show an icon, game name, server, synopsis,
 * payment amount, price and title. setData replaces the rows and addData appends to them, and both
 * call notifyDataSetChanged so the list redraws. getView reuses recycled rows through
 * TransactionHolder.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.bean.TransactionBean;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class TransactionAdapter extends BaseAdapter {
    private static String TAG = "DiscountAdapter";

    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * The adapter's own list: addData and setData copy elements into it rather than keeping the
     * caller's list.
     */
    private List<TransactionBean> list = new ArrayList<>();

    public TransactionAdapter(Context mContext) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends to the current rows, so successive batches add up; use setData to start over.
     */
    public void addData(List<TransactionBean> games) {
        list.addAll(games);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public TransactionBean getItem(int position) {
        // Returns the bean at that position, so the position must lie within getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TransactionHolder holder;
        final TransactionBean transactionBean = list.get(position);
        // Child views are found once for each inflated row and kept in its tag, and recycled rows
        // take them back from getTag.
        if (convertView == null) {
            holder = new TransactionHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_transaction"), null);
            holder.tvTitle = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_title"));
            holder.ivGameIcon = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_game_icon"));
            holder.ivTag = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_tag"));
            holder.tvGameName = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_game_name"));
            holder.tvServer = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_server"));
            holder.tvSynopsis = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_synopsis"));
            convertView.setTag(holder);
            holder.tvCumulativeConsumption = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_cumulative_consumption"));
            holder.tvPrice = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_price"));
            convertView.setTag(holder);
        } else {
            holder = (TransactionHolder) convertView.getTag();
        }
        // Every field is set on each bind, so a recycled row keeps none of its previous entry's
        // values.
        Utils.fillImage(holder.ivGameIcon, transactionBean.getIcon());
        holder.tvGameName.setText(transactionBean.getGame_name());
        // Server and synopsis get fixed label prefixes, and the price gets the ￥ sign, so a price
        // of 30 shows as ￥30.
        holder.tvServer.setText("区服:" + transactionBean.getGame_server());
        holder.tvSynopsis.setText("简述:" + transactionBean.getFeatures());
        holder.tvCumulativeConsumption.setText(transactionBean.getPayamount());
        holder.tvPrice.setText("￥" + transactionBean.getPrice());
        holder.tvTitle.setText(transactionBean.getTitle());
        return convertView;
    }

    /**
     * Clears the rows and then copies the new ones, so afterwards the rows match the given list
     * exactly.
     */
    public void setData(List<TransactionBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Caches the child views of one inflated row in its tag.
     */
    public class TransactionHolder {
        public ImageView ivGameIcon;
        public ImageView ivTag;
        public TextView tvGameName;
        public TextView tvServer;
        public TextView tvSynopsis;
        public TextView tvCumulativeConsumption;
        public TextView tvTitle;
        public TextView tvPrice;
    }
}
