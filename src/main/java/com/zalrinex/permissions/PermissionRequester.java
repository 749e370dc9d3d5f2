/*
 * Requests runtime permissions through a Fragment with no view, so the system result arrives in
 * onRequestPermissionsResult. Callers chain with, then optionally constantRequest, then
 * permission, then request. permission must come after with because it uses the stored Activity,
 * and it queues only permissions that are not yet granted. The result is split into granted and
 * denied lists for the OnPermission callback. With constantRequest set, the denied permissions
 * that can still be asked are requested again.
 */
package com.zalrinex.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态申请权限：以无界面的Fragment接收系统的授权结果
 */
public class PermissionRequester extends Fragment {
    public static final String TAG = "PermissionRequester";
    private Activity activity;
    private boolean constant;
    private final List<String> permissions = new ArrayList<>();
    private OnPermission callback;

    /**
     * Returns true only when every permission in every group is granted; with no groups it returns
     * true.
     */
    public static boolean hasPermission(Context context, String[]... groups) {
        for (String[] group : groups) {
            for (String permission : group) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static PermissionRequester with(Activity activity) {
        PermissionRequester requester = new PermissionRequester();
        requester.activity = activity;
        return requester;
    }

    /**
     * 被拒绝（非永久）的权限继续申请
     */
    public PermissionRequester constantRequest() {
        constant = true;
        return this;
    }

    public PermissionRequester permission(String[]... groups) {
        for (String[] group : groups) {
            for (String permission : group) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission);
                }
            }
        }
        return this;
    }

    public void request(OnPermission callback) {
        this.callback = callback;
        // commitNow attaches the Fragment synchronously, and the next line's requestPermissions
        // needs it attached.
        activity.getFragmentManager().beginTransaction().add(this, TAG).commitNow();
        requestPermissions(permissions.toArray(new String[0]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> again = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(names[i]);
            } else {
                denied.add(names[i]);
                // A denial with no rationale to show is treated as permanent and is not asked
                // again.
                if (shouldShowRequestPermissionRationale(names[i])) {
                    again.add(names[i]);
                }
            }
        }
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            // never is true when at least one denied permission has no rationale; with two denied
            // and one of them having a rationale, 1 < 2 gives true.
            callback.noPermission(denied, again.size() < denied.size());
        }
        if (constant && !again.isEmpty()) {
            requestPermissions(again.toArray(new String[0]), 1);
        }
    }
}
