/*
 * Shared SDK helpers: string resource lookup by name, in-place trimming of map values, lowercase
 * hex MD5, and a device id that is generated once and then kept.
 */
package com.zalrinex.sdk.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrinex.sdk.m.controller.MsdkManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;

public class CommonUtil {

    /**
     * 按名称读取应用的字符串资源
     */
    public static String getStringByName(String name, Context context) {
        // MsdkManager.getResourceId turns the name into a resource id, so a string can be read
        // when only its name is known.
        return context.getString(MsdkManager.getResourceId(context, name, "string"));
    }

    /**
     * 去掉map中每个值两端的空白，原map被修改
     */
    public static void mapToMapTrim(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                // Null values are left as they are; setValue changes each value through its entry
                // without restructuring the map.
                entry.setValue(entry.getValue().trim());
            }
        }
    }

    public static String Md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // text.getBytes uses the platform default charset, and %02x pads each byte to two
            // digits, giving 32 characters for the 16-byte digest.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 设备标识：首次生成后保存，之后不变
     */
    public static String getMobileDevId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("maya_device", Context.MODE_PRIVATE);
        String id = sp.getString("dev_id", null);
        // Only the first call creates a UUID; later calls read the stored value, so the id stays
        // the same until the app's data is cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("dev_id", id).apply();
        }
        return id;
    }
}
