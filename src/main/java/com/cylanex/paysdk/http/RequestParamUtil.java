/*
 * Builds the final request map for HttpCom: it adds timestamp, appkey and game_id, sorts all
 * entries by key, and appends an MD5 sign over the sorted values wrapped in a secret prefix and
 * suffix.
 */
package com.cylanex.paysdk.http;

import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.bean.SdkDomain;
import com.cylanex.paysdk.jni.XTKeyTools;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.PaykeyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParamUtil {
	private static final String TAG = "RequestParamUtil";
	/**
	 * 参数签名：md5(appsecret + accesskey + 按键名排序的参数值 + appsecret + accesskey)
	 *
	 * @param map
	 *            放有请求参数，会被加入 timestamp、appkey、game_id
	 */
	public static Map<String, String> getRequestParamString(Map<String, String> map,final String requestTag) {
		Map<String, String> requestMap = new HashMap<>();
		// A null or empty input returns an empty map with no sign and no added fields.
		if (null == map || map.size() < 1) {
			return  requestMap;
		}
		// These puts change the caller's map as well, so reusing the map overwrites the earlier
		// timestamp.
		map.put("timestamp", "" + System.currentTimeMillis());
		String game_id = SdkDomain.getInstance().getGame_id();
		String appsecret = "YOUR_APP_SECRET";
		map.put("appkey", "YOUR_APP_KEY");
		map.put("game_id", game_id);
		StringBuilder sb = new StringBuilder();
		List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
				map.entrySet());
		// 排序
		Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
				// Plain String.compareTo order, case-sensitive. For input {b, a} the order becomes
				// a, appkey, b, game_id, timestamp.
				return (o1.getKey()).compareTo(o2.getKey());
			}
		});
		String accessKey = SdkDomain.getInstance().getAccess_key(XTApiFactory.getInstance().getContext());
		// The access key passes through XTKeyTools.secToNor before it joins appsecret. The same
		// string is used as both prefix and suffix.
		String secretPart = appsecret + XTKeyTools.getInstance().secToNor(accessKey);
		sb.append(secretPart);
		for (Map.Entry<String, String> entry : infoIds) {
			// Sorting uses the untrimmed key while the output map stores the trimmed one. The
			// signature takes only values, never keys.
			requestMap.put(entry.getKey().trim(), entry.getValue());
            sb.append(entry.getValue());
		}
		sb.append(secretPart);
		String str_sign = sb.toString();
		String encrypt = PaykeyUtil.stringToMD5(str_sign);
		requestMap.put("sign", encrypt);
		LogUtils.w(TAG, requestTag + "----->MD5加密sign=: " + encrypt);
		return requestMap;
	}

}
