// Stand-in for Twitter Kit (twitter-core, not served): a plain sign-in service stand-in; the sign-in answers with an account made from the app key it is given.
package com.twitter.sdk.android.core;

/** The app's consumer key and secret. */
public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }
}
