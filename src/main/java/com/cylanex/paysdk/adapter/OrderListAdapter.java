/*
 * Shows the user's spend orders, one row per SpendOrderBean: order number, creation time, name of
 * the purchased goods, a status label and the amount. addData appends to the adapter's own list
 * and setData replaces it, both followed by notifyDataSetChanged. getView recycles rows through a
 * SpendOrderHolder tag and picks the status text and colours from the order status. It also makes
 * the order number clickable so it is copied to the clipboard.
 */
package com.cylanex.paysdk.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanex.paysdk.bean.SpendOrderBean;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private static String TAG = "OrderListAdapter";
    private LayoutInflater layoutInflater;
    private Context mContext;
    private List<SpendOrderBean> list = new ArrayList<>();

    public OrderListAdapter(Context mContext) {
        list.clear();
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void addData(List<SpendOrderBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SpendOrderBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SpendOrderBean bean = list.get(position);
        SpendOrderHolder holder;
        if (convertView == null) {
            holder = new SpendOrderHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_order_list_item"), null);
            holder.orderId = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_spend_order_id"));
            holder.orderCreateTime = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_spend_order_create_time"));
            holder.orderCommName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_spend_order_comm_name"));
            holder.orderStates = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_spend_order_status"));
            holder.orderAmount = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_spend_order_amount"));
            convertView.setTag(holder);
        } else {
            holder = (SpendOrderHolder) convertView.getTag();
        }
        // Shows the number after a fixed label, while the click handler below copies only the bare
        // order number.
        holder.orderId.setText("订单号：" + bean.getOrdernumber());
        holder.orderCreateTime.setText(bean.getCreatetime());
        // Only the first goods entry is named, so each order needs at least one entry in
        // getOrder_goods(). With an empty list, get(0) throws.
        holder.orderCommName.setText("购买游戏内" + bean.getOrder_goods().get(0).getName() + "商品");
        // Status 0 and 2 use the theme colour, 1 and 4 use grey. Any other value clears the status
        // text and uses grey.
        switch (bean.getStatus()) {
            // Colours are looked up by resource name on each bind. Every branch sets both the
            // status colour and the amount colour, because a recycled row may still carry the
            // previous order's colours.
            case 0:
                holder.orderStates.setText("待支付");
                holder.orderStates.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_theme")));
                holder.orderAmount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_theme")));
                break;
            case 1:
                holder.orderStates.setText("支付完成");
                // Completed and closed orders use xt_color_zi_hui2 for the status text and
                // xt_color_zi_hui for the amount.
                holder.orderStates.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_zi_hui2")));
                holder.orderAmount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_zi_hui")));
                break;
            case 2:
                holder.orderStates.setText("未支付");
                holder.orderStates.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_theme")));
                holder.orderAmount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_theme")));
                break;
            case 4:
                holder.orderStates.setText("已关闭");
                holder.orderStates.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_zi_hui2")));
                holder.orderAmount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_zi_hui")));
                break;
            default:
                // Clearing the text matters on recycled rows, which would otherwise keep the
                // previous order's status label.
                holder.orderStates.setText("");
                holder.orderStates.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_zi_hui2")));
                holder.orderAmount.setTextColor(mContext.getResources().getColor(XTInflaterUtils.getColor(mContext,"xt_color_zi_hui")));
                break;
        }
        // The amount is shown with a leading minus sign whatever the status, so an amount of 6
        // appears as -6.
        holder.orderAmount.setText("-" + bean.getOrderamount());
        // The listener is re-set on every bind so that the captured bean matches the row's current
        // position after recycling.
        holder.orderId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", bean.getOrdernumber());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtil.show(mContext, "复制成功");
            }
        });
        return convertView;
    }

    public void setData(List<SpendOrderBean> result) {
        list.clear();
        list.addAll(result);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's five child views so they are looked up once per inflated row.
     */
    public class SpendOrderHolder {
        public TextView orderId;
        public TextView orderCreateTime;
        public TextView orderCommName;
        public TextView orderStates;
        public TextView orderAmount;
    }
}
