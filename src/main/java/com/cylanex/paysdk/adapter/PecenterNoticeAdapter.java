/*
 * Feeds a list view with notice rows. Callers fill the internal list through addData, which
 * appends, or setData, which replaces; each then calls notifyDataSetChanged so the list view asks
 * again for the count and the rows. getView inflates the row layout by resource name only when no
 * recycled view is passed in. It keeps the four text views in a NoticeListHolder stored as the
 * view's tag, then binds the title, description, time and read status of the bean at that
 * position.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanex.paysdk.bean.PcenterNoticeBean;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class PecenterNoticeAdapter extends BaseAdapter{
    /**
     * Never reassigned, so addData and setData change this same list instance in place.
     */
    private List<PcenterNoticeBean> noticeList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context mContext;
    private static String TAG = "PecenterNoticeAdapter";

    public PecenterNoticeAdapter(Context context) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void addData(List<PcenterNoticeBean> noticeList){
        this.noticeList.addAll(noticeList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return noticeList == null ? 0 : noticeList.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever addData or setData
        // shifts where it sits in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeListHolder holder= null;
        PcenterNoticeBean item = noticeList.get(position);
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; recycled rows reuse the holder from their tag.
        if(convertView == null){
            holder = new NoticeListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_notice_list_item"),null);
            holder.title = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_notice_tv_title"));
            holder.desc = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_notice_tv_desc"));
            holder.time = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_notice_tv_time"));
            holder.status = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_notice_tv_status"));
            convertView.setTag(holder);
        }else{
            holder = (NoticeListHolder) convertView.getTag();
        }

        //设置标题内容
        String title = item.getTitle();
        // Titles longer than 11 characters are cut to their first 11 plus "...", so a 15-character
        // title shows as 14 characters; titles of 11 or fewer are shown whole.
        if (title.length()>11){
            title = title.substring(0, 11)+"...";
        }
        holder.title.setText(title);

        //设置描述内容
        holder.desc.setText(item.getDescription());
        holder.time.setText("发布于"+item.getCreatetime());
        //设置消息状态
        if(item.getIs_read() == 1){
            holder.status.setText("已读");
            holder.status.setTextColor(Color.parseColor("#8a8a8a"));
        }else{
            holder.status.setText("未读");
            holder.status.setTextColor(Color.parseColor("#0FC8C8"));
        }

        return convertView;
    }

    public class NoticeListHolder{
        public TextView title;
        public TextView desc;
        public TextView time;
        public TextView status;
    }

    /**
     * Clearing first leaves the adapter holding exactly the passed items, in the passed order.
     */
    public void setData(List<PcenterNoticeBean> noticeList) {
        this.noticeList.clear();
        this.noticeList.addAll(noticeList);
        notifyDataSetChanged();
    }
}
