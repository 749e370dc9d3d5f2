/*
 * Lists the calls the game makes into the Msdk layer: init with a game key and a result callback,
 * account and payment actions, role and server reports, and forwarding of each Activity lifecycle
 * event. Only doInit takes a callback; none of the other calls receives one of its own, which is
 * why doInit has to come first.
 */
package com.zalrinex.sdk.m.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.zalrinex.sdk.m.MyMsdkCallback;

import java.util.HashMap;

/**
 * Msdk对游戏提供的接口
 */
public interface MsdkInterface {
    void doInit(Context context, String gameKey, MyMsdkCallback callback);

    void userLogin(Context context);

    void userSwitch(Context context);

    void userLogout(Context context);

    void doExitGame(Context context);

    void userPay(Context context, HashMap<String, String> map);

    void serverSelect(HashMap<String, String> map);

    void roleCreate(HashMap<String, String> map);

    void roleEnterGame(HashMap<String, String> map);

    void roleLevelUp(HashMap<String, String> map);

    void roleChangeName(HashMap<String, String> map);

    void openUserNameAuth(Context context, boolean needAuth);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);
}
