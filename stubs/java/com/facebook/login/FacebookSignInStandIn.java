// Stand-in for Facebook Login's sign-in screen (com.facebook.FacebookActivity, which cannot reach Facebook here): answers the login request with an access token made from what it is given.
package com.facebook.login;

import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

/**
 * Gives the result the sign-in screen hands back through onActivityResult for the login request it
 * was started with: the request's app id and permissions, signed in as userId, with the token
 * "fb-token-&lt;userId&gt;" that the platform stand-in's Graph answers read.
 */
public final class FacebookSignInStandIn {
    private FacebookSignInStandIn() { }

    public static Intent answer(Intent started, String userId) {
        LoginClient.Request request = started.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // the service reads the request's scope as one comma-separated list and grants each entry
        Set<String> granted = new HashSet<>();
        for (String p : request.getPermissions()) granted.addAll(Arrays.asList(p.split(",")));
        AccessToken token = new AccessToken("fb-token-" + userId, request.getApplicationId(), userId,
                granted, null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
