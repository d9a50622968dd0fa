/*
 * Shows a list of strings, one row each, by inflating a wallet-type item layout and putting the
 * string into its TextView. The list is the caller's own, held by reference, so changes to it
 * appear only after notifyDataSetChanged.
 */
package com.cylanex.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanex.paysdk.utils.ConfigUtils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.List;

public class WalletDescriptionTypeAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> stuList;
	private ConfigUtils mConfig;
	private LayoutInflater inflater;

	//构造方法
	public WalletDescriptionTypeAdapter(Context context, List<String> stuList) {
		this.mContext = context;
		mConfig = new ConfigUtils(mContext);
		this.stuList = stuList;
		inflater = LayoutInflater.from(context);//初始化
	}

	/**
	 * Leaves every field null; getCount then returns 0, so no row is requested.
	 */
	public WalletDescriptionTypeAdapter() {
		super();
	}

	@Override
	public int getCount() {
		return stuList == null ? 0 : stuList.size();
	}

	@Override
	public List<String> getItem(int position) {
		return stuList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		View view = inflater.inflate(XTInflaterUtils.getLayout(mContext, "xt_popwind_wallet_type_item"), null);

		String stu = stuList.get(position);
		final TextView mTvWalletType = (TextView) view.findViewById(XTInflaterUtils.getId(mContext, "xt_tv_wallet_type"));
		mTvWalletType.setText(stu);
		return view;
	}

}
