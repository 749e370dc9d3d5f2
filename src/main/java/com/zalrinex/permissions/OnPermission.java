package com.zalrinex.permissions;

import java.util.List;

/**
 * Both methods can be called for one request when some permissions are granted and others denied.
 */
public interface OnPermission {
    /**
     * @param all 请求的权限是否全部授予
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * @param never 是否被永久拒绝，系统不会再询问
     */
    void noPermission(List<String> denied, boolean never);
}
