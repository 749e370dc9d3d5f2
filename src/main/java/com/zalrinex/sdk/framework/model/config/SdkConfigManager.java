/*
 * Stores the game key and SDK run id as strings in the private maya_sdk_config preferences file;
 * each getter returns an empty string until its setter has run.
 */
package com.zalrinex.sdk.framework.model.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK运行配置，保存在SharedPreferences
 */
public class SdkConfigManager {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("maya_sdk_config", Context.MODE_PRIVATE);
    }

    public static void setGameKey(Context context, String gameKey) {
        // apply writes to disk asynchronously, but the getter sees the new value at once.
        prefs(context).edit().putString("game_key", gameKey).apply();
    }

    public static String getGameKey(Context context) {
        return prefs(context).getString("game_key", "");
    }

    public static void setSdkRunID(Context context, String runId) {
        prefs(context).edit().putString("run_id", runId).apply();
    }

    public static String getSdkRunID(Context context) {
        return prefs(context).getString("run_id", "");
    }
}
