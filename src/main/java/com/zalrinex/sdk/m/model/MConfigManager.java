/*
 * Reads settings the server sent from the maya_m_config preferences that MHttpHelper writes.
 */
package com.zalrinex.sdk.m.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务器下发的配置，由MHttpHelper保存
 */
public class MConfigManager {
    public static final String NAME = "maya_m_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 该通知id的更新下载是否已开始且未完成
     */
    public static boolean getUpdateStartState(Context context, String key) {
        return prefs(context).getBoolean("update_start_" + key, false);
    }

    public static boolean getIsNewLogin(Context context) {
        // The value is stored as text, so only the exact string 1 counts as true; a missing key
        // defaults to "0", which gives false.
        return "1".equals(prefs(context).getString("new_login", "0"));
    }
}
