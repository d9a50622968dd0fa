/*
 * Stand-in for the QuickSDK host framework, which can't be had here;
 * only the members the adapter calls.
 */
package com.quicksdk.utility;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The host's configuration, a java.util.Properties file. The host loads it with init(Context)
 * from the app's assets ("quicksdk_config.properties") or with load(InputStream) from
 * anywhere else. Until then every value is null.
 */
public class AppConfig {

	public static final String CONFIG_FILE = "quicksdk_config.properties";

	private static final AppConfig instance = new AppConfig();

	private final Properties config = new Properties();

	public static AppConfig getInstance() {
		return instance;
	}

	/**
	 * Loads the config file from the app's assets.
	 */
	public void init(Context context) throws IOException {
		InputStream in = context.getAssets().open(CONFIG_FILE);
		try {
			load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Loads config values from a properties stream, replacing those with the same key.
	 */
	public void load(InputStream in) throws IOException {
		config.load(in);
	}

	/**
	 * Returns the value for the key, or null when it is not configured.
	 */
	public String getConfigValue(String key) {
		return config.getProperty(key);
	}

	public String getChannelType() {
		return getConfigValue("quicksdk_channel_type");
	}

	public String getProductCode() {
		return getConfigValue("quicksdk_product_code");
	}
}
