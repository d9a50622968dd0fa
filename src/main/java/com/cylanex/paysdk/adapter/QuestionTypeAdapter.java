/*
 * Binds question categories to an adapter view, with each row showing an icon and a name. The
 * internal list is filled by addData, which appends, or setData, which replaces, and both then
 * call notifyDataSetChanged. getView inflates the row layout by resource name only when no
 * recycled view is supplied, and keeps the found views in a QuestionTypeHolder set as the view's
 * tag. It then hands the icon view and the bean's icon value to Utils.fillImage and sets the name
 * text.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.bean.QuestionTypeBean;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionTypeAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Never reassigned; addData and setData mutate this one instance.
     */
    private List<QuestionTypeBean> list = new ArrayList<>();

    public QuestionTypeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void addData(List<QuestionTypeBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public QuestionTypeBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionTypeHolder holder = null;
        QuestionTypeBean item = list.get(position);
        // Only a new row is inflated and searched for its views; a recycled row takes its holder
        // back from the tag.
        if (convertView == null) {
            holder = new QuestionTypeHolder();
            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_question_type_item"), null);
            holder.itemLayout = convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_question_item_rl"));
            holder.ivIcon = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_question_item_icon"));
            holder.tvName = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "xt_question_item_name"));

            convertView.setTag(holder);
        } else {
            holder = (QuestionTypeHolder) convertView.getTag();
        }
        // Runs on every bind, recycled or not, so the icon always follows the current position
        // rather than the row's earlier item.
        Utils.fillImage(holder.ivIcon, item.getIcon());
        holder.tvName.setText(item.getName());

        return convertView;
    }

    public class QuestionTypeHolder {
        public RelativeLayout itemLayout;
        public ImageView ivIcon;
        public TextView tvName;
    }

    /**
     * Clears before adding, so the result holds just the passed categories.
     */
    public void setData(List<QuestionTypeBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
