/*
 * Keeps the adult flag and age from the channel login in one shared instance, created on the first
 * getInstance call through the nested holder class. The two values default to false and 0.
 */
package com.quicksdk.apiadapter.youchenshouyou;

/*
 * 扩展逻辑
 * 保存渠道登录返回的实名与年龄信息
 */
public class ExtendAdapter {

	private boolean adultChannel = false;
	private int ageChannel = 0;

	private static class AdapterHolder {
		public static final ExtendAdapter a = new ExtendAdapter();
	}

	public static ExtendAdapter getInstance() {
		return AdapterHolder.a;
	}

	public void setAdultChannel(boolean adultChannel) {
		this.adultChannel = adultChannel;
	}

	public void setAgeChannel(int ageChannel) {
		this.ageChannel = ageChannel;
	}
}
