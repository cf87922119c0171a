// Stand-in for Twitter Kit (twitter-core, not served): a plain sign-in service stand-in; the sign-in answers with an account made from the app key it is given.
package com.twitter.sdk.android.core;

/** Logs at the given android.util.Log level. */
public class DefaultLogger implements Logger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }
}
