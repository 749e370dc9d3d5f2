/*
 * Full-screen dialog that can't be cancelled and holds one center-cropped image. showSplashPicture
 * loads the drawable named maya_splash, then calls the registered SplashCallback's onEnd on the
 * main thread two seconds later. Nothing here shows or dismisses the dialog, so the caller does
 * both.
 */
package com.zalrinex.sdk.m.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zalrinex.sdk.m.controller.MsdkManager;

/**
 * 初始化闪屏
 */
public class SplashDialog extends Dialog {
    public interface SplashCallback {
        void onEnd();
    }

    private SplashCallback splashCallback;
    private final ImageView imageView;

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(imageView);
        setCancelable(false);
    }

    public void setSplashCallback(SplashCallback splashCallback) {
        this.splashCallback = splashCallback;
    }

    public SplashCallback getSplashCallback() {
        return splashCallback;
    }

    /**
     * 显示闪屏图片，2秒后结束
     */
    public void showSplashPicture() {
        // The drawable's id is looked up by name at run time through MsdkManager.getResourceId.
        imageView.setImageResource(MsdkManager.getResourceId(getContext(), "maya_splash", "drawable"));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the delay ends, not when the Runnable is posted, so
                // one set during the two seconds still fires. With none set, nothing happens.
                if (splashCallback != null) {
                    splashCallback.onEnd();
                }
            }
        }, 2000);
    }
}
