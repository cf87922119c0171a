package com.calvero.common.okhttp;

import java.io.IOException;

import okhttp3.Response;

/**
 * Adds nothing to CommonCallback's handling, so behaviour is the parent's.
 */
public class CommonResultCallback extends CommonCallback {
    public static final String TAG8 = "[CommonResultCallback]";

    public CommonResultCallback(DisposeHandle handle) {
        super(handle);
    }

    @Override
    public void handleResponse(Response response) throws IOException {
        // the body has already been read and delivered by the parent
        super.handleResponse(response);
    }
}
