/*
 * Extends CommonCallback and keeps its failure and success reporting, since onFailure and
 * onResponse delegate to the parent. The second constructor accepts a ResponseDisposeHandle,
 * passes it on as a plain DisposeHandle and stores the request URL. handleResponse runs the
 * parent's handling first and then touches the body.
 */
package com.calvero.common.okhttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class CommonDownloadCallback extends CommonCallback {
    public static final String TAG7 = "[CommonDownloadCallback]";
    public String requestUrl;

    public CommonDownloadCallback(DisposeHandle handle) {
        super(handle);
    }

    public CommonDownloadCallback(ResponseDisposeHandle handle, String requestUrl) {
        super(handle);
        this.requestUrl = requestUrl;
    }

    @Override
    public void handleResponse(Response response) throws IOException {
        super.handleResponse(response);
        ResponseBody body = response.body();
        if(body == null) {
            return;
        }
        body.byteStream();
        body.contentLength();
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        super.onFailure(call, e);
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        super.onResponse(call, response);
    }
}
