/*
 * Lists gift packages that can still be used, showing each one's game icon, gift name, activation
 * code and validity end time, with a copy action that puts the code on the clipboard. The adapter
 * owns its GiftBean list: addData appends, setData clears and refills, and both call
 * notifyDataSetChanged so the list redraws. getView inflates a row only when no recycled view is
 * passed, and keeps the looked-up child views in a MyGiftHolder tag for reuse.
 */
package com.cylanex.paysdk.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.bean.GiftBean;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MyGiftBeUsedAdapter extends BaseAdapter {
    private static String TAG = "MyGiftBeUsedAdapter";
    private LayoutInflater layoutInflater;
    private Context mContext;
    private List<GiftBean> giftList = new ArrayList<>();

    public MyGiftBeUsedAdapter(Context mContext) {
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
        MyGiftHolder holder;
        if (convertView == null) {
            holder = new MyGiftHolder();
            // The layout and the view ids are resolved at run time by their resource names through
            // XTInflaterUtils, not through compiled R constants.
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_adapter_my_gift_be_used"), null);
            holder.ivGameIcon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_iv_game_icon"));
            holder.tvGiftName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_gift_name"));
            holder.tvactivationCode = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_activation_code"));
            holder.tvValidPeriod = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_valid_period"));
            holder.tvCopy = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_copy"));
            convertView.setTag(holder);
        } else {
            holder = (MyGiftHolder) convertView.getTag();
        }
        Utils.fillImage(holder.ivGameIcon, gift.getGame_icon());
        holder.tvGiftName.setText(gift.getName());
        holder.tvactivationCode.setText(gift.getKey());
        // Shows the valid-period label, read from a string resource found by name, then a single
        // space and the end time.
        holder.tvValidPeriod.setText(mContext.getResources().getString(XTInflaterUtils.getString(mContext, "xt_string_valid_period")) + " " + gift.getEndtime());
        // A new listener is set on every bind because a recycled row is reused for other
        // positions. Each listener captures the gift of the current position, so the copied code
        // matches the row being shown.
        holder.tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(gift.getKey());
                ToastUtil.show(mContext, "成功复制礼包码");
            }
        });
        return convertView;
    }

    public void setData(List<GiftBean> gifts) {
        giftList.clear();
        giftList.addAll(gifts);
        notifyDataSetChanged();
    }

    public class MyGiftHolder {
        public ImageView ivGameIcon;
        public TextView tvGiftName;
        public TextView tvactivationCode;
        public TextView tvValidPeriod;
        public TextView tvCopy;
    }
}
