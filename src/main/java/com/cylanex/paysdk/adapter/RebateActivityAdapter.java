/*
 * Shows rebate activities as list rows, each with a status label, a title, an apply button and an
 * unread dot, and passes apply taps to a listener. getView inflates the layout by resource name
 * only for new views and otherwise reuses the tagged ViewHolder. Each bind then sets the button
 * label and background from pid_type, and the status from activity_time and endtime compared with
 * the current time from TimeUtil. It also sets whether the button is enabled, the title and the
 * dot's visibility. addData appends and setData replaces the list, each followed by
 * notifyDataSetChanged.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.bean.GameRebateActivityBean;
import com.cylanex.paysdk.utils.TimeUtil;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class RebateActivityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<GameRebateActivityBean> list = new ArrayList<>();
    /**
     * Stored by setOnClickRebateApplyListener and called with the row's bean from every apply
     * button.
     */
    private OnClickRebateApplyListener onClickRebateApplyListener;

    public RebateActivityAdapter( Context mContext) {
        inflater = LayoutInflater.from(mContext);
        this.mContext=mContext;
    }

    public void addData(List<GameRebateActivityBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(List<GameRebateActivityBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GameRebateActivityBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Declared final so the click listener created below can capture it.
        final GameRebateActivityBean item = list.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_item_rebate_activity"), null);
            holder.txtActivityStatus = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "txtActivityStatus"));
            holder.txtActivityTitle = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "txtActivityTitle"));
            holder.txtApplyType = (TextView) convertView.findViewById(XTInflaterUtils.getId(mContext, "txtApplyType"));
            holder.ac_iv_item_dot = (ImageView) convertView.findViewById(XTInflaterUtils.getId(mContext, "ac_iv_item_dot"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A pid_type of 0 shows the apply label on one background; any other value shows the
        // automatic-rebate label on another.
        if (item.getPid_type() == 0) {
            holder.txtApplyType.setText(XTInflaterUtils.getString(mContext, "xt_txt_rebate_apply"));
            holder.txtApplyType.setBackground(mContext.getResources().getDrawable(XTInflaterUtils.getDrawable(mContext, "xt_btn_0fc8c8_2_bg_shape")));
        } else {
            holder.txtApplyType.setText(XTInflaterUtils.getString(mContext, "xt_txt_auto_rebate"));
            holder.txtApplyType.setBackground(mContext.getResources().getDrawable(XTInflaterUtils.getDrawable(mContext, "xt_bg_1af9f9f9_2_shape")));
        }

        // The status reads as ended only when activity_time is 0 and endtime is at or before the
        // current time, parsed as a long from TimeUtil.getSystemTime; every other case reads as
        // running, so activity_time 1 always shows running.
        if (item.getActivity_time() == 0 && item.getEndtime() <= Long.parseLong(TimeUtil.getSystemTime())) {
            holder.txtActivityStatus.setText(XTInflaterUtils.getString(mContext, "xt_txt_end"));
        } else {
            holder.txtActivityStatus.setText(XTInflaterUtils.getString(mContext, "xt_txt_runing"));
        }

        // The button is enabled only when pid_type is 0 and either activity_time is 1, or
        // activity_time is 0 and endtime is after now; with pid_type 0, activity_time 0 and
        // endtime 100, a current time of 50 enables it while 100 disables it.
        if (item.getPid_type() != 0 || (item.getActivity_time() != 1 && (item.getActivity_time() != 0 || item.getEndtime() <= Long.parseLong(TimeUtil.getSystemTime())))) {
            holder.txtApplyType.setEnabled(false);
        } else {
            holder.txtApplyType.setEnabled(true);
        }

        // A null or empty type_name shows the bare title; otherwise the title and type name are
        // joined with a vertical bar.
        if (TextUtils.isEmpty(item.getType_name())) {
            holder.txtActivityTitle.setText(item.getTitle() );
        } else {
            holder.txtActivityTitle.setText(item.getTitle() + "|" + item.getType_name());
        }
        // A fresh listener is attached on every bind, so a recycled row's button reports the bean
        // at its current position.
        holder.txtApplyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRebateApplyListener.OnClickRebateApply(item);
            }
        });

        // The dot is hidden only when is_read_list is 1 and is shown for any other value.
        if (item.getIs_read_list() == 1) {
            holder.ac_iv_item_dot.setVisibility(View.GONE);
        } else {
            holder.ac_iv_item_dot.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 申请返利
     */
    public interface OnClickRebateApplyListener {
        void OnClickRebateApply(GameRebateActivityBean bean);
    }

    public class ViewHolder {
        private TextView txtActivityStatus;
        public TextView txtActivityTitle;
        public TextView txtApplyType;
        public ImageView ac_iv_item_dot;
    }


    /**
     * Each apply tap calls the listener stored here.
     */
    public void setOnClickRebateApplyListener(OnClickRebateApplyListener onClickRebateApplyListener) {
        this.onClickRebateApplyListener = onClickRebateApplyListener;
    }

}
