/*
 * Reads a channel id from the last 20 bytes of the app's own installed APK and returns the given
 * name when no id is found. getChannelId gets the APK path by reflection, and readContent then
 * reads the tail through read and readFully. An id is taken only when the tail starts with the
 * tag.
 */
package com.cylanex.paysdk.utils;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 渠道工具类
 */
@SuppressLint("NewApi")
public class ChannelUtil {

	private static final String CHARSET_NAME = "UTF-8";
	/** SIG块的ID值 */
	private static final String SIG = "YCQD";

	public static String getChannelId(Object context, String channelName) {
		File sourceApk = new File(getPackageCodePath(context));
		String s = readContent(sourceApk);
		if (s == null || s.length() == 0) {
			s = channelName;
		}
		return s;
	}


	private static String getPackageCodePath(Object context) {
		String packageCodePath = null;
		try {
			packageCodePath = (String) context.getClass().getMethod("getPackageCodePath")
					.invoke(context);
		} catch (Exception e) {
		}
		return packageCodePath;
	}
	
	private static String readContent(File sourceApk) {

		
		try {
			byte[] b = read(sourceApk);
			String s = new String(b);
			LogUtils.e("channel", "s:"+s);
			if (s.startsWith(SIG)) {
				// Example: tail bytes "YCQD" + "abc" + trailing spaces give "abc"; the bytes are
				// decoded with the platform default charset.
				s = s.replace(SIG, "");
				s = s.trim();
				return s;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 读取文件末尾的 SIG_LEN 个字节
	private static byte[] read(File source) throws IOException {

		
		final int SIG_LEN = 20;

		
		RandomAccessFile raf = new RandomAccessFile(source, "r");

		long length = raf.length();

		
		byte[] buff = new byte[SIG_LEN];

		
		int suffixLength = SIG_LEN;
		// A file shorter than 20 bytes gives a negative offset, so seek throws, readContent
		// returns null and the fallback name is used.
		long offset = length - suffixLength;
		
		readFully(raf, offset, buff);

		
		raf.close();
		return buff;
	}

	private static void readFully(RandomAccessFile raf, long offset, byte[] buff)
			throws IOException {
		raf.seek(offset);
		raf.readFully(buff);
	}
	
}
