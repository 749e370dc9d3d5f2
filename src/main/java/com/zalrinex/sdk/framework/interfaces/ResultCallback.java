/*
 * Reports success, or failure with a message, for an operation that returns no data.
 */
package com.zalrinex.sdk.framework.interfaces;

public interface ResultCallback {
    void onSuccess();

    void onFail(String msg);
}
