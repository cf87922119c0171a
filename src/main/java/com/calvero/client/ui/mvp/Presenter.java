/*
 * Declares the hooks a presenter bound to a View2 receives; they match Android activity and
 * fragment callbacks, so a host can forward its lifecycle, saved state and activity results to the
 * presenter.
 */
package com.calvero.client.ui.mvp;

import android.content.Intent;
import android.os.Bundle;

import org.jetbrains.annotations.Nullable;

/**
 * 基础presenter
 */
public interface Presenter<V extends View2> {

    void onCreate(@Nullable Bundle savedInstanceState);

    void attachView(V view, @Nullable Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void detachView();

    void onHiddenChanged(boolean hidden);

    void onDetach(boolean isChangingConfigurations);

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
