package com.cylanex.paysdk.utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import com.cylanex.paysdk.bean.SdkDomain;

/**
 * Channel and game identity packed with the game, read from the properties file CONFIG_FILE on
 * the class path (in an APK, the file sits under assets/). The keys are those of SdkDomain, plus
 * "version". A missing file or key gives null, and ChannelAndGameInfo then falls back to
 * SdkDomain.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    private static final String CONFIG_FILE = "assets/xt_sdk_config.properties";
    private final Properties config = new Properties();

    public FileUtil() {
        InputStream in = FileUtil.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
        if (in == null) {
            LogUtils.i(TAG, CONFIG_FILE + " not found");
            return;
        }
        try {
            // Read as UTF-8 so a Chinese game name needs no escapes.
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtils.e(TAG, "read " + CONFIG_FILE + " failed: " + e);
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    public String getPromoteId() {
        return config.getProperty(SdkDomain.PROMOTE_ID);
    }

    public String getPromoteAccount() {
        return config.getProperty(SdkDomain.PROMOTE_ACCOUNT);
    }

    public String getGameId() {
        return config.getProperty(SdkDomain.GAME_ID);
    }

    public String getGameName() {
        return config.getProperty(SdkDomain.GAME_NAME);
    }

    public String getVersion() {
        return config.getProperty("version");
    }
}
