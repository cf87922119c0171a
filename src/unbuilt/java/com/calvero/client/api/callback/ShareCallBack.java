/*
 * Share result callback with separate success, cancel and fail methods, each given an untyped
 * object.
 */
package com.calvero.client.api.callback;

/**
 * SharedCallback
 */
public interface ShareCallBack {
    void onShareSuccess(Object object);

    void onShareCancel(Object object);

    void onShareFail(Object object);
}
