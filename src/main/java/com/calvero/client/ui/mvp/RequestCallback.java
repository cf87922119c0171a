/*
 * Defines the callbacks of one request: start, completion, failure with a code and message, and
 * success with the response string.
 */
package com.calvero.client.ui.mvp;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

/**
 * 请求回调
 */
public interface RequestCallback {

    void onStart();

    void onComplete();

    void onFailure(int code, @Nullable String msg);

    void onSuccess(@Nullable String response);

    // 通过静态内部类实现接口默认方法
    final class DefaultCallbacks {

        // 默认实现默认方法
        public static void defaultOnStart(@NotNull RequestCallback callback) {
        }

        /**
         * Like the other helpers here, this does nothing; no helper exists for onSuccess.
         */
        public static void defaultOnComplete(@NotNull RequestCallback callback) {
        }

        public static void defaultOnFailure(@NotNull RequestCallback callback,
                                            int code,
                                            @Nullable String msg) {
        }
    }
}
