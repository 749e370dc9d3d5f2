/*
 * Bridge object for page JavaScript in the x5 WebView. Its @JavascriptInterface methods show a
 * toast, set the static X5WebView.closeCache flag, or turn pay, logout and submit calls into
 * EventParam events on the default EventBus.
 */
package com.pritario.h5game.x5WebView;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.pritario.h5game.common.EventParam;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

public class BaseJsObject {
    private Context mContext;

    private Handler mHandler;

    private WebView x5WebView;

    public BaseJsObject(Context ctx, WebView x5WebView) {
        mContext = ctx;
        // The no-argument Handler binds to the looper of the constructing thread, so the
        // constructor must run on a thread that has a looper.
        mHandler = new Handler();
        this.x5WebView=x5WebView;
    }


    @JavascriptInterface
    public void showToast(String name){
        Toast.makeText(mContext,name,Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void closeWebViewCache(String param){
        // param must not be null. Only "true" on API 21+ sets closeCache true; any other value
        // sets it false.
        if(param.equals("true")&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // closeCache is static, so the setting applies to the whole process and not just to
            // this view.
            X5WebView.closeCache=true;
        }else {
            X5WebView.closeCache=false;
        }
    }

    @JavascriptInterface
    public void pay(String param){
        // The page's string is forwarded unparsed as args, so the subscriber must interpret it.
        EventParam eventParam=new EventParam(EventParam.EventType.Pay,param);
        EventBus.getDefault().post(eventParam);
    }

    @JavascriptInterface
    public void logout(){
        // Logout carries no payload, so args is null.
        EventParam eventParam=new EventParam(EventParam.EventType.Logout,null);
        EventBus.getDefault().post(eventParam);
    }

    @JavascriptInterface
    public void submitInfo(String args){
        EventParam eventParam=new EventParam(EventParam.EventType.SubmitInfo,args);
        EventBus.getDefault().post(eventParam);
    }

}
