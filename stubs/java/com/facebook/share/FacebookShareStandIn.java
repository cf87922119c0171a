// Stand-in for Facebook's share dialog (com.facebook.FacebookActivity showing the web share dialog, which cannot reach Facebook here): answers the share request with the post it is given.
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
}
