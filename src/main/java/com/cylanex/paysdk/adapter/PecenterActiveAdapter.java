/*
 * Lists activity notices as rows, each with a shortened title, a description, a prefixed creation
 * time and a read or unread status. addData appends to the backing list and setData replaces it,
 * and each then calls notifyDataSetChanged. getView builds each row from the bean at that
 * position, using a view holder kept in the row's tag.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanex.paysdk.bean.PcenterActiveBean;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class PecenterActiveAdapter extends BaseAdapter {
    private List<PcenterActiveBean> activeList = new ArrayList<>();
    private static String TAG = "PecenterActiveAdapter";
    private Context mContext;
    private LayoutInflater layoutInflater;

    public PecenterActiveAdapter(Context mContext) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends without clearing. setData is the variant that replaces the list.
     */
    public void addData(List<PcenterActiveBean> activities) {
        this.activeList.addAll(activities);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activeList == null ? 0 : activeList.size();
    }

    @Override
    public Object getItem(int position) {
        return activeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PcenterActiveBean activities = activeList.get(position);
        ActiveListHolder holder;
        if (convertView == null) {
            holder = new ActiveListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_active_list_item"),
                    null);
            holder.title = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_active_tv_title"));
            holder.desc = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_active_tv_desc"));
            holder.time = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_active_tv_time"));
            holder.status = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,
                    "xt_active_tv_status"));
            convertView.setTag(holder);
        } else {
            holder = (ActiveListHolder) convertView.getTag();
        }

        String title = activities.getTitle();
        // Titles longer than 11 characters are cut to their first 11 characters plus "...", so a
        // 15-character title shows as 14 characters and an 11-character title is shown whole. The
        // title must not be null.
        if (title.length() > 11) {
            title = title.substring(0, 11) + "...";
        }
        holder.title.setText(title);
        holder.desc.setText(activities.getDescription());
        // The creation time is shown after a fixed label, in the form the bean returns it.
        holder.time.setText("发布于" + activities.getCreatetime());
        // Only is_read equal to 1 counts as read, and any other value gets the unread label and
        // second colour. Both branches set the text and the colour, so recycled rows are reset.
        if (activities.getIs_read() == 1) {
            holder.status.setText("已读");
            holder.status.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            holder.status.setText("未读");
            holder.status.setTextColor(Color.parseColor("#0FC8C8"));
        }
        return convertView;
    }

    public void setData(List<PcenterActiveBean> temp) {
        activeList.clear();
        activeList.addAll(temp);
        notifyDataSetChanged();
    }

    public class ActiveListHolder {
        public TextView title;
        public TextView desc;
        public TextView time;
        public TextView status;
    }
}
