// Stand-in for Twitter Kit (twitter-core, not served): a plain sign-in service stand-in; the sign-in answers with an account made from the app key it is given.
package com.twitter.sdk.android.core;

/** A signed-in Twitter user. */
public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
