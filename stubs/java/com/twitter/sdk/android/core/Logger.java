// Stand-in for Twitter Kit (twitter-core, not served): a plain sign-in service stand-in; the sign-in answers with an account made from the app key it is given.
package com.twitter.sdk.android.core;

/** Log sink given to the Twitter configuration. */
public interface Logger {
    int getLogLevel();
}
