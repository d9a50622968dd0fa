package com.cylanex.paysdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.cylanex.paysdk.utils.ConfigUtils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

/**
 * Base of the SDK screens. The helpers look up resources by name in the host package, because
 * the SDK ships without its own R class. mConfig stays null until onCreate.
 */
public class XTBaseActivity extends Activity {
	public ConfigUtils mConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfig = new ConfigUtils(this);
	}

	/**
	 * 获取Layout资源id
	 *
	 * @return int
	 */
	protected int getLayout(String name) {
		return XTInflaterUtils.getLayout(this, name);
	}

	/**
	 * 获取id
	 *
	 * @return int
	 */
	protected int getId(String name) {
		return XTInflaterUtils.getId(this, name);
	}

	/**
	 * 获取String资源id
	 *
	 * @return int
	 */
	protected int getString(String name) {
		return XTInflaterUtils.getString(this, name);
	}

	/**
	 * 获取Color资源id
	 *
	 * @return int
	 */
	protected int getColor(String name) {
		return XTInflaterUtils.getColor(this, name);
	}

	/**
	 * 获取Drawable资源id
	 *
	 * @return int
	 */
	protected int getDrawable(String name) {
		return XTInflaterUtils.getDrawable(this, name);
	}

	/**
	 * 获取Anim资源id
	 *
	 * @return int
	 */
	protected int getAnim(String name) {
		return XTInflaterUtils.getAnim(this, name);
	}
}
