/*
 * Holds a single PlatformCore for the process, created when the class loads and returned by
 * getPlatform.
 */
package com.zalrinex.sdk.m;

import com.zalrinex.sdk.m.controller.PlatformCore;

public class MayaMsdk {
    private static final PlatformCore platform = new PlatformCore();

    public static PlatformCore getPlatform() {
        return platform;
    }
}
