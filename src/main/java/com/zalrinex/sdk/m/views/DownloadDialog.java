package com.zalrinex.sdk.m.views;

/**
 * 更新下载
 */
public class DownloadDialog {
    //下载通知栏的id
    public static final int NOTIFY_ID = 1001;
}
