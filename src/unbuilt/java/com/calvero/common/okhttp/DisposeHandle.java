/*
 * Thin carrier between the network callbacks and a DisposeListener. notifyFailure and
 * notifySuccess forward straight to the listener, so it must be non-null. responseClass is kept
 * for getResponseClass and is null under the one-argument constructor.
 */
package com.calvero.common.okhttp;

public class DisposeHandle {
    public DisposeListener listener;
    public Class<?> responseClass;

    public DisposeHandle(DisposeListener listener) {
        this.listener = listener;
    }

    public DisposeHandle(DisposeListener listener, Class<?> responseClass) {
        this.listener = listener;
        this.responseClass = responseClass;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public void notifyFailure(OkHttpException e) {
        listener.onFailure(e);
    }

    public void notifySuccess(String response) {
        listener.onSuccess(response);
    }
}
