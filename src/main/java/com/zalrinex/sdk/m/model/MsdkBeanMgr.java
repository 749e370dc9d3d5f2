/*
 * Builds a fresh MsdkBean on every call from the properties that MAppBeanMgr.readIni returns for
 * "mayaSdk.ini", with nothing cached.
 */
package com.zalrinex.sdk.m.model;

import android.content.Context;

import com.zalrinex.sdk.m.model.bean.MsdkBean;

/**
 * 渠道配置：assets/mayaSdk.ini
 */
public class MsdkBeanMgr {
    public static MsdkBean getMsdkBean(Context context) {
        return new MsdkBean(MAppBeanMgr.readIni(context, "mayaSdk.ini"));
    }
}
