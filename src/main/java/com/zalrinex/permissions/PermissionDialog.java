/*
 * Builds an alert that cannot be cancelled. Its message is the maya_tips_permissions string
 * resource, and its only button opens this app's system settings page, where the user can grant
 * permissions by hand.
 */
package com.zalrinex.permissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zalrinex.sdk.framework.utils.CommonUtil;

/**
 * 权限被永久拒绝时的提示框，可打开本应用的设置页
 */
public class PermissionDialog extends AlertDialog {
    public PermissionDialog(final Context context, int themeResId) {
        super(context, themeResId);
        setMessage(CommonUtil.getStringByName("maya_tips_permissions", context));
        // With cancelling off, neither back nor a tap outside the dialog dismisses it; only the
        // button does.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "去设置", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null)));
            }
        });
    }
}
