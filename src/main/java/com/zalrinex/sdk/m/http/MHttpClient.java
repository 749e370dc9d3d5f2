/*
 * Builds requests to the Msdk server and sends them through OpenHttpUtils. Each request starts
 * from the same common params: the game key and run id from SdkConfigManager, the stored device id
 * and the sdk id. The endpoint is MAppBean's server URL followed by a path such as init, action or
 * event. The preinit and init requests also carry an attempt count for each path, kept in memory
 * by this client.
 */
package com.zalrinex.sdk.m.http;

import android.content.Context;

import com.zalrinex.open.main.OpenHttpUtils;
import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.model.config.SdkConfigManager;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.m.model.MAppBeanMgr;
import com.zalrinex.sdk.m.model.MsdkBeanMgr;

import java.util.HashMap;

/**
 * Msdk服务器接口，地址见assets/mayaGame.ini的server_url
 */
public class MHttpClient {
    private final Context context;
    /**
     * Holds the last count sent for each path and lasts only as long as this instance.
     */
    private final HashMap<String, Integer> counts = new HashMap<>();

    public MHttpClient(Context context) {
        this.context = context;
    }

    public void preInitRequest(HttpCallBack callBack, boolean resetCount) {
        countedRequest("preinit", callBack, resetCount);
    }

    /**
     * @param resetCount 请求次数从1重新计算
     */
    public void initRequest(HttpCallBack callBack, boolean resetCount) {
        countedRequest("init", callBack, resetCount);
    }

    public void reportAction(String action) {
        // Fire-and-forget: with a null callback the result is dropped.
        reportAction(action, null);
    }

    public void reportAction(String action, HttpCallBack callBack) {
        HashMap<String, String> params = params();
        params.put("action", action);
        post("action", params, callBack);
    }

    public void reportEvent(String label, String msg) {
        HashMap<String, String> params = params();
        params.put("label", label);
        params.put("msg", msg);
        post("event", params, null);
    }

    private void countedRequest(String path, HttpCallBack callBack, boolean resetCount) {
        // The first call, or any call with a reset, sends 1; otherwise the stored count plus one
        // is sent. For example, init calls with resets false, false, true send 1, 2, 1.
        int count = resetCount || !counts.containsKey(path) ? 1 : counts.get(path) + 1;
        counts.put(path, count);
        HashMap<String, String> params = params();
        params.put("count", "" + count);
        post(path, params, callBack);
    }

    private HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_key", SdkConfigManager.getGameKey(context));
        params.put("run_id", SdkConfigManager.getSdkRunID(context));
        params.put("dev_id", CommonUtil.getMobileDevId(context));
        params.put("sdk_id", "" + MsdkBeanMgr.getMsdkBean(context).getSdkId());
        return params;
    }

    private void post(String path, HashMap<String, String> params, HttpCallBack callBack) {
        // The path is joined directly onto the server URL, so a base ending in /api/ with the path
        // init gives /api/init.
        OpenHttpUtils.getInstance().post(MAppBeanMgr.getMAppBean(context).getServerUrl() + path, params, callBack);
    }
}
