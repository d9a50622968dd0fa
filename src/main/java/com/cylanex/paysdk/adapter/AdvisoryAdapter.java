/*
 * Backs a list view of AdvisoryBean rows: callers replace the rows with setData or append more
 * with addData, and each of these calls notifyDataSetChanged so the list redraws. getView binds
 * one bean per row, showing its cover, title, introduction, game name and label. Each row is
 * inflated from a layout looked up by name through XTInflaterUtils. Its child views are cached in
 * an AdvisoryHolder stored as the view tag, so a recycled row skips the findViewById lookups.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.bean.AdvisoryBean;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvisoryAdapter extends BaseAdapter {

	/**
	 * Owned copy of the rows; addData and setData copy elements into it, so later changes to the
	 * caller's list are not seen here until one of them is called again.
	 */
	private List<AdvisoryBean> list = new ArrayList<AdvisoryBean>();
	private LayoutInflater inflater;
	private Context mContext;

	public AdvisoryAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	public void addData(List<AdvisoryBean> addList) {
		list.addAll(addList);
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public AdvisoryBean getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is just the position, so it names a place in the list rather than a particular item
	 * and changes meaning after setData.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only a null convertView is inflated and searched; a recycled view reuses the holder from its
	 * tag. Every field is therefore written again below on each call, or it would keep the
	 * previous row's value.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		AdvisoryBean bean = list.get(position);
		AdvisoryHolder advisoryHolder;
		if (convertView == null) {
			advisoryHolder = new AdvisoryHolder();
			convertView = inflater.inflate(
					XTInflaterUtils.getLayout(mContext,
							"xt_adapter_advisory_list_item"), null);
			advisoryHolder.ivGameIcon = (ImageView) convertView
					.findViewById(XTInflaterUtils.getId(mContext,
							"xt_iv_game_icon"));
			advisoryHolder.tvTitle = (TextView) convertView
					.findViewById(XTInflaterUtils.getId(mContext,
							"xt_tv_title"));
			advisoryHolder.tvContent = (TextView) convertView
					.findViewById(XTInflaterUtils.getId(mContext,
							"xt_tv_content"));
			advisoryHolder.tvGameName = (TextView) convertView
					.findViewById(XTInflaterUtils.getId(mContext,
							"xt_tv_game_name"));
			advisoryHolder.tvLabel = (TextView) convertView
					.findViewById(XTInflaterUtils.getId(mContext,
							"xt_tv_label"));
			convertView.setTag(advisoryHolder);
		} else {
			advisoryHolder = (AdvisoryHolder) convertView.getTag();
		}

		Utils.fillImage(advisoryHolder.ivGameIcon, bean.getCover());
		advisoryHolder.tvTitle.setText(bean.getTitle());
		advisoryHolder.tvContent.setText(bean.getIntroduce());
		advisoryHolder.tvGameName.setText(bean.getGame_name());
		advisoryHolder.tvLabel.setText(bean.getLabel());
		return convertView;
	}

	/**
	 * Clears before copying, so the adapter holds exactly the elements of addList afterwards, in
	 * their order.
	 */
	public void setData(List<AdvisoryBean> addList) {
		list.clear();
		list.addAll(addList);
		notifyDataSetChanged();
	}

	public class AdvisoryHolder {
		public ImageView ivGameIcon;
		public TextView tvTitle;
		public TextView tvContent;
		public TextView tvGameName;
		public TextView tvLabel;
	}

}
