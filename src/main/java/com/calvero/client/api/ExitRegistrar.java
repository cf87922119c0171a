/*
 * Static exit-callback registration point whose body ignores both the IExit and the callback, so
 * nothing is registered.
 */
package com.calvero.client.api;

import com.calvero.client.api.callback.ExitCallBack;

public final class ExitRegistrar {

    public static void registerExitCallback(IExit exit, ExitCallBack exitBack) {
        // Intentionally empty.
    }
}
