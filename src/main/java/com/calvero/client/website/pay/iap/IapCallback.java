package com.calvero.client.website.pay.iap;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

import annotations.Nullable2;

public interface IapCallback {

    void startConnection(@NotNull Context context);

    void onError(int code, @Nullable2 String msg);
}
