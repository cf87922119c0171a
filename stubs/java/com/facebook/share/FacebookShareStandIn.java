// Stand-in for Facebook's share and game request dialogs (com.facebook.FacebookActivity showing the web dialog, which cannot reach Facebook here): answers the share with the post it is given, the game request with the friends it is given.
package com.facebook.share;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;

/**
 * Gives the result the share dialog hands back through onActivityResult for the share request it
 * was started with: posted as postId, or, with a null postId, closed by the user without posting.
 */
public final class FacebookShareStandIn {
    private FacebookShareStandIn() { }

    public static Intent answer(Intent started, String postId) {
        if (postId == null) {
            return NativeProtocol.createProtocolResultIntent(started, null, new FacebookOperationCanceledException());
        }
        Bundle results = new Bundle();
        results.putString("completionGesture", "post");
        results.putString("postId", postId);
        return NativeProtocol.createProtocolResultIntent(started, results, null);
    }

    /**
     * Gives the result the game request dialog ("apprequests") hands back for the request it was
     * started with: sent to the friends' ids to, under a request id made from the dialog's call id,
     * or, with no friend, closed by the user without sending.
     */
    public static Intent answerRequest(Intent started, String... to) {
        if (to.length == 0) {
            return answer(started, null);
        }
        Bundle results = new Bundle();
        results.putString("request", String.valueOf(NativeProtocol.getCallIdFromIntent(started)));
        for (int i = 0; i < to.length; i++) results.putString("to[" + i + "]", to[i]);
        return NativeProtocol.createProtocolResultIntent(started, results, null);
    }
}
