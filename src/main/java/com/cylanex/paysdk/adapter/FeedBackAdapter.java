/*
 * Lists feedback messages, each with its time, an optional reply, a replied or unreplied status,
 * and text colours that mark read items. setData replaces the adapter's own list and addData
 * appends to it, and each then refreshes the view. getView reuses rows through a
 * FeedBackListHolder stored as the row's tag.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanex.paysdk.bean.FeedBackBean;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends BaseAdapter {
    private static String TAG = "FeedBackAdapter";
    private List<FeedBackBean> feedbackList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    public FeedBackAdapter(Context mContext) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void addData(List<FeedBackBean> list) {
        this.feedbackList.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return feedbackList == null ? 0 : feedbackList.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedBackListHolder holder;
        final FeedBackBean bean = feedbackList.get(position);
        // Only a fresh row is inflated and searched for its views; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            holder = new FeedBackListHolder();
            convertView = layoutInflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_feedback_list_item"), null);
            holder.message = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_feedback_tv_message"));
            holder.replyMessage = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_feedback_tv_reply_message"));
            holder.status = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_feedback_tv_status"));
            holder.time = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_feedback_tv_time"));
            convertView.setTag(holder);
        } else {
            holder = (FeedBackListHolder)convertView.getTag();
        }

        holder.message.setText(bean.getMessage());
        holder.time.setText(bean.getCreatetime());

        // A reply is shown only when it is non-empty; otherwise the reply view is GONE and the row
        // collapses. Setting visibility in both branches stops a recycled row from showing an
        // older reply.
        if (!TextUtils.isEmpty(bean.getReplymessage())) {
            holder.replyMessage.setText(bean.getReplymessage());
            holder.replyMessage.setVisibility(View.VISIBLE);
        } else {
            holder.replyMessage.setVisibility(View.GONE);
        }

        // An is_read of 1 dims both the message and the reply to grey; any other value uses the
        // light colour.
        holder.message.setTextColor(bean.getIs_read() == 1 ? Color.parseColor("#8a8a8a"):Color.parseColor("#f9f9f9"));
        holder.replyMessage.setTextColor(bean.getIs_read() == 1 ? Color.parseColor("#8a8a8a"):Color.parseColor("#f9f9f9"));
        // A status of 1 shows the replied label in grey; any other value shows the unreplied label
        // in teal.
        if (bean.getStatus() == 1) {
            holder.status.setText("已回复");
            holder.status.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            holder.status.setText("未回复");
            holder.status.setTextColor(Color.parseColor("#0FC8C8"));
        }

        return convertView;
    }

    /**
     * Clears and then copies, so the adapter keeps its own list instance instead of the caller's.
     */
    public void setData(List<FeedBackBean> list) {
        this.feedbackList.clear();
        this.feedbackList.addAll(list);
        this.notifyDataSetChanged();
    }


    public class FeedBackListHolder {
        public TextView message;
        public TextView replyMessage;
        public TextView status;
        public TextView time;
    }
}
