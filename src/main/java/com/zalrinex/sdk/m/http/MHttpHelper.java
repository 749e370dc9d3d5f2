/*
 * Reads Msdk server replies and stores the settings the server sends. parseInitResponse checks the
 * top-level code: on 0 it passes data on as JSON text, otherwise it passes the code and msg.
 * parseFollowUpResponse saves each field of that data as a string in MConfigManager's preferences
 * file. Input that cannot be parsed is reported as code -1 with the maya_tips_error_network
 * resource message.
 */
package com.zalrinex.sdk.m.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.m.model.MConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 解析服务器返回：{"code":0,"msg":"","data":{}}
 */
public class MHttpHelper {
    private final Context context;

    public MHttpHelper(Context context) {
        this.context = context;
    }

    public void parseInitResponse(String info, HttpCallBack callBack) {
        try {
            JSONObject json = new JSONObject(info);
            int code = json.getInt("code");
            if (code == 0) {
                // When code is 0 but data is missing or not an object, this throws into the catch
                // and reports -1.
                callBack.onSuccess(json.getJSONObject("data").toString());
            } else {
                callBack.onFail(code, json.optString("msg"));
            }
        } catch (JSONException e) {
            callBack.onFail(-1, CommonUtil.getStringByName("maya_tips_error_network", context));
        }
    }

    /**
     * 保存data中的配置，如new_login
     */
    public void parseFollowUpResponse(String data, HttpCallBack callBack) {
        try {
            JSONObject json = new JSONObject(data);
            SharedPreferences.Editor editor = context.getSharedPreferences(MConfigManager.NAME, Context.MODE_PRIVATE).edit();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values are stored as strings, so MConfigManager reads new_login as the text "1"
                // or "0".
                editor.putString(key, json.getString(key));
            }
            editor.apply();
            callBack.onSuccess(data);
        } catch (JSONException e) {
            callBack.onFail(-1, CommonUtil.getStringByName("maya_tips_error_network", context));
        }
    }
}
