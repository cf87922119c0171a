/*
 * Application subclass that forwards attach, create and terminate to the CALVERO instance, after
 * SDK helper init and a throwaway WebView in onCreate.
 */
package com.calvero.client.api;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import com.calvero.common.utils.AppForegroundMonitor;
import com.calvero.common.utils.SdkInitHelper;

public class PlatApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CALVERO.getInstance().onApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        SdkInitHelper.init(this);

        // The WebView is built and destroyed at once, so only the side effects of constructing one
        // remain.
        WebView webView = new WebView(this);
        webView.destroy();

        super.onCreate();
        AppForegroundMonitor.isFirstLaunch = true;
        CALVERO.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so this forward does not run on
        // production devices.
        super.onTerminate();
        CALVERO.getInstance().onApplicationTerminate(getApplicationContext());
    }
}
