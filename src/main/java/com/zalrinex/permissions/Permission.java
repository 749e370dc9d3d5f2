/*
 * Names the runtime permission groups the SDK checks and requests: device identity through phone
 * state, and external storage read and write.
 */
package com.zalrinex.permissions;

import android.Manifest;

public final class Permission {
    /**
     * SDK必需的危险权限，已在AndroidManifest.xml中声明
     */
    public interface Group {
        //设备标识
        String[] REQUIRED_PRIMARY = {Manifest.permission.READ_PHONE_STATE};
        //存储
        String[] REQUIRED_SECONDARY = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
