/*
 * Connects SDK calls to the channel's ChannelSdk and turns each channel result into the matching
 * MyMsdkCallback call. setPlatformConfig must run before doInit, which reads the sdk id from that
 * config. doInit must also run before the other methods that report results, because it stores the
 * callback they use. Login, switch, pay and exit wait for ChannelSdk listener results. Logout
 * reports success right after recording, and role, server and lifecycle events are only passed to
 * ChannelSdk.record.
 */
package com.zalrinex.sdk.m.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zalrinex.sdk.framework.interfaces.ResultCallback;
import com.zalrinex.sdk.m.MyMsdkCallback;
import com.zalrinex.sdk.m.model.bean.MsdkBean;
import com.zalrinex.sdk.m.utils.MViewUtil;

import java.util.HashMap;

import channel.ChannelSdk;

/**
 * 渠道账号、支付SDK的对接
 */
public class PlatformCore {
    /**
     * Set by doInit and used by every later listener; it is null before doInit runs.
     */
    private MyMsdkCallback callback;
    /**
     * Set by setPlatformConfig; doInit dereferences it, so it must be set first.
     */
    private MsdkBean config;

    public void setPlatformConfig(MsdkBean bean) {
        config = bean;
    }

    public void doInit(Context context, String params, final MyMsdkCallback callback) {
        // Kept for the login, switch, pay, logout and exit paths; init's own listener uses the
        // parameter directly.
        this.callback = callback;
        ChannelSdk.init(context, config.getSdkId(), new ChannelSdk.Listener() {
            @Override
            public void onResult(boolean ok, Bundle data) {
                if (ok) {
                    callback.onInitSuccess();
                } else {
                    // A failure reports a fixed short code such as init_fail and ignores the
                    // channel's Bundle.
                    callback.onInitFail("init_fail");
                }
            }
        });
    }

    public void userLogin(Context context) {
        ChannelSdk.login(context, new ChannelSdk.Listener() {
            @Override
            public void onResult(boolean ok, Bundle account) {
                if (ok) {
                    callback.onLoginSuccess(account);
                } else {
                    callback.onLoginFail("login_cancel");
                }
            }
        });
    }

    public void userSwitch(Context context) {
        // Switching reuses the channel login flow; only the callbacks differ from userLogin.
        ChannelSdk.login(context, new ChannelSdk.Listener() {
            @Override
            public void onResult(boolean ok, Bundle account) {
                if (ok) {
                    callback.onUserSwitchSuccess(account);
                } else {
                    callback.onUserSwitchFail("switch_cancel");
                }
            }
        });
    }

    public void userLogout(Context context) {
        ChannelSdk.record("logout", null);
        // Success is reported without waiting for the channel and runs on the calling thread
        // before userLogout returns.
        callback.onLogoutSuccess();
    }

    public void userPay(Context context, HashMap<String, String> map) {
        // The order fields go to the channel as given, and the channel's success Bundle is passed
        // on to onPaySuccess.
        ChannelSdk.pay(context, map, new ChannelSdk.Listener() {
            @Override
            public void onResult(boolean ok, Bundle order) {
                if (ok) {
                    callback.onPaySuccess(order);
                } else {
                    callback.onPayFail("pay_fail");
                }
            }
        });
    }

    /**
     * 渠道有退出界面时用渠道的，否则显示SDK的退出框
     */
    public void doExitGame(Context context) {
        // ChannelSdk.exit returns whether the channel showed its own exit UI; when it did, its
        // listener reports the result.
        boolean shown = ChannelSdk.exit(context, new ChannelSdk.Listener() {
            @Override
            public void onResult(boolean ok, Bundle data) {
                if (ok) {
                    callback.onExitGameSuccess();
                } else {
                    callback.onExitGameFail();
                }
            }
        });
        // When the channel showed nothing, MViewUtil.showAndoridExit is called instead, and its
        // onSuccess and onFail map to the same two callbacks.
        if (!shown) {
            MViewUtil.showAndoridExit(context, new ResultCallback() {
                @Override
                public void onSuccess() {
                    callback.onExitGameSuccess();
                }

                @Override
                public void onFail(String msg) {
                    callback.onExitGameFail();
                }
            });
        }
    }

    public void serverSelect(HashMap<String, String> map) {
        // Role and server reports pass the map to ChannelSdk.record under a fixed event name, with
        // no result callback.
        ChannelSdk.record("serverSelect", map);
    }

    public void roleCreate(HashMap<String, String> map) {
        ChannelSdk.record("roleCreate", map);
    }

    public void roleEnterGame(HashMap<String, String> map) {
        ChannelSdk.record("roleEnterGame", map);
    }

    public void roleLevelUp(HashMap<String, String> map) {
        ChannelSdk.record("roleLevelUp", map);
    }

    public void roleChangeName(HashMap<String, String> map) {
        ChannelSdk.record("roleChangeName", map);
    }

    public void openUserNameAuth(Context context, boolean needAuth) {
        // Only the needAuth flag is recorded, under the name realNameAuth.
        ChannelSdk.record("realNameAuth", needAuth);
    }

    /**
     * Lifecycle calls record only the event name. onActivityResult keeps just the two codes, such
     * as "100 -1", and onConfigurationChanged keeps just the orientation.
     */
    public void onStart() {
        ChannelSdk.record("onStart", null);
    }

    public void onRestart() {
        ChannelSdk.record("onRestart", null);
    }

    public void onResume() {
        ChannelSdk.record("onResume", null);
    }

    public void onPause() {
        ChannelSdk.record("onPause", null);
    }

    public void onStop() {
        ChannelSdk.record("onStop", null);
    }

    public void onDestroy() {
        ChannelSdk.record("onDestroy", null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelSdk.record("onActivityResult", requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        ChannelSdk.record("onNewIntent", intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ChannelSdk.record("onConfigurationChanged", newConfig.orientation);
    }
}
