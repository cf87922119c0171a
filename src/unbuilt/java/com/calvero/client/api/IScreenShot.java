/*
 * Screenshot listening contract; start registers a callback for an activity, and stop takes only
 * the activity.
 */
package com.calvero.client.api;

import android.app.Activity;

import com.calvero.client.api.callback.IScreenShotCallback;

public interface IScreenShot {

    void startScreenShotListener(Activity activity, IScreenShotCallback shotCallback);

    void stopScreenShotListener(Activity activity);

}
