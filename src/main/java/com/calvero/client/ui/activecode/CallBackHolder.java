/*
 * Keeps one GenericCallBack in a static field, shared by every caller through the INSTANCE
 * singleton; it stays until replaced and may be null.
 */
package com.calvero.client.ui.activecode;

import com.calvero.client.api.callback.GenericCallBack;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

/**
 * 回调保留
 */
public final class CallBackHolder {

    @NotNull
    public static final CallBackHolder INSTANCE = new CallBackHolder();

    @Nullable
    public static GenericCallBack callBack;

    @Nullable
    public final GenericCallBack getCallBack() {
        return callBack;
    }

    /**
     * Writes the same static field as setCallBack, replacing any earlier callback.
     */
    public final void setCallBackWithTag(@Nullable GenericCallBack callBack, @Nullable String callBackTag) {
        CallBackHolder.callBack = callBack;
    }

    public final void setCallBack(@Nullable GenericCallBack callBack) {
        CallBackHolder.callBack = callBack;
    }
}
