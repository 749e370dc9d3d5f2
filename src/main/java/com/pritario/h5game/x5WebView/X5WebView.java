/*
 * Sets up a Tencent X5 WebView for the game with JavaScript and the app cache on, keeping the
 * cache under the app's files directory. Each loadUrl first chooses the cache mode from the static
 * closeCache flag.
 */
package com.pritario.h5game.x5WebView;

import android.content.Context;

import com.pritario.h5game.common.AppConfig;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    /**
     * 为true时网页不使用缓存，由网页通过BaseJsObject.closeWebViewCache设置，下次加载时生效
     */
    public static boolean closeCache = false;

    public X5WebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(context.getFilesDir().getPath() + AppConfig.ProjectPath + AppConfig.WebViewCachePath);
    }

    @Override
    public void loadUrl(String url) {
        // The flag is read here and not in the constructor, which is why a change takes effect on
        // the next load.
        getSettings().setCacheMode(closeCache ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        super.loadUrl(url);
    }
}
