/*
 * Holds the channel's sdk id and splash flag as ints, parsed once from a Properties set.
 */
package com.zalrinex.sdk.m.model.bean;

import java.util.Properties;

public class MsdkBean {
    private final int sdkId;
    private final int showSplash;

    public MsdkBean(Properties properties) {
        // A missing key counts as 0, but a present value that isn't a plain integer, such as "" or
        // "abc", makes parseInt throw NumberFormatException out of the constructor.
        sdkId = Integer.parseInt(properties.getProperty("sdk_id", "0"));
        showSplash = Integer.parseInt(properties.getProperty("show_splash", "0"));
    }

    public int getSdkId() {
        return sdkId;
    }

    public int getShowSplash() {
        return showSplash;
    }
}
