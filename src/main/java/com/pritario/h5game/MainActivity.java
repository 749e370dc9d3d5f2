/*
 * Hosts the H5 game in one full-screen X5WebView and links it to the Msdk layer. onCreate builds
 * the WebView, exposes a BaseJsObject to page script under the name h5game, registers for EventBus
 * events and starts MsdkManager.doInit. A successful init starts login, and each login or user
 * switch reloads the game URL with that account's user_id and token. Page actions arrive as
 * EventParam events and become a logout, a payment or a role or server report. Each Activity
 * lifecycle callback is passed on to msdkManager, and the back key asks the SDK to exit instead of
 * closing the Activity directly.
 */
package com.pritario.h5game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.pritario.h5game.common.EventParam;
import com.pritario.h5game.x5WebView.BaseJsObject;
import com.pritario.h5game.x5WebView.X5WebView;
import com.zalrinex.sdk.m.MyMsdkCallback;
import com.zalrinex.sdk.m.controller.MsdkManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class MainActivity extends Activity {
    private X5WebView webView;
    /**
     * Created in onCreate, which Android runs before every other lifecycle method below that
     * forwards to it.
     */
    private MsdkManager msdkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new X5WebView(this);
        setContentView(webView);
        // The object is added before any loadUrl call, so the first game page already sees it.
        webView.addJavascriptInterface(new BaseJsObject(this, webView), "h5game");
        // Registration must come before any page event can be posted, or onEvent would miss it;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);

        msdkManager = new MsdkManager();
        msdkManager.doInit(this, getString(R.string.game_key), new MyMsdkCallback() {
            @Override
            public void onInitSuccess() {
                // Login starts only after init succeeds, and its result comes back through
                // onLoginSuccess or onLoginFail.
                msdkManager.userLogin(MainActivity.this);
            }

            @Override
            public void onInitFail(String msg) {
                toast(msg);
            }

            @Override
            public void onLoginSuccess(Bundle b) {
                loadGame(b);
            }

            @Override
            public void onLoginFail(String msg) {
                toast(msg);
            }

            @Override
            public void onUserSwitchSuccess(Bundle b) {
                // A switched account reloads the page the same way as a new login, replacing the
                // previous session's URL.
                loadGame(b);
            }

            @Override
            public void onUserSwitchFail(String msg) {
                toast(msg);
            }

            @Override
            public void onPaySuccess(Bundle b) {
                toast("支付成功");
            }

            @Override
            public void onPayFail(String msg) {
                toast(msg);
            }

            @Override
            public void onLogoutSuccess() {
                // After logout a new login starts at once, and its success reloads the game
                // through onLoginSuccess.
                msdkManager.userLogin(MainActivity.this);
            }

            @Override
            public void onLogoutFail(String msg) {
                toast(msg);
            }

            @Override
            public void onExitGameSuccess() {
                // Only a confirmed exit closes the Activity; onExitGameFail leaves it running.
                finish();
            }

            @Override
            public void onExitGameFail() {
            }
        });
    }

    /**
     * 用登录的账号加载游戏页面
     */
    private void loadGame(Bundle account) {
        // The base address comes from the game_url string resource, and user_id and token are
        // appended as encoded query parameters; for example, a base that ends in ?v=1, with user 7
        // and token ab, becomes ...?v=1&user_id=7&token=ab.
        webView.loadUrl(Uri.parse(getString(R.string.game_url)).buildUpon()
                .appendQueryParameter("user_id", account.getString("user_id"))
                .appendQueryParameter("token", account.getString("token"))
                .toString());
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 网页通过BaseJsObject发出的事件，args为JSON
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventParam event) throws JSONException {
        // Logout carries no JSON payload, so it is handled before args is parsed.
        if (event.getType() == EventParam.EventType.Logout) {
            msdkManager.userLogout(this);
            return;
        }
        // args must be a JSON object string; a parse error leaves this method as a JSONException.
        JSONObject json = new JSONObject((String) event.getArgs());
        HashMap<String, String> map = new HashMap<>();
        // Every top-level value is copied with getString, so a nested object becomes its JSON text
        // and a number becomes its decimal form.
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        // Payment passes the whole map to userPay, including any type key.
        if (event.getType() == EventParam.EventType.Pay) {
            msdkManager.userPay(this, map);
            return;
        }
        // For all other events, the type key picks the report and is removed first, so the SDK
        // gets only the remaining fields; an unknown type matches no case and is ignored.
        switch (map.remove("type")) {
            case "serverSelect":
                msdkManager.serverSelect(map);
                break;
            case "roleCreate":
                msdkManager.roleCreate(map);
                break;
            case "roleEnterGame":
                msdkManager.roleEnterGame(map);
                break;
            case "roleLevelUp":
                msdkManager.roleLevelUp(map);
                break;
            case "roleChangeName":
                msdkManager.roleChangeName(map);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        msdkManager.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        msdkManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        msdkManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        msdkManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        msdkManager.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops page events from reaching msdkManager while it is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        msdkManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        msdkManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        msdkManager.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        msdkManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the Activity finishes only through
        // onExitGameSuccess.
        msdkManager.doExitGame(this);
    }
}
