/*
 * Lists ApplyRecordBean entries, each showing an order number, game name and icon, an apply time,
 * a status badge and an unread dot. Rows are replaced with setData or appended with addData.
 * getView inflates a row by layout name once, caches its views in a ViewHolder tag, then rebinds
 * every field from the bean at that position. Two private helpers do the repeated styling:
 * setSpannableStringBuilder colors the part of a label after its prefix, and setTxtApplyStatus
 * applies a text, color and background chosen from the bean's status.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.bean.ApplyRecordBean;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplyRecordAdapter extends BaseAdapter {
	private List<ApplyRecordBean> list = new ArrayList<ApplyRecordBean>();
	private LayoutInflater inflater;
	private Context mContext;

	public ApplyRecordAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	/**
	 * Colors content from index 5 to its end with the color resource named xt_color_login_et_bg.
	 * Both callers pass a 5-character prefix, so for "订单编号：" + "A1" only "A1" is colored. Content
	 * shorter than 5 characters gives a start after the end, which setSpan rejects with an
	 * exception.
	 */
	private void setSpannableStringBuilder(TextView textView, String content) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(content);
		ForegroundColorSpan orangeSpan = new ForegroundColorSpan(mContext
				.getResources()
				.getColor(
						XTInflaterUtils.getColor(mContext,
								"xt_color_login_et_bg")));
		// EXCLUSIVE_INCLUSIVE means text appended at the end of the span would also take the
		// color, while text inserted at index 5 would not.
		builder.setSpan(orangeSpan, 5, content.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(builder);
	}

	/**
	 * All three arguments are resource ids, not values: the string, color and drawable are
	 * resolved through the context's resources here, so callers pass XTInflaterUtils lookups
	 * directly.
	 */
	private void setTxtApplyStatus(ViewHolder holder, int txtId, int colorId,
			int bgId) {
		holder.txtApplyStatus.setText(txtId);
		holder.txtApplyStatus.setTextColor(mContext.getResources().getColor(colorId));
		holder.txtApplyStatus.setBackground(mContext.getResources().getDrawable(bgId));
	}

	public void addData(List<ApplyRecordBean> addList) {
		list.addAll(addList);
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public ApplyRecordBean getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// The bean is read before the view is prepared; a position outside the list throws from
		// list.get.
		ApplyRecordBean bean = list.get(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(XTInflaterUtils.getLayout(mContext,
					"xt_item_apply_record"), null);

			viewHolder.txtOrderNo = (TextView) convertView
					.findViewById(XTInflaterUtils.getId(mContext, "txtOrderNo"));
			viewHolder.imgGame = (ImageView) convertView
					.findViewById(XTInflaterUtils.getId(mContext, "imgGame"));
			viewHolder.xt_iv_record_dot = (ImageView) convertView
					.findViewById(XTInflaterUtils.getId(mContext,
							"xt_iv_record_dot"));
			viewHolder.txtGameName = (TextView) convertView
					.findViewById(XTInflaterUtils.getId(mContext,
							"txtGameName"));
			viewHolder.txtApplyStatus = (TextView) convertView
					.findViewById(XTInflaterUtils.getId(mContext,
							"txtApplyStatus"));
			viewHolder.txtApplyTime = (TextView) convertView
					.findViewById(XTInflaterUtils.getId(mContext,
							"txtApplyTime"));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The prefix "订单编号：" is exactly 5 characters, which is what makes the fixed start index in
		// setSpannableStringBuilder color only the order number.
		setSpannableStringBuilder(viewHolder.txtOrderNo, "订单编号："
				+ bean.getBtordernumber());
		viewHolder.txtGameName.setText(bean.getGame_name());
		// Icon loading is passed to Utils.setRoundImage together with 4dp converted to pixels for
		// this device by Utils.dip2px.
		Utils.setRoundImage(viewHolder.imgGame,bean.getIcon(), Utils.dip2px(mContext, 4.0F));
		setSpannableStringBuilder(viewHolder.txtApplyTime, "申请时间："
				+ bean.getCreatetime());
		// Status values 0, 1, 3 and 2 each pick a label, text color and background by resource
		// name. Any other value sets nothing, so a recycled row keeps the badge of the row it last
		// showed.
		if (bean.getStatus() == 0) {
			setTxtApplyStatus(
					viewHolder,
					XTInflaterUtils.getString(mContext, "xt_txt_under_review"),
					XTInflaterUtils.getColor(mContext, "xt_color_FF28A848"),
					XTInflaterUtils.getDrawable(mContext,
							"xt_bg_1a28a848_2_shape"));
		} else if (bean.getStatus() == 1) {
			setTxtApplyStatus(viewHolder, XTInflaterUtils.getString(mContext,
					"xt_txt_hand_out"), XTInflaterUtils.getColor(mContext,
					"xt_color_0FC8C8"), XTInflaterUtils.getDrawable(mContext,
					"xt_bg_1a0fc8c8_2_shape"));
		} else if (bean.getStatus() == 3) {
			setTxtApplyStatus(viewHolder, XTInflaterUtils.getString(mContext,
					"xt_txt_issued"), XTInflaterUtils.getColor(mContext,
					"xt_color_customer"), XTInflaterUtils.getDrawable(mContext,
					"xt_bg_1af9f9f9_2_shape"));
		} else if (bean.getStatus() == 2) {
			setTxtApplyStatus(viewHolder, XTInflaterUtils.getString(mContext,
					"xt_txt_rejected"), XTInflaterUtils.getColor(mContext,
					"xt_color_customer"), XTInflaterUtils.getDrawable(mContext,
					"xt_bg_1af9f9f9_2_shape"));
		}

		// An is_read value of 1 hides the dot; every other value, including 0, shows it. Both
		// branches set visibility so recycled rows do not carry over the previous state.
		if (bean.getIs_read() == 1) {
			viewHolder.xt_iv_record_dot.setVisibility(View.GONE);
		} else {
			viewHolder.xt_iv_record_dot.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public void setData(List<ApplyRecordBean> addList) {
		list.clear();
		list.addAll(addList);
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public ImageView xt_iv_record_dot;
		public ImageView imgGame;
		public TextView txtGameName;
		private TextView txtOrderNo;
		public TextView txtApplyStatus;
		public TextView txtApplyTime;
	}

}
