package com.calvero.client.ui.mvp;

import annotations.Nullable2;

/**
 * 基础契约视图类
 */
public interface View2 {
    void showLoading();

    void hideLoading();

    void showData(@Nullable2 Object arg, @Nullable2 String tag);

    void showToast(@Nullable2 String msg);
}
