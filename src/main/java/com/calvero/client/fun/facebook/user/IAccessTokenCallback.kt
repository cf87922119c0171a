/*
 * Callback through which UserManager hands a login's token, or null, to FbShare.
 */
package com.calvero.client.`fun`.facebook.user

import com.facebook.AccessToken

interface IAccessTokenCallback {
    fun onToken(token: AccessToken?)
}
