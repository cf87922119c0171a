/*
 * Takes activity lifecycle events, each paired with an SDK delegate, as static calls. Each method
 * has an empty body, so every call returns at once without reading the delegate or any other
 * argument, and none changes any state.
 */
package app.lifecycle2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cocos.service.SDKWrapper;

public final class LifecycleBridge {

    /**
     * The methods share no state, so no call order is needed between onCreate and the later
     * callbacks.
     */
    public static void onCreate(SDKWrapper.SDKInterface delegate) {
    }

    public static void onBackPressed(SDKWrapper.SDKInterface delegate) {
    }

    public static void onStart(SDKWrapper.SDKInterface delegate) {
    }

    public static void onStop(SDKWrapper.SDKInterface delegate) {
    }

    public static void onDestroy(SDKWrapper.SDKInterface delegate) {
    }

    public static void onResume(SDKWrapper.SDKInterface delegate) {
    }

    public static void onPause(SDKWrapper.SDKInterface delegate) {
    }

    public static void onRestart(SDKWrapper.SDKInterface delegate) {
    }

    public static void onNewIntent(SDKWrapper.SDKInterface delegate, Intent intent) {
    }

    public static void onSaveInstanceState(SDKWrapper.SDKInterface delegate, Bundle outState) {
    }

    public static void onConfigurationChanged(SDKWrapper.SDKInterface delegate, Configuration newConfig) {
    }

    public static void onAttachBaseContext(SDKWrapper.SDKInterface delegate, Context base) {
    }

    /**
     * The request and result codes and the Intent are accepted but not inspected, so a null data
     * Intent causes no error here.
     */
    public static void onActivityResult(SDKWrapper.SDKInterface delegate, int requestCode, int resultCode, Intent data) {
    }

    public static void onRestoreInstanceState(SDKWrapper.SDKInterface delegate, Bundle savedInstanceState) {
    }


}
