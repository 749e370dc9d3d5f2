/*
 * Sends form-encoded POST requests one at a time on a single background HandlerThread and hands
 * each result to the caller on the main thread. init must run before post, because post uses the
 * worker Handler that init creates; reset copies the debug flag that turns request and response
 * logging on. A 200 reply passes the UTF-8 body to onSuccess. Any other status, or an I/O failure
 * reported with code -1, goes to onFail.
 */
package com.zalrinex.open.main;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.zalrinex.open.http.OpenHttpParams;
import com.zalrinex.sdk.framework.http.HttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 表单POST请求：在后台线程发送，结果在主线程回调
 */
public class OpenHttpUtils {
    private static final String TAG = "OpenHttpUtils";
    private static final OpenHttpUtils instance = new OpenHttpUtils();
    private Handler worker;
    private Handler mainHandler;
    private boolean debug;

    public static OpenHttpUtils getInstance() {
        return instance;
    }

    public void init(Application application) {
        // A second call finds worker already set and does nothing, so the first Application's main
        // looper stays in use.
        if (worker == null) {
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            worker = new Handler(thread.getLooper());
            mainHandler = new Handler(application.getMainLooper());
        }
    }

    public void reset(OpenHttpParams params) {
        debug = params.isDebug();
    }

    /**
     * @param callBack 可为null
     */
    public void post(final String url, final Map<String, String> params, final HttpCallBack callBack) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                // Each pair is encoded in the map's iteration order; for a=1 and b set to "x y",
                // the body is a=1&b=x%20y.
                Uri.Builder form = new Uri.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                String body = form.build().getEncodedQuery();
                if (debug) {
                    Log.d(TAG, "request " + url + " " + body);
                }
                // The code stays -1 when the connection fails before a status is read, and answer
                // then routes it to onFail.
                int code = -1;
                String answer;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each give up after 5 seconds, which shows up as an
                    // IOException.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(body.getBytes("UTF-8"));
                    code = conn.getResponseCode();
                    // A non-200 reply passes the status line text instead of the body.
                    answer = code == HttpURLConnection.HTTP_OK ? read(conn.getInputStream()) : conn.getResponseMessage();
                } catch (IOException e) {
                    answer = e.toString();
                }
                if (debug) {
                    Log.d(TAG, "answer " + url + " " + code + " " + answer);
                }
                answer(callBack, code, answer);
            }
        });
    }

    private void answer(final HttpCallBack callBack, final int code, final String answer) {
        // A null callback makes the request fire-and-forget.
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == HttpURLConnection.HTTP_OK) {
                    callBack.onSuccess(answer);
                } else {
                    callBack.onFail(code, answer);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4 KB chunks to the end of the stream, then decodes all the bytes at once, so a
        // multi-byte character split across two chunks stays intact.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
