/*
 * A DisposeListener that can also be handed the raw OkHttp Response.
 */
package com.calvero.common.okhttp;

import okhttp3.Response;

public interface ResponseListener extends DisposeListener {
    void onResponse(Response r);
}
