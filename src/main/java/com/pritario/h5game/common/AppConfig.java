/*
 * Path constants joined with the platform file separator; both end in a separator, so callers can
 * append names to them directly.
 */
package com.pritario.h5game.common;

import java.io.File;

public class AppConfig {
    //本地项目存储的路径
    public final static String ProjectPath = File.separator + "lcws" + File.separator;
    //本地网页缓存的路径
    public final static String WebViewCachePath = "cache" + File.separator;
}
