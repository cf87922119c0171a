// Stand-in for Twitter Kit (twitter-core, not served): a plain sign-in service stand-in; the sign-in answers with an account made from the app key it is given.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signs the user in. The stand-in answers on the main thread: with a session made from the consumer
 * key Twitter was initialised with (user id and name derived from it), or, when test code set
 * {@link #nextAnswer}, with the cancel or error a real sign-in would give.
 */
public class TwitterAuthClient {
    /** What the next sign-in answers: SUCCESS, CANCEL or ERROR. Only test code changes it. */
    public enum Answer { SUCCESS, CANCEL, ERROR }

    public static volatile Answer nextAnswer = Answer.SUCCESS;

    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        final Answer answer = nextAnswer;
        nextAnswer = Answer.SUCCESS;
        new Handler(Looper.getMainLooper()).post(() -> answer(callback, answer));
    }

    private void answer(Callback<TwitterSession> cb, Answer answer) {
        if (cb == null || pending != cb) {
            return;
        }
        pending = null;
        TwitterConfig config = Twitter.getConfig();
        TwitterAuthConfig auth = config == null ? null : config.authConfigForStandIn();
        if (answer == Answer.CANCEL) {
            cb.failure(new TwitterException("Authorization failed, request was canceled."));
        } else if (answer == Answer.ERROR || auth == null) {
            cb.failure(new TwitterException("Authorize failed."));
        } else {
            String key = auth.getConsumerKey();
            long userId = Math.abs((long) key.hashCode()) + 1000L;
            String name = "tw_" + Long.toString(userId, 36);
            TwitterAuthToken token = new TwitterAuthToken(Integer.toHexString((key + auth.getConsumerSecret()).hashCode()) + "-" + userId,
                    Integer.toHexString(auth.getConsumerSecret().hashCode()));
            cb.success(new Result<>(new TwitterSession(token, userId, name)));
        }
    }

    /** Drops a sign-in that has not answered yet. */
    public void cancelAuthorize() {
        pending = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
