/*
 * Defines what a contract view offers: a loading indicator, tagged data delivery and toast
 * messages.
 */
package com.calvero.client.ui.mvp;

import org.jetbrains.annotations.Nullable;

/**
 * 基础契约视图类
 */
public interface View2 {
    void showLoading();

    void hideLoading();

    void showData(@Nullable Object arg, @Nullable String tag);

    void showToast(@Nullable String msg);
}
