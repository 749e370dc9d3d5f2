/*
 * Passes data statistics events to ChannelSdk.record, each under a name with the data_ prefix,
 * which tells them apart from PlatformCore's plain lifecycle records. The constructor keeps no
 * state, so any method can be called on any instance in any order. Account and payment events pass
 * their Bundle through, onActivityResult records only the request and result codes joined by a
 * space, and onConfigurationChanged records only the orientation.
 */
package com.zalrinex.sdk.m.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import channel.ChannelSdk;

/**
 * 渠道数据统计
 */
public class PlatformLogCore {
    public PlatformLogCore(Context context) {
    }

    public void onInit(Context context) {
        ChannelSdk.record("data_init", null);
    }

    public void onRegister(Bundle b) {
        ChannelSdk.record("data_register", b);
    }

    public void onLogin(Bundle b) {
        ChannelSdk.record("data_login", b);
    }

    public void onPayFinish(Bundle b) {
        ChannelSdk.record("data_payFinish", b);
    }

    public void onStart() {
        ChannelSdk.record("data_onStart", null);
    }

    public void onResume() {
        ChannelSdk.record("data_onResume", null);
    }

    public void onPause() {
        ChannelSdk.record("data_onPause", null);
    }

    public void onStop() {
        ChannelSdk.record("data_onStop", null);
    }

    public void onDestroy() {
        ChannelSdk.record("data_onDestroy", null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, request 100 with result -1 records the string "100 -1".
        ChannelSdk.record("data_onActivityResult", requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        ChannelSdk.record("data_onNewIntent", intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ChannelSdk.record("data_onConfigurationChanged", newConfig.orientation);
    }
}
