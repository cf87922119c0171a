/*
 * Offers a static point for registering a kick callback on an account, but the body ignores both
 * the account and the callback.
 */
package com.calvero.client.api;

import com.calvero.client.api.callback.KickCallback;

public final class AccountKickRegistrar {

    public static void registerKickCallback(IAccount account, KickCallback kickBack) {
        // Intentionally empty.
    }
}
