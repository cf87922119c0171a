// Stand-in for Twitter Kit (twitter-core, not served): a plain sign-in service stand-in; the sign-in answers with an account made from the app key it is given.
package com.twitter.sdk.android.core;

/** A failed Twitter call; a cancelled sign-in says "request was canceled". */
public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
