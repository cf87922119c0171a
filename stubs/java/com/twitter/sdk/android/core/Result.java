// Stand-in for Twitter Kit (twitter-core, not served): a plain sign-in service stand-in; the sign-in answers with an account made from the app key it is given.
package com.twitter.sdk.android.core;

/** A successful answer. */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
