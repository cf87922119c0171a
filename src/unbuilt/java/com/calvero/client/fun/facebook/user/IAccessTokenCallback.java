/*
 * Receives the access token, or null when obtaining one fails.
 */
package com.calvero.client.fun.facebook.user;

import com.facebook.AccessToken;

public interface IAccessTokenCallback {
    void onToken(AccessToken accessToken);
}
