/*
 * Binds question rows to a list view. addData appends to the internal list and setData replaces
 * its contents, and each then calls notifyDataSetChanged. getView inflates the row layout by
 * resource name only when no recycled view is passed. It caches the looked-up views in a
 * QuestionListHolder kept as the view's tag, then fills in the title and description of the
 * question at that position. getItem returns the typed bean, so callers can read a question
 * without a cast.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.paysdk.bean.pay.QuestionBean;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Never reassigned; both update methods change this list in place.
     */
    private List<QuestionBean> list = new ArrayList<>();
    private Context mContext;

    private static String TAG = "QuestionListAdapter";

    public QuestionListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void addData(List<QuestionBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public QuestionBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionListHolder holder = null;
        QuestionBean item = list.get(position);
        // Inflation and view lookups happen only for a new row; a recycled row reuses the holder
        // set as its tag.
        if (convertView == null) {
            holder = new QuestionListHolder();
            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext,"xt_question_list_item"), null);
            holder.itemLayout = convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_root_layout"));
            holder.tvTitle = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_question_list_item_title"));
            holder.tvContent = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext,"xt_question_list_item_content"));
            convertView.setTag(holder);
        } else {
            holder = (QuestionListHolder) convertView.getTag();
        }
        // Both texts are written on every bind, so a recycled row shows no text left over from its
        // earlier item.
        holder.tvTitle.setText(item.getTitle());
        holder.tvContent.setText(item.getDescription());

        return convertView;
    }

    public class QuestionListHolder {
        public LinearLayout itemLayout;
        public TextView tvTitle;
        public TextView tvContent;
    }

    /**
     * Clearing before adding means the adapter ends up holding exactly the passed items.
     */
    public void setData(List<QuestionBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
