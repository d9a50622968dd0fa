/*
 * Feeds a ListView with rows that each show one MovableBean's title. The adapter owns its list:
 * addData appends to it, and setData clears and refills it. Both call notifyDataSetChanged so the
 * view asks getCount and getView again. A row is inflated only when no recycled view is passed,
 * and its title TextView is cached in a holder stored as the view's tag.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanex.paysdk.bean.MovableBean;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class MovableAdapter extends BaseAdapter {
    private List<MovableBean> list = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;

    public MovableAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    public void addData(List<MovableBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MovableBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // ahead of a row.
        return i;
    }

    /**
     * 获取视图，对外展示的视图
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final MovableBean bean = list.get(i);
        //用于保存视图的子项
        AdvisoryHolder holder;
        // A null view means no recycled row is available. Otherwise the tag set at inflation
        // already holds the looked-up title view, so findViewById runs once per row view.
        if (view == null) {
            holder = new AdvisoryHolder();
            view = inflater.inflate((XTInflaterUtils.getLayout(mContext, "xt_adapter_movable_list_item")), null);
            holder.tvTitle = (TextView) view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_title"));
            view.setTag(holder);
        } else {
            holder = (AdvisoryHolder) view.getTag();
        }
        holder.tvTitle.setText(bean.getTitle());
        return view;
    }

    public void setData(List<MovableBean> notices) {
        list.clear();
        list.addAll(notices);
        notifyDataSetChanged();
    }

    /**
     * 这里获取视图的子项，避免重复赋值
     */
    public class AdvisoryHolder {
        public TextView tvTitle;
    }
}
