/*
 * Lists expired gift packages, showing each one's game icon, gift name, activation code and
 * validity end time. It works the same way as the usable-gift list: addData appends to its own
 * GiftBean list and setData replaces it, each followed by notifyDataSetChanged. Rows are recycled
 * through a MyGiftExpiredHolder stored as the view tag. This adapter sets no click listener on the
 * copy view.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.bean.GiftBean;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGiftExpiredAdapter extends BaseAdapter {
    private static String TAG = "MyGiftExpiredAdapter";
    private LayoutInflater layoutInflater;
    private Context mContext;
    private List<GiftBean> giftList = new ArrayList<>();

    public MyGiftExpiredAdapter(Context mContext) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void addData(List<GiftBean> list) {
        giftList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return giftList == null ? 0 : giftList.size();
    }

    @Override
    public GiftBean getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GiftBean gift = giftList.get(position);
        MyGiftExpiredHolder holder;
        if (convertView == null) {
            holder = new MyGiftExpiredHolder();
            // Inflation happens only when no recycled row is passed; later binds reuse this view
            // and its cached children.
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_my_gift_expired"), null);
            holder.ivGameIcon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_game_icon"));
            holder.tvGiftName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_gift_name"));
            holder.tvactivationCode = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_activation_code"));
            holder.tvValidPeriod = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_valid_period"));
            holder.tvCopy = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_copy"));
            convertView.setTag(holder);
        } else {
            // The tag set at inflation holds the child views, so findViewById runs only once per
            // row view.
            holder = (MyGiftExpiredHolder) convertView.getTag();
        }
        Utils.fillImage(holder.ivGameIcon, gift.getGame_icon());
        holder.tvGiftName.setText(gift.getName());
        holder.tvactivationCode.setText(gift.getKey());
        // Shows the valid-period label from resources, then a single space and the end time.
        holder.tvValidPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_valid_period")) + " " + gift.getEndtime());
        return convertView;
    }

    public void setData(List<GiftBean> gifts) {
        giftList.clear();
        giftList.addAll(gifts);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views. tvCopy is looked up, but this adapter gives it no text or
     * listener.
     */
    public class MyGiftExpiredHolder {
        public ImageView ivGameIcon;
        public TextView tvGiftName;
        public TextView tvactivationCode;
        public TextView tvValidPeriod;
        public TextView tvCopy;
    }
}
