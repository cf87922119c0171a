// Stand-in for Twitter Kit (twitter-core, not served): a plain sign-in service stand-in; the sign-in answers with an account made from the app key it is given.
package com.twitter.sdk.android.core;

/** Answer of an asynchronous Twitter call. */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
