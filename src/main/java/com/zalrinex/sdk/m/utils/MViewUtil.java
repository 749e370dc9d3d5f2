/*
 * Shows an exit confirmation dialog and passes the player's choice to a ResultCallback.
 */
package com.zalrinex.sdk.m.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalrinex.sdk.framework.interfaces.ResultCallback;

public class MViewUtil {
    /**
     * 退出游戏确认框
     */
    public static void showAndoridExit(Context context, final ResultCallback callback) {
        // The dialog is not cancelable, so back presses and outside taps can't close it without
        // going through a button and its callback.
        new AlertDialog.Builder(context)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming reports plain success, and the caller decides what exiting
                        // means.
                        callback.onSuccess();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining reports failure with the code "exit_cancel".
                        callback.onFail("exit_cancel");
                    }
                })
                .setCancelable(false)
                .show();
    }
}
