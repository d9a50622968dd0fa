/*
 * Base DialogFragment that builds a ConfigUtils for its host activity in onCreate. It gives
 * subclasses name-based lookups of layout, style, id, string, color, drawable and anim resources,
 * each passing getActivity() to XTInflaterUtils.
 */
package com.cylanex.paysdk.base;

import android.app.DialogFragment;
import android.os.Bundle;

import com.cylanex.paysdk.utils.ConfigUtils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

public class XTBaseDialog extends DialogFragment {
	/**
	 * Null until onCreate runs; subclasses should read it only from onCreate onward.
	 */
	public ConfigUtils mConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfig = new ConfigUtils(getActivity());
	}

	/**
	 * 获取Layout资源id
	 *
	 * @return int
	 */
	protected int getLayout(String name) {
		return XTInflaterUtils.getLayout(getActivity(), name);
	}

	/**
	 * 获取Style资源id
	 *
	 * @return int
	 */
	protected int getStyle(String name) {
		return XTInflaterUtils.getStyle(getActivity(), name);
	}

	/**
	 * 获取id
	 *
	 * @return int
	 */
	protected int getId(String name) {
		return XTInflaterUtils.getId(getActivity(), name);
	}

	/**
	 * 获取String资源id
	 *
	 * @return int
	 */
	protected int getString(String name) {
		// Returns a resource id, not text; pass it to Fragment.getString(int) or to Resources to
		// get the string.
		return XTInflaterUtils.getString(getActivity(), name);
	}

	/**
	 * 获取Color资源id
	 *
	 * @return int
	 */
	protected int getColor(String name) {
		return XTInflaterUtils.getColor(getActivity(), name);
	}

	/**
	 * 获取Drawable资源id
	 *
	 * @return int
	 */
	protected int getDrawable(String name) {
		return XTInflaterUtils.getDrawable(getActivity(), name);
	}

	/**
	 * 获取Anim资源id
	 *
	 * @return int
	 */
	protected int getAnim(String name) {
		return XTInflaterUtils.getAnim(getActivity(), name);
	}
}
