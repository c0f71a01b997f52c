/*
 * Looks up one value from assets/config.properties and reloads the file on every call. A missing
 * key or an unreadable file gives null.
 */
package com.zalrilin.qile.model;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets/config.properties中的渠道参数
 */
public class ConfigPublic {

    private static String TAG = "ConfigPublic";

    public static String getParam(String key) {
        Properties properties = new Properties();
        // Dereferences GameActivity.gameActivity, so a call before that activity's onCreate throws
        // instead of being caught.
        try (InputStream in = GameActivity.gameActivity.getAssets().open("config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            LogUtil.i(TAG, "读取配置失败: " + e);
        }
        return properties.getProperty(key);
    }
}
