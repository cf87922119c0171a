/*
 * Holds the listener twice: once as the base DisposeListener for failure and success, and once
 * with its own type so notifyResponse can pass the raw OkHttp Response.
 */
package com.calvero.common.okhttp;

import okhttp3.Response;

public class ResponseDisposeHandle extends DisposeHandle {
    public ResponseListener responseListener;

    public ResponseDisposeHandle(ResponseListener responseListener) {
        super(responseListener);
        this.responseListener = responseListener;
    }

    public void notifyResponse(Response r) {
        responseListener.onResponse(r);
    }
}
