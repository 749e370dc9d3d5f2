package com.pritario.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pritario.h5game.x5WebView.BaseJsObject;
import com.pritario.h5game.x5WebView.X5WebView;
import com.sun.net.httpserver.HttpServer;
import com.zalrinex.sdk.m.MyMsdkCallback;
import com.zalrinex.sdk.m.model.MAppBeanMgr;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

import server.SdkServer;

/**
 * The host's part, for the tests and the Launcher: starts MainActivity and runs the main looper.
 */
class Host {
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static HttpServer server;

    /**
     * Starts or stops the SDK server stand-in on the port that mayaGame.ini names.
     */
    static void serve(boolean on) throws IOException {
        if (on && server == null) {
            // The port is taken from the app's server_url. An already running server is reused,
            // and it outlives tests until serve(false) is called.
            server = SdkServer.start(Uri.parse(MAppBeanMgr.getMAppBean(RuntimeEnvironment.getApplication()).getServerUrl()).getPort());
        } else if (!on && server != null) {
            server.stop(0);
            server = null;
        }
    }

    static ActivityController<MainActivity> start(boolean grant) throws InterruptedException {
        if (grant) {
            // Permissions are granted before setup because init checks them while the activity
            // starts. Without them, init fails and asks for them.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /**
     * Runs the main looper a second on, then until posted, delayed and HTTP-answered work is done.
     * MsdkManager refuses calls within 500 ms of real time, so the player's pace is kept too.
     */
    static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idleFor(Duration.ofSeconds(1));
        // Runs at most 100 rounds. Each round idles the live background loopers that deliver HTTP
        // answers, then runs main tasks, and stops once main has nothing scheduled.
        for (int i = 0; i < 100; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            if (main.getNextScheduledTaskTime().isZero()) {
                break;
            }
            main.runToEndOfTasks();
        }
        // 600 ms of real time clears the 500 ms guard with a 100 ms margin.
        Thread.sleep(600);
    }

    static WebView webView(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The page's view is the first child of content; X5WebView hands out the platform WebView
        // through getView.
        return (WebView) ((X5WebView) content.getChildAt(0)).getView();
    }

    static BaseJsObject js(MainActivity activity) {
        // "h5game" is the name the page's bridge is registered under.
        return (BaseJsObject) shadowOf(webView(activity)).getJavascriptInterface("h5game");
    }

    static String url(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /**
     * What the log shows under the tag, a line each.
     */
    static String log(String tag) {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }

    /**
     * A game callback that writes down each call as "name:argument".
     */
    static MyMsdkCallback recorder(List<String> calls) {
        return (MyMsdkCallback) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[]{MyMsdkCallback.class},
                (proxy, method, args) -> {
                    // Only the first argument is written, as in "onInitFail:unknown game key".
                    // Returning null suits void methods only.
                    calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return null;
                });
    }
}
