// Stand-in for Google Mobile Ads (MobileAds), which is not served: only the members the SDK calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Starts the ads service once and tells the listener on the main thread; records how often it was asked. */
public final class MobileAds {

    private static boolean initialized;
    private static int initializeCalls;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        synchronized (MobileAds.class) {
            initializeCalls++;
            initialized = true;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
        }
    }

    /** Whether initialize was called in this process. */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** How many times initialize was called in this process. */
    public static synchronized int initializeCalls() {
        return initializeCalls;
    }
}
