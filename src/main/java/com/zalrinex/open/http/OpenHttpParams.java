/*
 * Holds the debug flag that OpenHttpUtils.reset copies to turn request logging on.
 */
package com.zalrinex.open.http;

public class OpenHttpParams {
    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
