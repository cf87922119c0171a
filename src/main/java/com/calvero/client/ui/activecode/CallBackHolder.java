package com.calvero.client.ui.activecode;

import com.calvero.client.api.callback.GenericCallBack;

import org.jetbrains.annotations.NotNull;

import annotations.Nullable2;

/**
 * 回调保留
 */
public final class CallBackHolder {

    @NotNull
    public static final CallBackHolder INSTANCE = new CallBackHolder();

    @Nullable2
    public static GenericCallBack callBack;

    @Nullable2
    public final GenericCallBack getCallBack() {
        return callBack;
    }

    public final void setCallBackWithTag(@Nullable2 GenericCallBack callBack, @Nullable2 String callBackTag) {
        CallBackHolder.callBack = callBack;
    }

    public final void setCallBack(@Nullable2 GenericCallBack callBack) {
        CallBackHolder.callBack = callBack;
    }
}
