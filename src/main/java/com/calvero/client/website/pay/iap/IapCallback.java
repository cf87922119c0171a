/*
 * Lets a caller begin a connection using a Context and receive errors as an integer code with an
 * optional message.
 */
package com.calvero.client.website.pay.iap;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

public interface IapCallback {

    void startConnection(@NotNull Context context);

    void onError(int code, @Nullable String msg);
}
