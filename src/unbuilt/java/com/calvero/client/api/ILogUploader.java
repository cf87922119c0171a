/*
 * Log upload contract. setUploadParam supplies a server URL together with size and count values,
 * and uploadLog sends with a Context and a parameter string, reporting its result through a
 * GenericCallBack.
 */
package com.calvero.client.api;

import android.content.Context;

import com.calvero.client.api.callback.GenericCallBack;

public interface ILogUploader {
    void uploadLog(Context context, String parameters, GenericCallBack cb);

    void setUploadParam(String serverUrl, int size, int count);

}
