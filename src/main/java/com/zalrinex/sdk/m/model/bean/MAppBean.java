/*
 * Holds the app's debug switch and server address, read once from a Properties set and fixed after
 * construction.
 */
package com.zalrinex.sdk.m.model.bean;

import java.util.Properties;

public class MAppBean {
    private final boolean debug;
    private final String serverUrl;

    public MAppBean(Properties properties) {
        // Only the exact string "1" turns debug on, so "true", " 1" or a missing key leave it
        // false.
        debug = "1".equals(properties.getProperty("debug"));
        serverUrl = properties.getProperty("server_url");
    }

    public boolean isDebug() {
        return debug;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
