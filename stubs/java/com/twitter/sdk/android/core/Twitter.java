// Stand-in for Twitter Kit (twitter-core, not served): a plain sign-in service stand-in; the sign-in answers with an account made from the app key it is given.
package com.twitter.sdk.android.core;

/** Holds the configuration the app initialised Twitter with. */
public final class Twitter {
    private static volatile TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    /** The configuration given to initialize, or null before it. */
    public static TwitterConfig getConfig() {
        return config;
    }
}
