/*
 * Receives a request's response text, or an error code and a message.
 */
package com.zalrinex.sdk.framework.http;

/**
 * 网络请求回调
 */
public interface HttpCallBack {
    void onSuccess(String info);

    void onFail(int errorCode, String info);
}
