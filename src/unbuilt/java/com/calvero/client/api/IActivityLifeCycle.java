/*
 * Mirrors the Android Activity callbacks so a host activity can forward each one, with that
 * activity, to an SDK module such as a channel or an ads implementation.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

public interface IActivityLifeCycle {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onRestart(Activity activity);

    void onBackPressed(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults);

    /**
     * Unlike the void callbacks, this returns a Resources; the implementations here pass res
     * through LifeCycleResourceHelper and return its result.
     */
    Resources getResources(Resources res);

}
