/*
 * Static capture and release entry points for an IScreenShot, each taking an Activity; both bodies
 * ignore all of their arguments.
 */
package com.calvero.client.api;

import android.app.Activity;

import com.calvero.client.api.callback.IScreenShotCallback;

public final class ScreenShotHelper {

    /**
     * The callback is never invoked here, so a caller awaiting a screenshot result will not
     * receive one.
     */
    public static void takeScreenShot(IScreenShot screenShot, Activity activity, IScreenShotCallback callback) {
        // Intentionally empty.
    }

    public static void releaseScreenShot(IScreenShot screenShot, Activity activity) {
        // Intentionally empty.
    }

}
