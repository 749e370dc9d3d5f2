/*
 * Loads game settings from the assets file mayaGame.ini into an MAppBean, reading the file again
 * on each call.
 */
package com.zalrinex.sdk.m.model;

import android.content.Context;

import com.zalrinex.sdk.m.model.bean.MAppBean;
import com.zalrinex.sdk.m.utils.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 游戏配置：assets/mayaGame.ini
 */
public class MAppBeanMgr {
    public static MAppBean getMAppBean(Context context) {
        return new MAppBean(readIni(context, "mayaGame.ini"));
    }

    /**
     * 读取assets下key=value格式的配置
     */
    static Properties readIni(Context context, String name) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(name)) {
            properties.load(in);
        } catch (IOException e) {
            MLog.info("MAppBeanMgr", "读取配置失败：" + name + " " + e);
        }
        return properties;
    }
}
